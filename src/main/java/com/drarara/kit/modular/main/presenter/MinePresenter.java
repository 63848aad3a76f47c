/*
 * Mirrors the user's to-do and rejected transactions from the server into the local
 * TransactionBean table. Each fetch follows the same gate. isCheck must pass and the envelope must
 * succeed with content; otherwise the view gets the error text. Next the YCoreManager user status
 * check must pass and a cached BasicConfigBean must exist, or the view gets onFailedLogin and
 * nothing local changes. For to-do items, local uploaded to-dos missing from the server are
 * deleted first, and only server items with no local match are written. For rejects, items whose
 * local version matches are skipped, and the rest are rewritten.
 */
package com.drarara.kit.modular.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.bean.HttpResultBean;
import com.drarara.kit.bean.RejectInfoBean;
import com.drarara.kit.bean.TodoTrasactionBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.bean.basicConfig.BasicConfigBean;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.manager.DatabaseManager;
import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.modular.base.presenter.ResultCheckPresenter;
import com.drarara.kit.modular.main.model.MineModel;
import com.drarara.kit.modular.main.view.MineView;
import com.drarara.kit.net.CallbackListener;
import com.drarara.kit.type.ApiRequestType;
import com.drarara.kit.type.ResultStatus;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadState;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MinePresenter extends ResultCheckPresenter<MineView> {
    /**
     * Builds and runs the HTTP requests; results come back to the listeners created in each
     * method.
     */
    private MineModel mineModel;

    public MinePresenter(Context context) {
        super(context);
        mineModel = new MineModel(context);
    }

    public void getTodoTransactions(Activity activity, Map<String, String> params, String token, final ApiRequestType apiRequestType) {
        final CallbackListener<JSONObject> listener = new CallbackListener<JSONObject>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                if (isCheck(response, apiRequestType)) {
                    HttpResultBean httpResultBean = JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                    if (httpResultBean.isSuccess() && httpResultBean.getContent() != null) {

                        if (!YCoreManager.getInstance().isCheckUserStatus()) {
                            getView().onFailedLogin();
                            return;
                        }

                        BasicConfigBean basicConfigBean = YCoreManager.getInstance().getBasicConfigBean();
                        if (basicConfigBean == null) {
                            getView().onFailedLogin();
                            return;
                        }
                        // Stamped on every row written during this sync.
                        String userName = YCoreManager.getInstance().getUserBean().getUser().getName();
                        List<TodoTrasactionBean> todoTrasactionBeanList =
                                JSON.parseArray(httpResultBean.getContent().toString(), TodoTrasactionBean.class);
                        // A null parse reports success without touching local data; an empty array
                        // is not null and takes the other branch.
                        if (todoTrasactionBeanList == null) {
                            getView().onSuccessResult("", ResultStatus.TODO.getStatus());
                        } else {
                            // Must run before the loop because it removes matched entries from the
                            // list. For example, with server items [A, B] and local uploaded
                            // to-dos [A, C], A is kept and dropped from the list, C is deleted,
                            // and only B is written. An empty server list deletes every local
                            // uploaded to-do.
                            deleteLocalTodoTransaction(todoTrasactionBeanList);
                            for (int i = 0; i < todoTrasactionBeanList.size(); i++) {
                                TodoTrasactionBean todoTrasactionBean = todoTrasactionBeanList.get(i);
                                if (todoTrasactionBean != null) {
                                    parseTodoTransaction(todoTrasactionBean, userName, basicConfigBean);
                                }
                            }
                            // Success is reported after all writes have been attempted.
                            getView().onSuccessResult("", ResultStatus.TODO.getStatus());
                        }
                    } else {
                        getView().onFailedResult(apiRequestType.getError());
                    }
                }
            }

            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                getView().onFailedResult(apiRequestType.getError());
            }
        };

        mineModel.getTodoTransactions(activity, params, listener, token, apiRequestType);
    }

    public void getRejectTransactions(Activity activity, final Map<String, String> params,
                                      String token, final ApiRequestType apiRequestType) {
        final CallbackListener<JSONObject> listener = new CallbackListener<JSONObject>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                if (isCheck(response, apiRequestType)) {
                    HttpResultBean httpResultBean = JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                    if (httpResultBean.isSuccess() && httpResultBean.getContent() != null) {

                        if (!YCoreManager.getInstance().isCheckUserStatus()) {
                            getView().onFailedLogin();
                            return;
                        }

                        BasicConfigBean basicConfigBean = YCoreManager.getInstance().getBasicConfigBean();
                        if (basicConfigBean == null) {
                            getView().onFailedLogin();
                            return;
                        }

                        String userName = YCoreManager.getInstance().getUserBean().getUser().getName();
                        List<RejectInfoBean> infoBeanList =
                                JSON.parseArray(httpResultBean.getContent().toString(), RejectInfoBean.class);
                        // Unlike the to-do path, an empty or null reject list leaves local rows
                        // untouched.
                        if (infoBeanList == null || infoBeanList.size() == 0) {
                            getView().onSuccessResult("", ResultStatus.REJECT.getStatus());
                        } else {
                            for (int i = 0; i < infoBeanList.size(); i++) {
                                RejectInfoBean rejectInfoBean = infoBeanList.get(i);
                                if (rejectInfoBean != null) {
                                    // A local row with the same version is kept as is; anything
                                    // else is cleared and rewritten.
                                    if (!checkRejectToLocalVersion(rejectInfoBean)) {
                                        parseRejectInfo(rejectInfoBean, userName, basicConfigBean);
                                    }
                                }
                            }
                            // Total record count comes from the recordTotal response header; when
                            // it is absent, success is reported without a count.
                            String totalSize = response.getHeaders().getValue("recordTotal", 0);
                            if (TextUtils.isEmpty(totalSize)) {
                                getView().onSuccessResult("", ResultStatus.REJECT.getStatus());
                            } else {
                                // Integer.parseInt needs both recordTotal and the pageSize
                                // parameter to be decimal integers.
                                int size = Integer.parseInt(totalSize);
                                int selectSize = Integer.parseInt(params.get("pageSize"));
                                // Example: pageSize 20 and recordTotal 12 reports success with
                                // "12"; pageSize 20 and recordTotal 35 makes no view call from
                                // this branch.
                                if (selectSize >= size) {
                                    getView().onSuccessResult(size + "", ResultStatus.REJECT.getStatus());
                                }
                            }
                        }
                    } else {
                        getView().onFailedResult(apiRequestType.getError());
                    }
                }
            }

            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                getView().onFailedResult(apiRequestType.getError());
            }
        };

        mineModel.getRejectTransactions(activity, params, listener, token, apiRequestType);
    }

    private void deleteLocalReject(String userName) {
        List<TransactionBean> transactionBeans = TransactionBeanDb.queryUploadedOrRejectedByUser(userName);
        for (int i = 0; i < transactionBeans.size(); i++) {
            TransactionBean transactionBean = transactionBeans.get(i);
            DatabaseManager.getInstance().clearTables(transactionBean.getTransactionId());
            TransactionBeanDb.deleteByTransactionId(transactionBean.getTransactionId());
        }
    }

    // Local todos still on the server are kept and dropped from the list; the others are deleted.
    private void deleteLocalTodoTransaction(List<TodoTrasactionBean> beans) {
        if (beans != null) {
            // Each local row is matched against server entries by comparing its transactionId with
            // the server id.
            List<TransactionBean> transactionBeans = TransactionBeanDb.queryUploadedTodo();
            if (transactionBeans != null) {
                for (int i = 0; i < transactionBeans.size(); i++) {
                    boolean found = false;
                    for (int j = 0; j < beans.size(); j++) {
                        if (transactionBeans.get(i).getTransactionId().equals(beans.get(j).getId())) {
                            // Removing during the inner loop is followed straight away by a break,
                            // so indexing stays valid. When ids are duplicated on the server, only
                            // the first matching entry is removed.
                            beans.remove(j);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // Child data for the id is cleared before the transaction row itself is
                        // deleted.
                        DatabaseManager.getInstance().clearTables(transactionBeans.get(i).getTransactionId());
                        TransactionBeanDb.deleteByTransactionId(transactionBeans.get(i).getTransactionId());
                    }
                }
            }
        }
    }

    private void parseTodoTransaction(TodoTrasactionBean todoTrasactionBean, String userName, BasicConfigBean basicConfigBean) {
        // Any existing data and row for this server id are removed before the new row is inserted,
        // so a rewrite never leaves two rows for one id.
        DatabaseManager.getInstance().clearTables(todoTrasactionBean.getId());
        TransactionBeanDb.deleteByTransactionId(todoTrasactionBean.getId());
        TransactionBean transactionBean = new TransactionBean();
        transactionBean.setTransactionId(todoTrasactionBean.getId());
        parseTodoToTransaction(transactionBean, todoTrasactionBean, userName, basicConfigBean);
    }

    private void parseTodoToTransaction(TransactionBean transactionBean, TodoTrasactionBean todoBean,
                                        String userName, BasicConfigBean basicConfigBean) {
        transactionBean.setProductId(todoBean.getProductID());
        transactionBean.setTodo(true);
        transactionBean.setThem(todoBean.getTitle());
        transactionBean.setType(TransactionStatus.TRANSACTION_STATUS_TODO);
        transactionBean.setUploadType(UploadState.NOT_UPLOADED);
        transactionBean.setUploadedSize(0L);
        transactionBean.setCountSize(0L);
        transactionBean.setUserName(userName);
        transactionBean.setCreateDate(getCreateDate(todoBean.getUploadTime()));
        transactionBean.setBusinessNo(todoBean.getBusinessNo());
        TransactionBeanDb.insert(transactionBean);
    }

    private boolean checkRejectToLocalVersion(RejectInfoBean bean) {
        // Returns true only when at least one local row exists for the id and the first one's
        // version equals the server version. For example, local 2 and server 2 gives true (skip);
        // local 2 and server 3 gives false (rewrite).
        List<TransactionBean> transactionBeans = TransactionBeanDb.queryByTransactionId(bean.getId());
        if (transactionBeans.size() > 0) {
            if (transactionBeans.get(0).getVersion() == bean.getVersion()) {
                return true;
            }
        }
        return false;
    }

    private void parseRejectInfo(RejectInfoBean rejectInfoBean, String userName, BasicConfigBean basicConfigBean) {
        // Same clear-delete-insert sequence as the to-do path, keyed by the reject id.
        DatabaseManager.getInstance().clearTables(rejectInfoBean.getId());
        TransactionBeanDb.deleteByTransactionId(rejectInfoBean.getId());
        TransactionBean transactionBean = new TransactionBean();
        transactionBean.setTransactionId(rejectInfoBean.getId());
        parseRejectToTransaction(transactionBean, rejectInfoBean, userName, basicConfigBean);
    }

    private void parseRejectToTransaction(TransactionBean transactionBean, RejectInfoBean rejectInfoBean,
                                          String userName, BasicConfigBean basicConfigBean) {
        transactionBean.setProductId(rejectInfoBean.getProductID());
        transactionBean.setReject(true);
        transactionBean.setRejectReason(rejectInfoBean.getRejectReason());
        // Storing the server version lets a later fetch skip this item through
        // checkRejectToLocalVersion.
        transactionBean.setVersion(rejectInfoBean.getVersion());
        transactionBean.setThem(rejectInfoBean.getTitle());
        // A rejected item is saved with LOCAL_SAVED status, the reject flag and the reject reason,
        // and is reset to not uploaded with zero sizes.
        transactionBean.setType(TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED);
        transactionBean.setUploadType(UploadState.NOT_UPLOADED);
        transactionBean.setUploadedSize(0L);
        transactionBean.setCountSize(0L);
        transactionBean.setUserName(userName);
        transactionBean.setCreateDate(getCreateDate(rejectInfoBean.getCreateDate()));
        transactionBean.setBusinessNo(rejectInfoBean.getBusinessNo());
        TransactionBeanDb.insert(transactionBean);
    }

    /**
     * Treats the string as epoch milliseconds, so "1000" gives one second after the epoch. A null
     * or non-numeric string makes Long.valueOf throw, and the current time is used instead.
     */
    private Date getCreateDate(String time) {
        Date date;

        try {
            date = new Date();
            date.setTime(Long.valueOf(time));
        } catch (Exception e) {
            date = Calendar.getInstance().getTime();
        }
        return date;
    }
}
