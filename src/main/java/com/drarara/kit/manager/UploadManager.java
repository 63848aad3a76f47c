/*
 * Runs a queue of transactions (业务单) and uploads one at a time: the head transaction's files are
 * read from the database and each is sent in 262144-byte blocks to a storage server. For each file
 * the code gets an uploadId, asks which blocks the server already holds, sends the missing ones,
 * requests a merge and polls its result, then moves to the next file; once no file is waiting it
 * commits the whole transaction as JSON. The upload in progress lives in instance fields shared by
 * the chained asynchronous callbacks, so each step starts the next one from its success callback.
 * Most failure paths go through showErrorAndStop, which marks the transaction failed, saves it,
 * drops it from the queue and starts the next. Progress and outcomes are posted on EventBus, and a
 * cms token timeout starts refreshCmsToken, which queues the transaction again once a new token
 * arrives.
 */
package com.drarara.kit.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.util.FileUtils;
import com.belsatra.repository.util.HashUtils;
import com.belsatra.repository.view.MToast;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.bean.EventBusBean;
import com.drarara.kit.bean.FileBean;
import com.drarara.kit.bean.HttpResultBean;
import com.drarara.kit.bean.ShowTipsBean;
import com.drarara.kit.bean.TipsBean;
import com.drarara.kit.bean.TransactionAttributeBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.bean.UploadLocationBean;
import com.drarara.kit.bean.UploadRecordBean;
import com.drarara.kit.bean.UploadTransactionBean;
import com.drarara.kit.bean.UserInfoBean;
import com.drarara.kit.bean.basicConfig.BasicConfigBean;
import com.drarara.kit.bean.basicConfig.OrgUploadPolicyBean;
import com.drarara.kit.bean.basicConfig.UploadConfigBean;
import com.drarara.kit.db.FileBeanDb;
import com.drarara.kit.db.TipsBeanDb;
import com.drarara.kit.db.TransactionAttributeBeanDb;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.net.CallbackListener;
import com.drarara.kit.net.JsonRestRequest;
import com.drarara.kit.net.RequestManager;
import com.drarara.kit.type.ApiRequestType;
import com.drarara.kit.type.AttributeType;
import com.drarara.kit.type.EventType;
import com.drarara.kit.type.ResultCode;
import com.drarara.kit.type.ServerCheckResult;
import com.drarara.kit.type.TaskStatus;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadFileType;
import com.drarara.kit.type.UploadState;
import com.drarara.kit.type.VisibilityType;
import com.drarara.kit.type.WifiSwitch;
import com.drarara.kit.util.ApiUrls;
import com.drarara.kit.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传管理器,各种结果对showToast,remove处理
 * 对动态重新获取cmsTokne处理
 * 根据上传状态对eventbus,数据库处理
 **/

public class UploadManager {

    /**
     * Lazily created single instance, built inside getInstance under the class lock.
     */
    private static UploadManager instance = null;
    /**
     * Toast texts (Chinese) for the outcomes of the upload steps.
     */
    private String configErrorMsg = "配置信息错误";
    private String invalidUrlMsg = "配置信息错误,无效的URL";
    private String fileMissingMsg = "业务单中视频或照片文件不存在，请检查";
    private String loginExpiredMsg = "登录失效，请重新登录";
    private String uploadFileFailedMsg = "上传文件失败";
    private String mergeRequestFailedMsg = "合并文件请求失败";
    private String mergeResultFailedMsg = "获取合并文件结果失败";
    private String transactionDataErrorMsg = "业务单数据错误";
    private String commitSuccessMsg = "业务单提交成功";
    private String commitResponseErrorMsg = "提交业务单返回数据错误";
    private String commitFailedMsg = "业务单提交失败";
    private String networkUnavailableMsg = "当前网络不可用，不能继续上传任务";
    private String fileStatusErrorMsg = "获取文件状态异常";
    private String requestFailedRetryMsg = "请求失败，请稍后再试";
    private String serverAlreadyExistsMsg = "当前业务单服务器已经存在";

    /**
     * Transaction at the head of pendingTransactions that is being uploaded; every step and
     * showErrorAndStop act on it, so it must be set before any step runs, and removeTransaction
     * can replace it by starting the next transaction.
     */
    private TransactionBean currentTransaction;
    /**
     * File record now being uploaded, picked in uploadNextFile as the first file whose state is
     * WAITE.
     */
    private FileBean currentFileBean;
    /**
     * Local file behind currentFileBean; its length sets blockCount and feeds uploadedBaseSize
     * once the merge succeeds.
     */
    private File currentLocalFile;
    /**
     * Storage settings for the current file's type, chosen in checkConfigAndUpload; its ipAddr is
     * the host for the upload-id, profile, block, merge and merge-result requests.
     */
    private UploadConfigBean uploadConfig;
    /**
     * Organisation upload policy read from the basic config; checkConfigAndUpload and
     * commitTransaction both refresh it before use.
     */
    private OrgUploadPolicyBean orgUploadPolicy;
    // 计数用于请求失败重试
    private int retryCount = 0;
    /**
     * Copied from currentTransaction in prepareTransaction; used for the file queries and as the
     * transaction header of the commit request.
     */
    private String transactionId;
    /**
     * Server-issued id of the chunked upload of the current file; it is saved on the FileBean, so
     * a later attempt at the same file skips requestUploadId and goes straight to the profile
     * request.
     */
    private String uploadId;
    /**
     * Signature built by buildSignature before a merge; sent as the key parameter only when the
     * basic config has encryption on.
     */
    private String encryptKey;
    /**
     * Per-block string from the server in which '1' marks a block it already holds; kept in a
     * field so uploadBlock's success path can keep scanning it.
     */
    private String blockState;
    /**
     * Number of blocks in the current file, computed in uploadNextFile as the ceiling of length /
     * 262144.
     */
    private long blockCount;
    /**
     * Zero-based index of the next block to send; reset to 0 for each file in uploadNextFile.
     */
    private int blockIndex;
    /**
     * Storage object id of the current file; a random UUID is created and saved on the FileBean
     * the first time that file is uploaded.
     */
    private String objectId;
    /**
     * Queue of transactions; index 0 is the one being uploaded and stays there until
     * removeTransaction drops it, and addTransaction keeps transaction ids unique.
     */
    private List<TransactionBean> pendingTransactions = new ArrayList<>();
    /**
     * Holds at most one file, the next waiting one; uploadNextFile only checks whether it is empty
     * to decide between uploading and committing.
     */
    private List<FileBean> pendingFiles = new ArrayList<>();
    /**
     * Set in prepareTransaction from the files already marked UPLOADED, and grown by a file's
     * length when its merge reports SUCCESS.
     */
    private long uploadedBaseSize; //正在上传的任务已经上传的数据
    // 用来标注当前是否正在进行任务
    private boolean running = false;

    /**
     * Lets callers see whether a transaction upload is in progress.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Private so that getInstance is the only way to get a manager; blockIndex starts at the first
     * block.
     */
    private UploadManager() {
        blockIndex = 0;
    }

    /**
     * The null check and the creation run inside the class lock, so concurrent first calls build
     * one instance.
     */
    public static UploadManager getInstance() {
        synchronized (UploadManager.class) {
            if (instance == null) {
                instance = new UploadManager();
            }
        }
        return instance;
    }

    /**
     * Queues a transaction unless one with the same transactionId is already queued, then tries to
     * start it; if another is running it just waits in the queue.
     */
    public void addTransaction(TransactionBean transactionBean) {
        boolean queued = false;
        // 先判断是否在上传队列中，不在才加入，只要等于就退出循环
        for (int i = 0; i < pendingTransactions.size(); i++) {
            if (pendingTransactions.get(i).getTransactionId().equals(transactionBean.getTransactionId())) {
                queued = true;
                break;
            }
        }
        // 只有没有重复，才加入队列
        if (!queued) {
            // uploadNextTransaction returns at once while running is set, so during an upload this
            // only appends.
            pendingTransactions.add(transactionBean);
            uploadNextTransaction();
        }
    }


    /**
     * Each entry goes through addTransaction, so duplicates in the list collapse into one, and the
     * first entry may start uploading before the loop ends.
     */
    public void addTransactions(List<TransactionBean> transactionBeanList) {
        for (int i = 0; i < transactionBeanList.size(); i++) {
            addTransaction(transactionBeanList.get(i));
        }
    }

    /**
     * Clears running first so the following uploadNextTransaction is allowed to start the next
     * head; every queued entry with the same transactionId is removed.
     */
    private void removeTransaction(TransactionBean transactionBean) {
        running = false;
        Iterator<TransactionBean> it = pendingTransactions.iterator();
        while (it.hasNext()) {
            TransactionBean transBean = it.next();
            if (transBean.getTransactionId().equals(transactionBean.getTransactionId())) {
                it.remove();
            }
        }
        uploadNextTransaction();
    }

    /**
     * 根据上传状态来不开始下一个上传的业务单
     */
    private void uploadNextTransaction() {
        // Reads the head without removing it; it is removed later by removeTransaction when the
        // upload ends or fails.
        if (!running && pendingTransactions.size() > 0) {
            currentTransaction = pendingTransactions.get(0);
            //如果当前的上传状态在数据库中为未上传,则从正在上传的列表中移除
            if (currentTransaction.getUploadType() == UploadState.NOT_UPLOADED) {
                // removeTransaction calls back into uploadNextTransaction, so a run of
                // NOT_UPLOADED heads is skipped one after another; each pass shrinks the queue, so
                // the chain ends.
                removeTransaction(currentTransaction);
            } else {
                // running is set before any network or database work so that nested calls cannot
                // start a second transaction; uploadedBaseSize is reset here and recomputed in
                // prepareTransaction.
                running = true;
                uploadedBaseSize = 0;
                checkNetworkAndPrepare();
            }
        }
    }

    /**
     * 检查当前网络状态,只在wifi情况下可以上传
     */
    private void checkNetworkAndPrepare() {
        // When byNetworkToOnlyWifi reports that the current network may not be used, the
        // transaction is failed at once instead of prepared.
        if (WifiSwitch.byNetworkToOnlyWifi()) {
            // 不能上传时移除这个业务单
            showErrorAndStop(networkUnavailableMsg);
            removeTransaction(currentTransaction);
        } else {
            prepareTransaction();
        }
    }

    /**
     * 开始计算并做变量初始化
     * uploadedBaseSize计算业务单下所有已经上传完成的数据
     * CountSize计算业务单下所有视频,照片文件大小
     */
    private void prepareTransaction() {
        // Sums the sizes of the transaction's local files before uploading and makes the
        // transaction visible as uploading.
        transactionId = currentTransaction.getTransactionId();
        List<FileBean> fileBeanList = FileBeanDb.queryByTransactionId(transactionId);
        // A local that shadows the field until it is copied back after the loop; files missing on
        // disk count neither in the total nor in the uploaded part, e.g. files of 100 MB
        // (UPLOADED) and 50 MB (waiting) give countSize 150 MB and a base of 100 MB.
        long uploadedBaseSize = 0;
        long countSize = 0;
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean fileBean = fileBeanList.get(i);
            String filePath = fileBean.getFilePath();
            File file = new File(filePath);
            if (FileUtils.isFileExists(file)) {
                countSize += file.length();
                if (fileBean.getUploadType() == UploadState.UPLOADED) {
                    uploadedBaseSize += file.length();
                }
            }
        }
        this.uploadedBaseSize = uploadedBaseSize;
        currentTransaction.setCountSize(countSize);
        // A null stored progress becomes 0; a stored value is kept as it was.
        currentTransaction.setUploadedSize(currentTransaction.getUploadedSize() != null ? currentTransaction.getUploadedSize() : 0);
        saveTransaction(currentTransaction);
        // With an empty message the toast shows nothing useful; the call marks the transaction
        // UPLOAD, keeps its own status, resets createDate to now and saves it again.
        finishTransaction("", UploadState.UPLOAD, currentTransaction.getType());
        // 更新待上传列表
        postUploadUpdate();
        // Starts the per-file loop; each completed merge comes back here through markFileUploaded.
        uploadNextFile();
    }


    /**
     * Picks the next file of the current transaction, or commits the transaction when no file is
     * left waiting.
     */
    private void uploadNextFile() {
        blockIndex = 0;
        // 查找业务单中可以上传的文件
        List<FileBean> fileBeans = FileBeanDb.queryByTransactionId(transactionId);
        pendingFiles.clear();
        for (int i = 0; i < fileBeans.size(); i++) {
            FileBean fileBean = fileBeans.get(i);
            // Only files in state WAITE are taken, and the loop stops at the first one; files in
            // any other state are left for the commit.
            if (fileBean.getUploadType() == UploadState.WAITE) {
                currentFileBean = fileBean;
                pendingFiles.add(currentFileBean);
                break;
            }
        }
        // 没有待上传的文件时提交业务单
        if (pendingFiles.size() == 0) {
            // Commit runs only once no file in the transaction is waiting.
            commitTransaction(ApiRequestType.COMMIT_TRANSACTION);
        } else {
            objectId = currentFileBean.getObjectId();
            //为objectId赋值UUID
            if (TextUtils.isEmpty(objectId)) {
                // The UUID is saved on the FileBean so a later attempt at this file addresses the
                // same storage object.
                objectId = UUID.randomUUID().toString();
                currentFileBean.setObjectId(objectId);
                saveFile(currentFileBean);
            }
            currentLocalFile = new File(currentFileBean.getFilePath());
            // Ceiling division by the block size: 600000 bytes gives 599999 / 262144 = 2, plus 1 =
            // 3 blocks; 524288 bytes gives 2 blocks; a length of 0 (also what File.length returns
            // for a missing file) gives -1 / 262144 = 0 in integer division, plus 1 = 1 block.
            blockCount = (currentLocalFile.length() - 1) / 262144L + 1;
            checkConfigAndUpload();
        }
    }

    /**
     * 验证basicconfig里的配置是否正常
     */
    private void checkConfigAndUpload() {
        // 验证各种记录是否完整
        BasicConfigBean basicConfigBean = YCoreManager.getInstance().getBasicConfigBean();
        // Without a basic config there is no storage server to send to, so the transaction fails.
        if (basicConfigBean == null) {
            showErrorAndStop(configErrorMsg);
        } else {
            // 业务单类型,视频还是照片
            UploadFileType uploadFileType = currentFileBean.getFileType();
            // The policy holds one storage section for each file type; which one is used depends
            // on the file being uploaded.
            orgUploadPolicy = basicConfigBean.getOrg().getOrgUploadPolicy();
            if (orgUploadPolicy == null) {
                showErrorAndStop(configErrorMsg);
            } else {
                //判断当前文件类型属于原始视频,编辑后视频,照片
                switch (uploadFileType) {
                    case VIDEO:
                        uploadConfig = orgUploadPolicy.getOriginal();
                        break;
                    case EDITED:
                        uploadConfig = orgUploadPolicy.getEdited();
                        break;
                    case PHOTO:
                        uploadConfig = orgUploadPolicy.getPhoto();
                        break;
                }
                if (uploadConfig == null) {
                    showErrorAndStop(configErrorMsg);
                } else {
                    // A stored uploadId means an earlier attempt already opened this upload, so
                    // the code resumes it with the profile request instead of opening a new one.
                    uploadId = currentFileBean.getUploadId();
                    if (TextUtils.isEmpty(uploadId)) {
                        //进行上传第一步,获取uploadId
                        requestUploadId(ApiRequestType.UPLOADS);
                    } else {
                        // 进行第二步,获取已经上传的文件块状态
                        requestUploadProfile(ApiRequestType.PROFILE);
                    }
                }
            }
        }
    }

    /**
     * 刷新cmsToken,成功后将当前业务单重新加入待上传队列
     */
    public void refreshCmsToken(final boolean isDirect, final ApiRequestType type) {
        // isDirect is set when a cms token timeout was detected mid-upload. The current
        // transaction is stopped first (marked failed and removed from the queue) and is queued
        // again only after a new token arrives. Each such refresh counts; the fourth in a row
        // resets the counter to 0 and the transaction stays failed. Without it (the kit's start)
        // the answer only stores the token or shows the error: no upload is stopped or queued,
        // restoreUpload resumes them. showErrorAndStop starts the next queued transaction, so the
        // expired one is kept here.
        final TransactionBean expiredTransaction = currentTransaction;
        // The current transaction is failed first; if this is at most the third direct refresh in
        // a row and the user check passes, the token request below goes on.
        if (isDirect) {
            showErrorAndStop("");
            // retryCount第四次为请求失败; the transaction is already stopped, so only the message shows
            if (++retryCount > 3) {
                retryCount = 0;
                MToast.show(requestFailedRetryMsg);
                return;
            } else {
                if (!YCoreManager.getInstance().isCheckUserStatus()) {
                    MToast.show(loginExpiredMsg);
                    return;
                }
            }
        }
        // The user name is read now so the pending transactions of this user can be queried once
        // the token arrives.
        final String userName = YCoreManager.getInstance().getUserBean().getUser().getName();
        final String vcsToken = YCoreManager.getInstance().getUserBean().getVcsToken();
        // The cms token is fetched with the user's vcs token as the auth header.
        Request<JSONObject> request = new JsonRestRequest(ApiUrls.getInstance().cmsTokenUrl(), RequestMethod.GET);
        request.addHeader("x-ycore-auth-user-token", vcsToken);
        RequestManager.getInstance().execute(type.getCode(), request, new CallbackListener<JSONObject>() {
            @Override
            public void onSuccess(int what, Response<JSONObject> response) {
                // stop is isDirect, so a failed answer fails a transaction only when the refresh
                // came from an upload.
                if (checkHttpResponse(response, type.getError(), isDirect)) {
                    final HttpResultBean httpResultBean = com.alibaba.fastjson.JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                    String content = String.valueOf(httpResultBean.getContent());
                    if (TextUtils.isEmpty(content)) {
                        showErrorAndStop(isDirect, type.getError());
                    } else {
                        if (!YCoreManager.getInstance().isCheckUserStatus()) {
                            showErrorAndStop(isDirect, loginExpiredMsg);
                        } else {
                            // The new token is stored on the user bean, and the bean is passed
                            // back through setUserBean.
                            YCoreManager.getInstance().getUserBean().setCmsToken(content);
                            YCoreManager.getInstance().setUserBean(YCoreManager.getInstance().getUserBean());
                            //重新将之前上传失败的文件加入进队列中
                            List<TransactionBean> transactionBeanList = TransactionBeanDb.queryPendingByUser(userName);
                            for (int i = 0; i < transactionBeanList.size(); i++) {
                                TransactionBean transactionBean = transactionBeanList.get(i);
                                if (isDirect && transactionBean.getTransactionId().equals(expiredTransaction.getTransactionId())) {
                                    MToast.show(type.getSuccess());
                                    UploadManager.getInstance().addTransaction(transactionBean);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                // A failed request fails the current transaction only when isDirect is set;
                // otherwise it only shows the error.
                showErrorAndStop(isDirect, type.getError());
            }
        }, false);
    }

    /**
     * First step for a new file: opens a chunked upload on the storage server and stores the
     * uploadId it returns, then goes to the profile request.
     */
    private void requestUploadId(final ApiRequestType type) {
        String uploadUrl;
        String ipAddr = uploadConfig.getIpAddr();
        if (TextUtils.isEmpty(ipAddr)) {
            showErrorAndStop(type.getError());
        } else {
            if (!YCoreManager.getInstance().isCheckUserStatus()) {
                showErrorAndStop(type.getError());
            } else {
                String cmsToken = YCoreManager.getInstance().getUserBean().getCmsToken();
                // The URL names the bucket for the file's type and the file's objectId.
                uploadUrl = ApiUrls.uploadsUrl(ipAddr, getBucketName(currentFileBean.getFileType()), objectId);
                Request<JSONObject> request = new JsonRestRequest(uploadUrl, RequestMethod.GET);
                // The block count from uploadNextFile is sent so the server knows how many blocks
                // to expect.
                request.addHeader("X-Ycore-Blocks", String.valueOf(blockCount));
                request.addHeader("x-ycore-cms-token", cmsToken);
                RequestManager.getInstance().execute(type.getCode(), request, new CallbackListener<JSONObject>() {
                    @Override
                    public void onSuccess(int what, Response<JSONObject> response) {
                        // When checkBusinessResponse returns false the failure was already handled
                        // there (transaction stopped or token refresh started), so nothing more
                        // happens here.
                        if (checkBusinessResponse(response, type.getError())) {
                            HttpResultBean result = com.alibaba.fastjson.JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                            if (result.getCode() != ResultCode.SUCCESS.getCode()) {
                                showErrorAndStop(result.getMessage());
                            } else {
                                String contentStr = String.valueOf(result.getContent());
                                // The result content is itself JSON text, so it is parsed a second
                                // time to read uploadId.
                                JSONObject content = com.alibaba.fastjson.JSON.parseObject(contentStr);
                                if (content == null) {
                                    showErrorAndStop(type.getError());
                                } else if (false == content.containsKey("uploadId")) {
                                    showErrorAndStop(type.getError());
                                } else {
                                    uploadId = content.getString("uploadId");
                                    if (TextUtils.isEmpty(uploadId)) {
                                        showErrorAndStop(type.getError());
                                    } else {
                                        // The uploadId is saved before the next step so a later
                                        // resume can reuse it.
                                        currentFileBean.setUploadId(uploadId);
                                        saveFile(currentFileBean);
                                        retryCount = 0;
                                        // 获取已经上传的文件块状态
                                        requestUploadProfile(ApiRequestType.PROFILE);
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(int what, Response<JSONObject> response) {
                        showErrorAndStop(type.getError());
                    }
                }, false);
            }

        }

    }

    /**
     * Asks the server how far the upload with this uploadId has got, and chooses between merge,
     * block upload and failure from the result code.
     */
    private void requestUploadProfile(final ApiRequestType type) {
        String uploadUrl;
        String ipAddr = uploadConfig.getIpAddr();
        if (TextUtils.isEmpty(ipAddr)) {
            showErrorAndStop(type.getError());
        } else {
            if (!YCoreManager.getInstance().isCheckUserStatus()) {
                showErrorAndStop(type.getError());
            } else {
                String cmsToken = YCoreManager.getInstance().getUserBean().getCmsToken();
                uploadUrl = ApiUrls.profileUrl(ipAddr, getBucketName(currentFileBean.getFileType()), objectId);
                Request<JSONObject> request = new JsonRestRequest(uploadUrl, RequestMethod.GET);
                request.addHeader("x-ycore-cms-token", cmsToken);
                // uploadId goes as a request parameter; the cms token goes as a header.
                request.add("uploadId", uploadId);
                RequestManager.getInstance().execute(type.getCode(), request, new CallbackListener<JSONObject>() {
                    @Override
                    public void onSuccess(int what, Response<JSONObject> response) {
                        if (checkBusinessResponse(response, type.getError())) {
                            HttpResultBean result = com.alibaba.fastjson.JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                            // With the NOT_FOUND code the content is used directly as the block
                            // state; handleBlockState swaps in all zeros when its length does not
                            // equal blockCount, so the upload then starts from block 0.
                            if (result.getCode() == ResultCode.NOT_FOUND.getCode()) {
                                blockState = String.valueOf(result.getContent());
                                handleBlockState(blockState);
                            } else if (result.getCode() == ResultCode.SUCCESS.getCode()) {
                                String contentStr = String.valueOf(result.getContent());
                                JSONObject content = com.alibaba.fastjson.JSON.parseObject(contentStr);
                                if (content == null) {
                                    showErrorAndStop(type.getError());
                                } else if (content.containsKey("X-Ycore-Blocks-Complete")
                                        && content.getString("X-Ycore-Blocks-Complete").equals("yes")) {
                                    // 结束所有的文件块的上传,请求合并
                                    requestMerge(ApiRequestType.MERGE);
                                } else if (content.containsKey("BlockState")) {
                                    blockState = content.getString("BlockState");
                                    handleBlockState(blockState);
                                } else {
                                    showErrorAndStop(type.getError());
                                }
                            } else {
                                // For any other code the server's message is shown when present,
                                // otherwise the step's default error.
                                String message = result.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    showErrorAndStop(message);
                                } else {
                                    showErrorAndStop(type.getError());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int what, Response<JSONObject> response) {
                        showErrorAndStop(type.getError());
                    }
                }, false);
            }
        }

    }


    /**
     * Finds the first block at or after blockIndex that the server lacks and sends it, or goes to
     * the merge check when none is left. Example with blockCount 3: state "110" moves blockIndex 0
     * to 1 to 2 and uploads block 2; state "111" reaches 3 and calls checkMergeComplete; state "1"
     * has the wrong length and becomes "000", so block 0 is sent.
     */
    private void handleBlockState(String state) {
        // 状态无效时按全部未上传处理
        if (TextUtils.isEmpty(state) || state.length() != blockCount) {
            // The rebuilt string is local only; the blockState field keeps the server's text, so
            // every later call rebuilds the zeros again.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < blockCount; i++) {
                stringBuilder.append("0");
            }
            state = stringBuilder.toString();
        }

        // Skips blocks the server already marks '1', starting at blockIndex. uploadedSize is set as
        // updateUploadedSize counts it: each skipped block a full 262144 bytes (a shorter last
        // block too) on top of the files already uploaded, whatever was stored before. The
        // return at blockIndex == blockCount keeps charAt inside the string, whose length equals
        // blockCount here.
        while (state.length() > 0 && state.charAt(blockIndex) == '1') {
            blockIndex++;
            currentTransaction.setUploadedSize(blockIndex * 262144L + uploadedBaseSize);
            if (blockIndex == blockCount) {
                checkMergeComplete(ApiRequestType.PROFILE);
                return;
            }
        }
        // Reached on the first '0' at or after blockIndex, which is the block sent next.
        uploadBlock(ApiRequestType.UPLOADING);
    }

    /**
     * Sends block blockIndex of the current file as a multipart POST, then either goes on to the
     * next missing block or, after the last one, checks that the server has them all.
     */
    public void uploadBlock(final ApiRequestType type) {
        String uploadUrl;
        // The network is checked again for each block, so losing an allowed network fails the
        // transaction before the next block goes out.
        if (WifiSwitch.byNetworkToOnlyWifi()) {
            showErrorAndStop(type.getNetworkError());
        } else {
            String ipAddr = uploadConfig.getIpAddr();
            if (TextUtils.isEmpty(ipAddr)) {
                showErrorAndStop(type.getError());
            } else {
                uploadUrl = ApiUrls.rbuUrl(ipAddr, getBucketName(currentFileBean.getFileType()), objectId);
                Request<JSONObject> request = new JsonRestRequest(uploadUrl, RequestMethod.POST);
                request.addHeader("uploadId", uploadId);
                // The block is copied into its own temporary file, using 262144 bytes per block at
                // blockIndex; a null or missing copy fails the transaction with the file-missing
                // message.
                final File blockFile = StorageUtils.copyPartialFile(currentLocalFile, 262144L, blockIndex);
                if (blockFile == null || !blockFile.exists()) {
                    showErrorAndStop(fileMissingMsg);
                    return;
                }
                if (!YCoreManager.getInstance().isCheckUserStatus()) {
                    showErrorAndStop(type.getError());
                } else {
                    String cmsToken = YCoreManager.getInstance().getUserBean().getCmsToken();
                    FileBinary fileBinary = new FileBinary(blockFile);
                    request.addHeader("x-ycore-cms-token", cmsToken);
                    request.addHeader("Content-Length", String.valueOf(blockFile.length()));
                    request.add("file", fileBinary);
                    // The block index and uploadId go with the file part so the server can place
                    // the block.
                    request.add("index", blockIndex);
                    request.add("uploadId", uploadId);
                    RequestManager.getInstance().execute(type.getCode(), request, new CallbackListener<JSONObject>() {
                        @Override
                        public void onSuccess(int what, Response<JSONObject> response) {
                            if (checkBusinessResponse(response, type.getError())) {
                                HttpResultBean result = com.alibaba.fastjson.JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                                if (result.getCode() != ResultCode.SUCCESS.getCode()) {
                                    showErrorAndStop(result.getMessage());
                                } else {
                                    // Progress is updated before blockIndex moves, so the formula
                                    // counts the full blocks before this one plus this block's
                                    // real length; the temporary copy is then deleted.
                                    updateUploadedSize(blockFile.length());
                                    FileUtils.deleteFile(blockFile);
                                    blockIndex++;
                                    // After the last block the server is asked whether it holds
                                    // them all; otherwise handleBlockState rescans the same
                                    // blockState from the new index and skips blocks the server
                                    // already had.
                                    if (blockIndex == blockCount) {
                                        //结束所有的文件块的上传,请求合并文件
                                        checkMergeComplete(ApiRequestType.PROFILE);
                                    } else {
                                        //还有文件块未上传,进行文件块状态判断处理
                                        handleBlockState(blockState);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int what, Response<JSONObject> response) {
                            showErrorAndStop(type.getError());
                        }
                    }, false);
                }
            }
        }
    }

    /**
     * Calls the profile endpoint again after the last block; only an X-Ycore-Blocks-Complete value
     * of "yes" leads to the merge, and any other answer fails the transaction without sending
     * blocks again.
     */
    public void checkMergeComplete(final ApiRequestType type) {
        String uploadUrl;
        String ipAddr = uploadConfig.getIpAddr();
        if (TextUtils.isEmpty(ipAddr)) {
            showErrorAndStop(type.getError());
        } else {
            if (!YCoreManager.getInstance().isCheckUserStatus()) {
                showErrorAndStop(type.getError());
            } else {
                String cmsToken = YCoreManager.getInstance().getUserBean().getCmsToken();
                uploadUrl = ApiUrls.profileUrl(ipAddr, getBucketName(currentFileBean.getFileType()), objectId);
                Request<JSONObject> request = new JsonRestRequest(uploadUrl, RequestMethod.GET);
                request.addHeader("x-ycore-cms-token", cmsToken);
                request.add("uploadId", uploadId);
                RequestManager.getInstance().execute(type.getCode(), request, new CallbackListener<JSONObject>() {
                    @Override
                    public void onSuccess(int what, Response<JSONObject> response) {
                        if (checkBusinessResponse(response, type.getError())) {
                            HttpResultBean result = com.alibaba.fastjson.JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                            if (result.getCode() != ResultCode.SUCCESS.getCode()) {
                                showErrorAndStop(result.getMessage());
                            } else {
                                String contentStr = String.valueOf(result.getContent());
                                JSONObject content = com.alibaba.fastjson.JSON.parseObject(contentStr);
                                if (content == null) {
                                    showErrorAndStop(type.getError());
                                } else if (false == content.containsKey("X-Ycore-Blocks-Complete")) {
                                    showErrorAndStop(type.getError());
                                } else if (content.getString("X-Ycore-Blocks-Complete").equals("yes")) {
                                    //结束所有的块上传,请求合并文件
                                    requestMerge(ApiRequestType.MERGE);
                                } else {
                                    // 文件块未全部完成
                                    showErrorAndStop(type.getError());
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(int what, Response<JSONObject> response) {
                        showErrorAndStop(type.getError());
                    }
                }, false);
            }
        }
    }

    /**
     * 请求合并已上传的文件块
     */
    public void requestMerge(final ApiRequestType type) {
        String uploadUrl;
        // The basic config supplies the company number header and the encryption switch for the
        // merge request.
        BasicConfigBean basicConfigBean = YCoreManager.getInstance().getBasicConfigBean();
        if (basicConfigBean == null) {
            showErrorAndStop(type.getError());
        } else {
            String ipAddr = uploadConfig.getIpAddr();
            if (TextUtils.isEmpty(ipAddr)) {
                showErrorAndStop(type.getError());
            } else {
                //生成加密Key
                encryptKey = buildSignature(currentTransaction);
                if (TextUtils.isEmpty(encryptKey)) {
                    showErrorAndStop(type.getError());
                } else {
                    if (!YCoreManager.getInstance().isCheckUserStatus()) {
                        showErrorAndStop(type.getError());
                    } else {
                        String cmsToken = YCoreManager.getInstance().getUserBean().getCmsToken();
                        uploadUrl = ApiUrls.mergeUrl(ipAddr, getBucketName(currentFileBean.getFileType()), objectId);
                        Request<JSONObject> request = new JsonRestRequest(uploadUrl, RequestMethod.POST);
                        request.addHeader("x-ycore-cms-token", cmsToken);
                        request.add("uploadId", uploadId);
                        // Company number and business number travel as object metadata headers
                        // with the merge request.
                        request.addHeader("x-cms-object-meta-companynum", basicConfigBean.getOrg().getCscOrgno());
                        request.addHeader("x-cms-object-meta-businessno", currentTransaction.getBusinessNo());
                        // The signature is sent as key only when encryption is on; it is computed
                        // either way.
                        if (basicConfigBean.isEncrypt()) {
                            request.add("key", encryptKey);
                        }
                        RequestManager.getInstance().execute(type.getCode(), request, new CallbackListener<JSONObject>() {
                            @Override
                            public void onSuccess(int what, Response<JSONObject> response) {
                                if (checkBusinessResponse(response, type.getError())) {
                                    HttpResultBean result = com.alibaba.fastjson.JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                                    if (result.getCode() != ResultCode.SUCCESS.getCode()) {
                                        showErrorAndStop(result.getMessage());
                                    } else {
                                        // 合并请求已提交,查询合并结果
                                        requestMergeResult(ApiRequestType.MERGE_RESULT);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int what, Response<JSONObject> response) {
                                showErrorAndStop(type.getError());
                            }
                        }, false);
                    }
                }
            }
        }
    }

    /**
     * Polls the merge task of the current file; its content names the task status, which
     * handleMergeResult acts on.
     */
    public void requestMergeResult(final ApiRequestType type) {
        String uploadUrl;
        BasicConfigBean basicConfigBean = YCoreManager.getInstance().getBasicConfigBean();
        if (basicConfigBean == null) {
            showErrorAndStop(type.getError());
        } else {
            String ipAddr = uploadConfig.getIpAddr();
            if (TextUtils.isEmpty(ipAddr)) {
                showErrorAndStop(type.getError());
            } else {
                if (!YCoreManager.getInstance().isCheckUserStatus()) {
                    showErrorAndStop(type.getError());
                } else {
                    String cmsToken = YCoreManager.getInstance().getUserBean().getCmsToken();
                    // The merge-item URL takes both objectId and uploadId, so it refers to this
                    // file's chunked upload.
                    uploadUrl = ApiUrls.mergeItemUrl(ipAddr, getBucketName(currentFileBean.getFileType()), objectId, uploadId);
                    Request<JSONObject> request = new JsonRestRequest(uploadUrl, RequestMethod.GET);
                    request.addHeader("x-ycore-cms-token", cmsToken);
                    RequestManager.getInstance().execute(type.getCode(), request, new CallbackListener<JSONObject>() {
                        @Override
                        public void onSuccess(int what, Response<JSONObject> response) {
                            if (checkBusinessResponse(response, type.getError())) {
                                HttpResultBean result = com.alibaba.fastjson.JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                                // 判断合并请求是否正常
                                if (result.getCode() != ResultCode.SUCCESS.getCode()) {
                                    showErrorAndStop(result.getMessage());
                                } else {
                                    // The content is cast to String; an empty status fails the
                                    // transaction with the server's message.
                                    String content = (String) result.getContent();
                                    if (TextUtils.isEmpty(content)) {
                                        showErrorAndStop(result.getMessage());
                                    } else {
                                        handleMergeResult(content, type);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int what, Response<JSONObject> response) {
                            showErrorAndStop(type.getError());
                        }
                    }, false);
                }
            }
        }
    }

    /**
     * Sends the whole transaction, built from its database records, as a JSON PUT to the
     * transaction server named by the policy; it runs once no file of the transaction is waiting.
     */
    public void commitTransaction(final ApiRequestType type) {
        String uploadUrl;
        BasicConfigBean basicConfigBean = YCoreManager.getInstance().getBasicConfigBean();
        if (basicConfigBean == null) {
            showErrorAndStop(type.getError());
        } else {
            orgUploadPolicy = basicConfigBean.getOrg().getOrgUploadPolicy();
            if (orgUploadPolicy == null) {
                showErrorAndStop(type.getError());
            } else {
                // The transaction host comes from the policy's transaction entry, not from a
                // file's storage section.
                String ipAddr = orgUploadPolicy.getTransaction();
                if (TextUtils.isEmpty(ipAddr)) {
                    showErrorAndStop(type.getError());
                } else {
                    if (!YCoreManager.getInstance().isCheckUserStatus()) {
                        showErrorAndStop(type.getError());
                    } else {
                        String vcsToken = YCoreManager.getInstance().getUserBean().getVcsToken();
                        String tenantId = basicConfigBean.getTenantId();
                        // buildCommitJson reads the attributes, files and tips of the transaction
                        // from the database and turns them into the request body.
                        String transactionJson = buildCommitJson(currentTransaction);
                        uploadUrl = ApiUrls.transactionUrl(ipAddr, tenantId);
                        Request<JSONObject> request = new JsonRestRequest(uploadUrl, RequestMethod.PUT);
                        request.addHeader("x-ycore-auth-user-token", vcsToken);
                        request.addHeader("x-amz-meta-tenantId", tenantId);
                        // The tenant and transaction ids are sent both as headers and, tenant
                        // only, in the URL.
                        request.addHeader("x-amz-meta-transactionId", transactionId);
                        request.setDefineRequestBodyForJson(transactionJson);
                        RequestManager.getInstance().execute(type.getCode(), request, new CallbackListener<JSONObject>() {
                            @Override
                            public void onSuccess(int what, Response<JSONObject> response) {
                                // checkResponse only checks HTTP status and body, so a
                                // token-timeout code is not handled specially here; any
                                // non-success result goes to handleCommitError.
                                if (checkResponse(response, type.getError())) {
                                    HttpResultBean result = com.alibaba.fastjson.JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
                                    if (result == null) {
                                        showErrorAndStop(type.getError());
                                    } else if (result.isSuccess()) {
                                        // finishTransaction posts ADD_TRANSACTION with the success
                                        // toast; updateTransactionState then saves, deletes local
                                        // video files and removes the transaction, starting the
                                        // next one.
                                        finishTransaction(type.getSuccess(), UploadState.UPLOADED, TransactionStatus.TRANSACTION_STATUS_UPLOADED);
                                        updateTransactionState(UploadState.UPLOADED);
                                        retryCount = 0;
                                    } else {
                                        handleCommitError(result);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int what, Response<JSONObject> response) {
                                showErrorAndStop(type.getError());
                            }
                        }, false);
                    }
                }
            }
        }
    }


    /**
     * Acts on the merge task status: WAITING polls again later, SUCCESS ends this file and moves
     * to the next, FAILED fails the transaction.
     */
    private void handleMergeResult(String status, final ApiRequestType type) {
        TaskStatus taskStatus = TaskStatus.byValueToObj(status);
        switch (taskStatus) {
            case WAITING:
                //如果返回结果为 Waiting ,一秒后再次查询其状态
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        requestMergeResult(ApiRequestType.MERGE_RESULT);
                    }
                };
                handler.postDelayed(r, 1000);
                break;
            case SUCCESS:
                // 标注当前文件上传完毕
                uploadedBaseSize += currentLocalFile.length();
                // 继续本业务单下一个文件的上传
                markFileUploaded();
                break;
            case FAILED:
                showErrorAndStop(type.getError());
                break;
        }
    }

    /**
     * Maps the server's message to a ServerCheckResult and reacts: DEFAULT and PRODUCT_NOT_EXISTS
     * fail the transaction with the mapped text, TRANSACTION_EXISTS closes it as failed with the
     * uploaded status.
     */
    private void handleCommitError(HttpResultBean result) {
        ServerCheckResult checkResult = ServerCheckResult.byCodeToObj(result.getMessage());
        switch (checkResult) {
            case DEFAULT:
                showErrorAndStop(checkResult.getValue());
                break;
            case TRANSACTION_EXISTS:
                // The transaction already exists on the server, so it is shown as failed but moved
                // to the uploaded status, and its local files are deleted like after a success.
                finishTransaction(checkResult.getValue(), UploadState.UPLOAD_FAILED, TransactionStatus.TRANSACTION_STATUS_UPLOADED);
                // 更新transaction状态
                updateTransactionState(UploadState.UPLOAD_FAILED);
                break;
            case PRODUCT_NOT_EXISTS:
                showErrorAndStop(checkResult.getValue());
                // 需要重新拉取basicConfigBean信息
                EventBusBean eventBusBean = new EventBusBean(EventType.GET_BASIC_CONFIG);
                EventBus.getDefault().post(eventBusBean);
                break;
            default:
                break;
        }
    }


    /**
     * The status is set to uploaded whatever uploadType is passed; local files are deleted before
     * removeTransaction, because removeTransaction may start the next transaction and change
     * currentTransaction.
     */
    public void updateTransactionState(UploadState uploadType) {
        currentTransaction.setUploadType(uploadType);
        currentTransaction.setType(TransactionStatus.TRANSACTION_STATUS_UPLOADED);
        currentTransaction.setVisibilityType(VisibilityType.VISIBILITY);
        saveTransaction(currentTransaction);
        deleteLocalFiles(currentTransaction);
        removeTransaction(currentTransaction);
    }

    /**
     * Sets the transaction's progress from the current block and posts it; it is not written to
     * the database here.
     */
    private void updateUploadedSize(long blockSize) {
        // 更新已经上传的大小为该业务单下文件块+前面已经上传的整个业务单文件
        long uploadedSize = blockIndex * 262144L + blockSize + uploadedBaseSize;
        currentTransaction.setUploadedSize(uploadedSize);
        currentTransaction.setUploadType(UploadState.UPLOAD);
        postUploadUpdate();
    }

    /**
     * Fails the current transaction: the failed state is saved before removeTransaction, since
     * removal may start the next transaction and replace currentTransaction.
     */
    public void showErrorAndStop(String errorMsg) {
        MToast.show(errorMsg);
        // 更新对应业务单的uploadType为失败
        currentTransaction.setUploadType(UploadState.UPLOAD_FAILED);
        // 保存
        saveTransaction(currentTransaction);
        removeTransaction(currentTransaction);
        // 通知上传相关activity和fragment更新一下
        postUploadUpdate();
    }

    /**
     * showErrorAndStop when stop is set; otherwise (no upload of its own) only the message shows.
     */
    private void showErrorAndStop(boolean stop, String errorMsg) {
        // The boolean form lets refreshCmsToken and checkHttpResponse show an error without
        // failing an upload when the call did not come from one.
        if (stop) {
            showErrorAndStop(errorMsg);
        } else {
            MToast.show(errorMsg);
        }
    }

    /**
     * Saves the new state and status with createDate reset to now, then posts UPDATE_ALL for the
     * to-do and locally saved statuses or ADD_TRANSACTION for the uploaded status; other statuses
     * post nothing.
     */
    public void finishTransaction(String msg, UploadState uploadType, TransactionStatus transactionStatus) {
        MToast.show(msg);
        currentTransaction.setUploadType(uploadType);
        currentTransaction.setType(transactionStatus);
        currentTransaction.setVisibilityType(VisibilityType.VISIBILITY);
        currentTransaction.setCreateDate(Calendar.getInstance().getTime());
        saveTransaction(currentTransaction);
        switch (transactionStatus) {
            case TRANSACTION_STATUS_TODO:
            case TRANSACTION_STATUS_LOCAL_SAVED:
                postUpdateAll();
                break;
            case TRANSACTION_STATUS_UPLOADED:
                EventBusBean eventBusBean = new EventBusBean();
                eventBusBean.setTransactionBean(currentTransaction);
                eventBusBean.setEventBusType(EventType.ADD_TRANSACTION);
                EventBus.getDefault().post(eventBusBean);
                break;
        }
    }


    /**
     * The insert is handed to an async session, so it can finish after this method returns.
     */
    private void saveTransaction(final TransactionBean transactionBean) {
        DatabaseManager.getInstance().getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                TransactionBeanDb.insert(transactionBean);
            }
        });
    }


    /**
     * Unlike saveTransaction, the insert runs through runInTx on the session itself rather than
     * through an async session.
     */
    private void saveFile(final FileBean fileBean) {
        DatabaseManager.getInstance().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                FileBeanDb.insert(fileBean);
            }
        });
    }

    /**
     * Tells listeners the progress or state of currentTransaction changed.
     */
    private void postUploadUpdate() {
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventBusType(EventType.UPLOAD_UPDATE);
        eventBusBean.setTransactionBean(currentTransaction);
        EventBus.getDefault().post(eventBusBean);
    }

    /**
     * Asks listeners to refresh their whole lists, sent for the to-do and locally saved statuses.
     */
    private void postUpdateAll() {
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventBusType(EventType.UPDATE_ALL);
        eventBusBean.setTransactionBean(currentTransaction);
        EventBus.getDefault().post(eventBusBean);
    }

    /**
     * The UPLOADED state is saved before the next query, so uploadNextFile moves past this file.
     */
    private void markFileUploaded() {
        currentFileBean.setUploadType(UploadState.UPLOADED);
        saveFile(currentFileBean);
        //继续本业务单下一个文件的上传(更改uploadId,获取blockState)
        uploadNextFile();
    }

    /**
     * Removes the local files of a finished transaction; photo files are kept and all other types
     * are deleted by path.
     */
    private void deleteLocalFiles(final TransactionBean transactionBean) {
        DatabaseManager.getInstance().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                List<FileBean> fileBeans = FileBeanDb.queryByTransactionId(transactionBean.getTransactionId());
                for (int i = 0; i < fileBeans.size(); i++) {
                    FileBean fileBean = fileBeans.get(i);
                    if (fileBean.getFileType() != UploadFileType.PHOTO) {
                        FileUtils.deleteFileByPath(fileBean.getFilePath());
                    }
                    // The block temp directory is cleared once per file record, so a transaction
                    // with no files leaves it alone.
                    StorageUtils.clearBlockDir();
                }
            }
        });

    }

    /**
     * Builds the merge signature: id, branchorgid and every non-OCR attribute (key lowercased) are
     * sorted by key, joined as key=value pairs with '&', hashed and lowercased; e.g. id=T1,
     * branchorgid=B, name=X gives "branchorgid=B&id=T1&name=X".
     */
    private String buildSignature(TransactionBean transactionBean) {
        Map<String, String> params = new HashMap<>();
        String signature;
        // Each guard gives an empty signature, which requestMerge treats as a failure.
        if (YCoreManager.getInstance().getBasicConfigBean() == null) {
            signature = "";
        } else if (!YCoreManager.getInstance().isCheckUserStatus()) {
            signature = "";
        } else if (YCoreManager.getInstance().getUserBean().getUser() == null) {
            signature = "";
        } else {
            params.put("id", transactionBean.getTransactionId());
            String branchorgid = YCoreManager.getInstance().getVcsParams().getAgntcoy();
            params.put("branchorgid", branchorgid);
            List<TransactionAttributeBean> attributeBeans = TransactionAttributeBeanDb.queryByTransactionId(transactionBean.getTransactionId());
            if (attributeBeans != null) {
                for (int i = 0; i < attributeBeans.size(); i++) {
                    TransactionAttributeBean attributeBean = attributeBeans.get(i);
                    switch (attributeBean.getAttributeType()) {
                        case OCR:
                            break;
                        default:
                            // Keys are lowercased and put after id and branchorgid, so an
                            // attribute whose lowercased key is id or branchorgid replaces that
                            // entry.
                            params.put(attributeBean.getKey().toLowerCase(), attributeBean.getValue());
                            break;
                    }

                }
            }
            // sort
            StringBuilder stringBuilder = new StringBuilder();
            Set<String> keys = params.keySet();
            // The TreeSet orders the keys by natural String order, making the joined text
            // independent of HashMap order.
            Set<String> keySet = new TreeSet<>();
            for (String key : keys) {
                keySet.add(key);
            }
            for (String key : keySet) {
                stringBuilder.append(key).append('=').append(params.get(key)).append('&');
            }
            // Removes the trailing '&' left by the last pair; the map holds at least id here, so
            // the builder is not empty.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            signature = HashUtils.hash(stringBuilder.toString()).toLowerCase();
        }
        return signature;
    }

    /**
     * Builds the commit body from the transaction, its attributes, files and tips, plus the policy
     * section of each file's type; it returns null when the basic config, tenant id, policy or
     * user is missing.
     */
    private String buildCommitJson(TransactionBean transactionBean) {

        BasicConfigBean basicConfigBean = YCoreManager.getInstance().getBasicConfigBean();
        if (basicConfigBean != null) {
            String tenantId = basicConfigBean.getTenantId();
            OrgUploadPolicyBean orgUploadPolicyBean = basicConfigBean.getOrg().getOrgUploadPolicy();
            UserInfoBean user = YCoreManager.getInstance().getUserBean().getUser();
            if (TextUtils.isEmpty(tenantId) || orgUploadPolicyBean == null || user == null) {
                return null;
            } else {
                UploadTransactionBean uploadTransactionBean = new UploadTransactionBean();
                uploadTransactionBean.setId(transactionBean.getTransactionId());
                uploadTransactionBean.setBranchOrgID(user.getOrgId());
                uploadTransactionBean.setProductID(transactionBean.getProductId());
                uploadTransactionBean.setTitle(transactionBean.getThem());
                // createDate was reset to the start time of this upload by the finishTransaction
                // call in prepareTransaction, and is sent as milliseconds.
                uploadTransactionBean.setCreateDate(transactionBean.getCreateDate().getTime() + "");
                uploadTransactionBean.setVideo_time(String.valueOf(transactionBean.getVideoTime()));
                uploadTransactionBean.setLocation(transactionBean.getLocation());
                uploadTransactionBean.setBusinessNo(transactionBean.getBusinessNo());
                List<TransactionAttributeBean> attributes = TransactionAttributeBeanDb.queryByTransactionId(transactionBean.getTransactionId());
                if (attributes != null) {
                    HashMap<String, String> attrMap = new HashMap<>();
                    for (TransactionAttributeBean attributeBean : attributes) {
                        AttributeType attributeType = attributeBean.getAttributeType();
                        switch (attributeType) {
                            case OCR:
                                break;
                            default:
                                // Unlike buildSignature, keys keep their stored case here; OCR
                                // attributes are left out in both places.
                                attrMap.put(attributeBean.getKey(), attributeBean.getValue());
                                break;
                        }

                    }
                    // businessMeta, including isEncrypt, is set only when the attribute query
                    // returns a list.
                    attrMap.put("isEncrypt", String.valueOf(basicConfigBean.isEncrypt()));
                    uploadTransactionBean.setBusinessMeta(attrMap);
                }
                List<UploadRecordBean> records = new ArrayList<>();
                List<FileBean> fileBeans = FileBeanDb.queryByTransactionId(transactionBean.getTransactionId());
                List<TipsBean> tipsBeanList = TipsBeanDb.queryByTransactionId(transactionBean.getTransactionId());
                if (fileBeans != null) {
                    for (int i = 0; i < fileBeans.size(); i++) {
                        FileBean fileBean = fileBeans.get(i);
                        //location
                        List<Object> locations = new ArrayList<>();
                        //config
                        UploadConfigBean uploadConfig = orgUploadPolicyBean.getUploadConfig(orgUploadPolicyBean, fileBean.getFileType());
                        UploadLocationBean uploadLocationBean = new UploadLocationBean();
                        uploadLocationBean.setUrl(uploadConfig.getIpAddr());
                        uploadLocationBean.setAcckey(uploadConfig.getAccKey());
                        uploadLocationBean.setName(uploadConfig.getName());
                        uploadLocationBean.setId(uploadConfig.getId());
                        uploadLocationBean.setSecretKey(uploadConfig.getSecret());
                        locations.add(uploadLocationBean);

                        //record
                        UploadRecordBean recordBean = new UploadRecordBean();
                        recordBean.setLocationList(locations);
                        recordBean.setMediaType(fileBean.getFileType().getMediaType());
                        recordBean.setRecordID(fileBean.getObjectId());
                        if (fileBean.getFileType() == UploadFileType.PHOTO) {
                            // i counts all files, not just photos, so a photo second in the list
                            // is named "图片1".
                            recordBean.setRecordName("图片" + i);
                        } else {
                            recordBean.setRecordName(fileBean.getDesc());
                            // Non-photo records carry the file size and the duration in seconds.
                            recordBean.setVideoSize(StorageUtils.getFileSize(fileBean.getFilePath()));
                            recordBean.setVideoLength(StorageUtils.getDurationSeconds(fileBean.getDuration()));
                        }
                        recordBean.setType(fileBean.getFileType().name());
                        // Tips go only on original videos; edited videos and photos have none.
                        if (fileBean.getFileType() == UploadFileType.VIDEO) {
                            recordBean.setTips(convertTips(tipsBeanList));
                        }
                        records.add(recordBean);
                    }
                }
                uploadTransactionBean.setRecords(records);

                return com.alibaba.fastjson.JSON.toJSONString(uploadTransactionBean);
            }
        }
        return null;
    }

    /**
     * Copies each tip's text and start and end times into a new ShowTipsBean, in list order.
     */
    private static List<ShowTipsBean> convertTips(List<TipsBean> tipsBeanList) {
        List<ShowTipsBean> list = new ArrayList<>();
        for (int i = 0; i < tipsBeanList.size(); i++) {
            TipsBean tipsBean = tipsBeanList.get(i);
            ShowTipsBean showTipsBean = new ShowTipsBean();
            showTipsBean.setTip(tipsBean.getTip());
            showTipsBean.setStartTime(tipsBean.getStartTime());
            showTipsBean.setEndTime(tipsBean.getEndTime());
            list.add(showTipsBean);
        }
        return list;
    }

    /**
     * HTTP-level check that fails the current transaction on error; used by the commit, which has
     * no token-timeout handling.
     */
    private boolean checkResponse(Response<JSONObject> response, String errorTips) {
        return checkHttpResponse(response, errorTips, true);
    }

    /**
     * HTTP check plus token-timeout handling for storage calls; returning false tells the caller
     * its callback must stop, because the transaction is already failed or a refresh has started.
     */
    private boolean checkBusinessResponse(Response<JSONObject> response, String errorTips) {
        if (!checkHttpResponse(response, errorTips, true)) {
            return false;
        }
        HttpResultBean resultBean = com.alibaba.fastjson.JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
        if (resultBean.getCode() == ResultCode.TOKEN_TIMEOUT.getCode()) {
            // 如果上传过程中cmsToken失效,需要重新刷新cmsToken
            refreshCmsToken(true, ApiRequestType.CMS_TOKEN);
            return false;
        }
        return true;
    }

    private boolean checkHttpResponse(Response<JSONObject> response, String errorTips, boolean stop) {
        // Any HTTP status other than 200 fails, stopping the transaction when stop is set.
        if (response.getHeaders().getResponseCode() != 200) {
            showErrorAndStop(stop, errorTips);
            return false;
        }

        // A 200 status with no JSON body, or a body that does not parse into HttpResultBean,
        // counts as a failure too.
        JSONObject returnValue = response.get();
        if (returnValue == null) {
            showErrorAndStop(stop, errorTips);
            return false;
        }
        HttpResultBean resultBean = com.alibaba.fastjson.JSON.parseObject(response.get().toJSONString(), HttpResultBean.class);
        if (resultBean == null) {
            showErrorAndStop(stop, errorTips);
            return false;
        }
        return true;
    }

    /**
     * Maps a file type to its bucket from the basic config; only PHOTO and VIDEO are mapped, and
     * other types, EDITED among them, keep the initial value.
     */
    private String getBucketName(UploadFileType fileType) {
        String bucketName = "";
        switch (fileType) {
            case PHOTO:
                bucketName = YCoreManager.getInstance().getBasicConfigBean().getBucketMap().getPHOTO();
                break;
            case VIDEO:
                bucketName = YCoreManager.getInstance().getBasicConfigBean().getBucketMap().getVIDEO();
                break;
        }
        return bucketName;
    }

}
