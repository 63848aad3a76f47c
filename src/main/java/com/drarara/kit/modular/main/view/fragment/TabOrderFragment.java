/*
 * Shows one tab of the user's transactions, chosen by currentTabType, which the host sets through
 * setCurrentTabType before the fragment is shown. Rows come from TransactionBeanDb in pages of
 * SIZE into transactionList, the same list the TransactionAdapter draws. They are sorted by
 * TransactionComparator, or by date on the uploaded tab. Pull-to-refresh and presenter results
 * (rejected items for the local tab, to-do items for the to-do tab) end in a full reload from the
 * database, while EventBus events add, remove or resort single rows. Visibility from
 * setUserVisibleHint decides whether the to-do and local tabs resort on events.
 */
package com.drarara.kit.modular.main.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.belsatra.repository.callback.OnUploadCallBack;
import com.belsatra.repository.util.LogUtil;
import com.belsatra.repository.view.MToast;
import com.drarara.kit.R;
import com.drarara.kit.bean.EventBusBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.bean.TransactionComparator;
import com.drarara.kit.bean.TransactionDateCompartor;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.listener.TransactionActionListener;
import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.modular.base.view.BaseMvpFragment;
import com.drarara.kit.modular.main.presenter.MinePresenter;
import com.drarara.kit.modular.main.view.MineView;
import com.drarara.kit.modular.main.view.adapter.TransactionAdapter;
import com.drarara.kit.type.ApiRequestType;
import com.drarara.kit.type.EventType;
import com.drarara.kit.type.ResultStatus;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabOrderFragment extends BaseMvpFragment<MineView, MinePresenter>
        implements OnLoadMoreListener, OnRefreshListener, MineView {

    /**
     * Used when setCurrentTabType is never called.
     */
    private TransactionStatus currentTabType = TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED;
    /**
     * Handed to the adapter by reference in initList, so clearing, filling and sorting it here
     * changes what the adapter draws once updateUI is called.
     */
    private List<TransactionBean> transactionList = new ArrayList<>();
    private TransactionAdapter transactionAdapter;
    public static final int SIZE = 10;
    /**
     * Rows asked for by the next query: SIZE for one load-more page, or (pageNum + 1) * SIZE while
     * loadTransactionData rebuilds every page at once. Each paged query puts it back to SIZE.
     */
    private int pageSize = SIZE;
    /**
     * Index of the last page loaded. Load-more raises it by one, and a full reload sets it to 0
     * only for the duration of the query.
     */
    private int pageNum = 0;
    /**
     * Holds pageNum across a full reload so the queries can restore it afterwards.
     */
    private int tempPageNum = 0;
    //暂时接口的分页是传的size，所有需要累加
    private int uploadPageSize = SIZE;
    /**
     * Never changed here, so every rejected-items request asks for pageNumber 0.
     */
    private int uploadPageNum = 0;
    private int lastNotEmpty = 0;
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView mRecyclerView;

    private TransactionActionListener mListener;


    public void setListener(TransactionActionListener listener) {
        this.mListener = listener;
    }

    public void setCurrentTabType(TransactionStatus currentTab) {
        this.currentTabType = currentTab;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRefresh();
    }

    /**
     * Set true by a visible hint or a LOCAL_REFRESH event, false by an invisible hint.
     */
    private boolean isVisible = false;

    // 列表回调，刷新空状态视图。
    private OnUploadCallBack callBack = new OnUploadCallBack() {
        @Override
        public void onCallBack() {
            showEmptyView();
        }
    };

    TextView tvEmpty;

    @Override
    public int getContentView() {
        return R.layout.fragment_tab_drarara;
    }

    @Override
    public void initContentView(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
    }

    @Override
    public void initData() {
        super.initData();
        // initList must run first: it creates the adapter and loads the first page, which
        // showEmptyView then checks.
        initList();
        showTabType(currentTabType);
        showEmptyView();
        //刷新和加载更多
        initRefresh();
    }

    private void initRefresh() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    private void showTabType(TransactionStatus type) {
        switch (type) {
            case TRANSACTION_STATUS_LOCAL_SAVED:
                localTransaction();
                break;
            case TRANSACTION_STATUS_UPLOADING:
                uploadingTransaction();
                break;
            case TRANSACTION_STATUS_UPLOADED:
                uploadedTransaction();
                break;
            case TRANSACTION_STATUS_TODO:
                todoTransaction();
                break;
            default:
                break;
        }
    }

    private void todoTransaction() {
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setLoadMoreEnabled(true);
        todoRefresh();
    }

    private void uploadedTransaction() {
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setLoadMoreEnabled(true);
    }

    private void uploadingTransaction() {
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    private void localTransaction() {
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setLoadMoreEnabled(true);
        getRejectTransaction();
    }

    @Override
    public void onEventMainThread(EventBusBean event) {
        // Events without a type are dropped; only ADD_TRANSACTION uses the attached bean.
        if (event.getEventBusType() != null) {
            TransactionBean transactionBean = event.getTransactionBean();
            switch (event.getEventBusType()) {
                // UPLOAD_UPDATE and UPDATE_ALL resort and redraw only on tabs that
                // updateTransaction accepts, each with its matching adapter refresh.
                case UPLOAD_UPDATE:
                    //在上传中展示
                    updateTransaction(EventType.UPLOAD_UPDATE);
                    break;
                case REJECT_TYPE:
                    //显示  退回的列表。
                    getRejectTransaction();
                    break;
                case ADD_TRANSACTION:
                    updateTransactionList(transactionBean);
                    break;
                case LOCAL_REFRESH:
                    // Treated like the tab becoming visible: isVisible becomes true on every tab
                    // that receives the event, then the list is resorted and redrawn.
                    orderOnResume();
                    break;
                case UPDATE_ALL:
                    updateTransaction(EventType.UPDATE_ALL);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Routes one changed transaction to this tab. A failed upload of an uploaded-type bean is
     * removed from the database whether or not an adapter exists; every other change only touches
     * the adapter. The checks are exclusive per tab and state. For example, a bean reaching
     * UPLOADED is removed by the local and to-do tabs and added by the uploaded tab when all three
     * receive the same event.
     */
    private void updateTransactionList(TransactionBean transactionBean) {

//上传中的Tab中，删除失败的，数据库中删除失败的任务。
        if (transactionBean.getType() == TransactionStatus.TRANSACTION_STATUS_UPLOADED
                && transactionBean.getUploadType() == UploadState.UPLOAD_FAILED) {
            //删除数据库。First, so the uploaded tab reloads without it.
            TransactionBeanDb.deleteByTransactionId(transactionBean.getTransactionId());
            //上传中的Tab，要删除。UI立即刷新。
            if (currentTabType == TransactionStatus.TRANSACTION_STATUS_UPLOADING && transactionAdapter != null) {
                // Removal goes straight to the adapter here, while the uploaded tab below rebuilds
                // from the database instead.
                transactionAdapter.removeTransactionUpdateUI(transactionBean);
            }

            //已上传的Tab中，要刷新。
            if (currentTabType == TransactionStatus.TRANSACTION_STATUS_UPLOADED) {
                uploadedRefresh();
            }
        } else if (transactionAdapter != null) {
            // The local tab takes non-to-do beans in any of the three unfinished states, while the
            // to-do tab below accepts only NOT_UPLOADED to-do beans.
            if (currentTabType == TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED
                    && (transactionBean.getUploadType() == UploadState.NOT_UPLOADED
                    || transactionBean.getUploadType() == UploadState.WAITE
                    || transactionBean.getUploadType() == UploadState.UPLOAD)
                    && !transactionBean.getTodo()) {
                transactionAdapter.addTransactionLocal(transactionBean);
            }

            if (currentTabType == TransactionStatus.TRANSACTION_STATUS_TODO &&
                    transactionBean.getUploadType() == UploadState.NOT_UPLOADED
                    && transactionBean.getTodo()) {
                transactionAdapter.addTransactionBeanUpdateUI(transactionBean);
            }

            //上传成功，加入已上传列表。
            if (currentTabType == TransactionStatus.TRANSACTION_STATUS_UPLOADED
                    && transactionBean.getUploadType() == UploadState.UPLOADED) {
                transactionAdapter.addTransactionBeanUpdateUI(transactionBean);
            }

            if (currentTabType == TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED
                    && transactionBean.getUploadType() == UploadState.UPLOADED) {
                transactionAdapter.removeTransactionUpdateUI(transactionBean);
            }

            if (currentTabType == TransactionStatus.TRANSACTION_STATUS_TODO
                    && transactionBean.getUploadType() == UploadState.UPLOADED) {
                transactionAdapter.removeTransactionUpdateUI(transactionBean);
            }
        }


    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //VP中的fragment重建后，要及时更新数据，在界面显示的时候更新数据
        if (isVisibleToUser) {
            // Also runs before the view exists. updateTransaction then only sorts the list,
            // because updateUI skips a null adapter.
            orderOnResume();
        } else {
            orderOnPause();
        }
    }

    private void orderOnResume() {
        isVisible = true;
        updateTransaction(EventType.UPDATE_ALL);
    }

    private void orderOnPause() {
        isVisible = false;
    }

    /**
     * Acts only on the local tab. When logged in, it asks the presenter for rejected items with
     * pageNumber uploadPageNum and pageSize uploadPageSize as strings, for example "0" and "10" at
     * first; otherwise it just stops any running spinner.
     */
    public void getRejectTransaction() {
        if (currentTabType == TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED) {
            if (YCoreManager.getInstance().isCheckUserStatus()) {
                String authToken = YCoreManager.getInstance().getUserBean().getVcsToken();
                Map<String, String> map = new HashMap<>();
                map.put("pageNumber", uploadPageNum + "");
                map.put("pageSize", uploadPageSize + "");
                getPresenter().getRejectTransactions(mContext, map, authToken, ApiRequestType.REJECTED);
            } else {
                pauseRefresh();
            }
        }
    }


    /**
     * 排序并更新列表
     */
    private void updateTransaction(EventType eventType) {
        if (currentTabType == TransactionStatus.TRANSACTION_STATUS_TODO &&
                isVisible || (
                currentTabType == TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED
                        && isVisible)) {
            Collections.sort(transactionList, new TransactionComparator());
            updateUI(eventType);
        } else {
            //已上传的tab，按照时间排序。
            if (currentTabType == TransactionStatus.TRANSACTION_STATUS_UPLOADED) {
                Collections.sort(transactionList, new TransactionDateCompartor());
                updateUI(eventType);
            }
        }
    }

    private void updateUI(EventType eventType) {
        if (transactionAdapter != null) {
            // Event types other than these two, or a missing adapter, leave the rows as they are.
            switch (eventType) {
                case UPLOAD_UPDATE:
                    transactionAdapter.uploadUpdateUI();
                    break;
                case UPDATE_ALL:
                    transactionAdapter.updateUI();
                    break;
                default:
                    break;
            }
        }
    }

    private void showEmptyView() {
        if (tvEmpty != null) {
            // Text and list are shown one at a time by row count, with the text from the tab's
            // getNoDataHint. The null checks skip views that are not yet looked up.
            tvEmpty.setVisibility(transactionList.size() > 0 ? View.GONE : View.VISIBLE);
            tvEmpty.setText(currentTabType.getNoDataHint());
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(transactionList.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void pauseRefresh() {
        // Stops whichever spinner is running; called on pause, on success and failure results, and
        // when the user is not logged in.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void initList() {
        // When the user is not logged in no adapter is created, and the later transactionAdapter
        // null checks skip every redraw.
        if (YCoreManager.getInstance().isCheckUserStatus()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            transactionAdapter = new TransactionAdapter(mContext, transactionList);
            transactionAdapter.setCallBack(callBack);
            transactionAdapter.setListener(mListener);
            mRecyclerView.setAdapter(transactionAdapter);
            loadTransactionData();
        }
    }

    @Override
    public void onSuccessResult(String result, int apiRequestType) {
        // Only a result tagged ResultStatus.REJECT is parsed as a count. Every success then stops
        // the spinner and rebuilds the list from the database.
        if (apiRequestType == ResultStatus.REJECT.getStatus()) {
            getTotalRejectSize(result);
        }
        pauseRefresh();
        loadTransactionData();
    }

    private void getTotalRejectSize(String result) {

        // An empty result keeps the old size, and a non-numeric one is logged and also keeps it.
        if (!TextUtils.isEmpty(result)) {
            // 总共有多少条任务
            try {
                uploadPageSize = Integer.parseInt(result);
            } catch (NumberFormatException e) {
                LogUtil.e(e.getMessage() + "TotalSizeNumber is in wrong type");
            }
        }
    }

    @Override
    public void onFailedResult(String errorMsg) {
        pauseRefresh();
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once, before any request, so the gesture never shows a running
        // refresh.
        swipeToLoadLayout.setRefreshing(false);
        switch (currentTabType) {
            case TRANSACTION_STATUS_LOCAL_SAVED:
                notUploadedRefresh();
                break;
            case TRANSACTION_STATUS_UPLOADING:
                uploadingRefresh();
                break;
            case TRANSACTION_STATUS_UPLOADED:
                uploadedRefresh();
                break;
            case TRANSACTION_STATUS_TODO:
                todoRefresh();
                break;
            default:
                break;
        }
    }

    private void todoRefresh() {
        String authToken = YCoreManager.getInstance().getUserBean().getVcsToken();
        getPresenter().getTodoTransactions(mContext, null,
                authToken, ApiRequestType.TODO_TRANSACTION);
    }

    private void uploadedRefresh() {
        loadTransactionData();
    }

    private void uploadingRefresh() {
    }

    private void notUploadedRefresh() {
        // Each pull widens the rejected window by SIZE: 10, 20, 30, or from a parsed count of 25
        // to 35.
        uploadPageSize += SIZE;
        getRejectTransaction();
    }

    @Override
    public void onLoadMore() {
        swipeToLoadLayout.setLoadingMore(false);
        String name = "";

        // When not logged in, this returns before pageNum moves, so a later load-more resumes at
        // the same page.
        if (YCoreManager.getInstance().isCheckUserStatus()) {
            name = YCoreManager.getInstance().getUserBean().getUser().getName();
            // pageNum is now the page to load, and tempPageNum mirrors it so the query restores
            // the same value.
            pageNum++;
            tempPageNum = pageNum;
        } else {
            //未登录 取消刷新
            pauseRefresh();
            return;
        }
        switch (currentTabType) {
            case TRANSACTION_STATUS_LOCAL_SAVED:
                // The full, unpaged list for this tab, used only to count how many rows exist.
                List<TransactionBean> listLocalSave = TransactionBeanDb.queryByUserAndTodo(name, false);
                notUploadAndUploadedLoadMore(name, listLocalSave);
                break;
            case TRANSACTION_STATUS_UPLOADED:
                List<TransactionBean> listUpload = TransactionBeanDb.queryUploadedByUser(name);
                notUploadAndUploadedLoadMore(name, listUpload);
                break;
            case TRANSACTION_STATUS_TODO:
                listLocalSave = TransactionBeanDb.queryByUserAndTodo(name, true);
                notUploadAndUploadedLoadMore(name, listLocalSave);
                break;
            default:
                break;
        }
    }

    private void notUploadAndUploadedLoadMore(String name, List<TransactionBean> listLocalSave) {
        // Equal counts mean every row is already shown. Otherwise the next page is appended. For
        // example, with 25 stored rows and 20 shown, pageNum 2 adds the last 5, and the next pull
        // then finds 25 equal to 25.
        if (listLocalSave.size() == transactionList.size()) {
            //没数据了; the page asked for is not loaded, so the next pull asks for it again
            pageNum--;
            tempPageNum = pageNum;
            MToast.show(R.string.string_not_data);
            return;
        } else {
            getTransactionList(name);
            if (transactionAdapter != null) {
                transactionAdapter.updateUI();
            }
        }
    }

    @Override
    public void onFailedLogin() {
        swipeToLoadLayout.setRefreshing(false);
    }

    public void loadTransactionData() {
        if (YCoreManager.getInstance().isCheckUserStatus()) {
            String name = YCoreManager.getInstance().getUserBean().getUser().getName();
            // Rebuilds every page loaded so far in one query: with pageNum 2 it asks for 30 rows
            // at page 0, then the query restores pageNum 2 and pageSize 10. The clear makes the
            // query replace rows rather than append them.
            pageSize = (pageNum + 1) * SIZE;
            tempPageNum = pageNum;
            pageNum = 0;
            //重置数据
            transactionList.clear();
            getTransactionList(name);
            if (transactionAdapter != null) {
                transactionAdapter.updateUI();
            }
        }
    }

    private void getTransactionList(String name) {
        if (currentTabType != null) {
            switch (currentTabType) {
                case TRANSACTION_STATUS_LOCAL_SAVED:
                    toDoAndLocalTransaction(name, false);
                    break;
                case TRANSACTION_STATUS_UPLOADING:
                    // The uploading tab ignores paging and replaces the whole list on every call.
                    transactionList.clear();
                    transactionList.addAll(TransactionBeanDb.queryByUserAndType(name, currentTabType));
                    Collections.sort(transactionList, new TransactionComparator());
                    break;
                case TRANSACTION_STATUS_UPLOADED:
                    transactionList.addAll(TransactionBeanDb.queryByUserAndType(name, currentTabType,
                            pageSize, pageNum));
                    Collections.sort(transactionList, new TransactionDateCompartor());
                    // Restores the page index saved before the query and returns pageSize to SIZE
                    // for the next load-more.
                    pageNum = tempPageNum;
                    pageSize = SIZE;
                    break;
                case TRANSACTION_STATUS_TODO:
                    toDoAndLocalTransaction(name, true);
                    break;
            }
        }
    }

    private void toDoAndLocalTransaction(String name, boolean isToDo) {
        // Local and to-do tabs share this paged query, told apart by the to-do flag. Rows are
        // appended, so a full reload clears the list first.
        transactionList.addAll(TransactionBeanDb.queryPageByUserAndTodo(name,
                isToDo, pageSize, pageNum));
        Collections.sort(transactionList, new TransactionComparator());
        pageNum = tempPageNum;
        pageSize = SIZE;
    }


    @Override
    public MinePresenter createPresenter() {
        return new MinePresenter(mContext);
    }
}
