/*
 * Launches and hosts a video-capture flow: the static startActivity checks the caller's
 * parameters, stores them and an encrypted token in the YCoreManager singleton, then opens this
 * screen. On creation a loading fragment is committed, runtime permissions are requested and a
 * basic-config request goes out through MainPresenter. Its success callback stores the config,
 * resumes pending uploads, shows the tab passed in the intent and decides whether the business
 * form starts fresh. Tabs are fragments added once to one container and toggled by hide/show, and
 * currentType drives the title, menu and back handling. Fragment callbacks and EventBus events
 * move the user between the list and the form.
 */
package com.drarara.kit.modular.main.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsatra.repository.util.NetworkUtils;
import com.belsatra.repository.view.MToast;
import com.drarara.kit.R;
import com.drarara.kit.util.PermissionNames;
import com.drarara.kit.bean.EventBusBean;
import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.bean.UserBean;
import com.drarara.kit.bean.UserInfoBean;
import com.drarara.kit.bean.VcsParams;
import com.drarara.kit.bean.basicConfig.BasicConfigBean;
import com.drarara.kit.bean.basicConfig.TokenInfoBean;
import com.drarara.kit.db.TransactionBeanDb;
import com.drarara.kit.listener.TransactionActionListener;
import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.manager.ActivityStack;
import com.drarara.kit.manager.UploadManager;
import com.drarara.kit.modular.base.view.BaseMvpActivity;
import com.drarara.kit.modular.main.presenter.MainPresenter;
import com.drarara.kit.modular.main.view.MainView;
import com.drarara.kit.modular.main.view.fragment.BusinessFragment;
import com.drarara.kit.modular.main.view.fragment.DataLoadingFragment;
import com.drarara.kit.modular.main.view.fragment.MineFragment;
import com.drarara.kit.type.MainTabType;
import com.drarara.kit.type.ApiRequestType;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.EventType;
import com.drarara.kit.util.CommonUtils;
import com.drarara.kit.widget.BaseDialog;
import com.drarara.kit.widget.IndexMenuPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives presenter results as MainView and fragment actions as TransactionActionListener, so
 * every tab switch ends in setTabSelection.
 */
public class YCoreVideoCaptureActivity extends BaseMvpActivity<MainView, MainPresenter> implements View.OnClickListener
        , TransactionActionListener, MainView{
    /**
     * Assigned in getExtraData and used by every later setTabSelection call.
     */
    private FragmentManager fragmentManager;
    /**
     * Re-created by each setTabSelection call, because a committed transaction cannot be reused.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Each fragment stays null until added to the container; initAllFragment and hideFragments use
     * null to mean "not yet added".
     */
    MineFragment mineFragment;
    BusinessFragment businessFragment;
    DataLoadingFragment dataLoadingFragment;
    /**
     * Shown while the network is down; tapping it opens system settings.
     */
    TextView tvPrompt;
    /**
     * Built on the first loadMore call and reused after that.
     */
    IndexMenuPopup indexMenuPopup;
    /**
     * 当前要显示的是哪个页面
     */
    private MainTabType currentType = MainTabType.TAB_DEFAULT;

    /**
     * Separator placed after each part by getUserName.
     */
    private final static String JOINT_USERNAME = "_";
    /**
     * Each check shows a toast and returns without starting the screen, in this order: sysId,
     * branch type, company, agent code, then the intermediary code (required only when branch type
     * is "HA"). A missing context throws instead.
     */
    public static void startActivity(Activity activity, MainTabType type, VcsParams vcsParams) {
        if(null == YCoreManager.getInstance().getContext())
            throw new RuntimeException("VcsKit未初始化");
        String sysId = vcsParams.getSysId();
        if(TextUtils.isEmpty(sysId)){
            MToast.show("系统/中支号不能为空");
            return ;
        }
      String   branchType = vcsParams.getBranchtype();
        if(TextUtils.isEmpty(branchType)){
            MToast.show("渠道号不能为空");
            return ;
        }
        String  agentComCode = vcsParams.getAgntcoy();
        if(TextUtils.isEmpty(agentComCode)){
            MToast.show("公司号不能为空");
            return ;
        }
        String agentCode = vcsParams.getAgentCode();
        if(TextUtils.isEmpty(agentCode)){
            MToast.show("工号不能为空");
            return ;
        }
        String   zjOrgNo = vcsParams.getZjOrgNo();
        if("HA".equals(branchType) && TextUtils.isEmpty(zjOrgNo)){
            MToast.show("HA公司渠道，必须填写中介机构码");
            return ;
        }
        // A null id becomes "", so later reads such as byTransactionIdToBean get a non-null string
        // that still counts as empty.
        if(TextUtils.isEmpty(vcsParams.getTransactionId())){
            vcsParams.setTransactionId("");
        }

        Bundle bundle = new Bundle();
        // The parameters and user must be in the singleton before launch, because getBaseConfig,
        // restoreUpload and byTransactionIdToBean read them from there.
        YCoreManager.getInstance().setVcsParams(vcsParams);

        //保存用户信息
        UserInfoBean userInfoBean = new UserInfoBean();
        // The agent code doubles as the user name, and restoreUpload looks up pending uploads by
        // this name.
        userInfoBean.setName(vcsParams.getAgentCode());   //工号
        userInfoBean.setCnName("我");
        //保存token
        TokenInfoBean tokenInfoBean = new TokenInfoBean(branchType, agentComCode, agentCode, sysId, zjOrgNo);
        UserBean userBean = new UserBean();
        // The token packs all five checked values and is encrypted by CommonUtils; getBaseConfig
        // sends it only when it is non-empty.
        userBean.setVcsToken(CommonUtils.encryptToken(tokenInfoBean));
        userBean.setUser(userInfoBean);
        YCoreManager.getInstance().setUserBean(userBean);
        UploadManager.getInstance().refreshCmsToken(false, ApiRequestType.CMS_TOKEN);
        // Read back in getExtraData as the tab to show once the config has loaded.
        bundle.putSerializable("http_start_key", type);
        ActivityStack.startActivity(activity, YCoreVideoCaptureActivity.class, bundle);
    }

    /**
     * 组合用户名
     */
    private static String getUserName(VcsParams vcsParams){
        // Example: branch "A", company "B", sysId "C", empty intermediary code, agent "D" gives
        // "A_B_C__D_". An empty or null code yields a doubled separator rather than "null", and
        // the string always ends with the separator.
        return vcsParams.getBranchtype() + JOINT_USERNAME + vcsParams.getAgntcoy() + JOINT_USERNAME
                + vcsParams.getSysId() + JOINT_USERNAME + (TextUtils.isEmpty(vcsParams.getZjOrgNo())?"":vcsParams.getZjOrgNo()) + JOINT_USERNAME
                + vcsParams.getAgentCode() + JOINT_USERNAME;
    }



    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main_drarara);
        // Must be bound here, because onResume and onNetWorkChange change its visibility without a
        // null check.
        tvPrompt = findViewById(R.id.tvPrompt);
        tvPrompt.setOnClickListener(this);
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void afterInitView() {

    }

    @Override
    protected void getExtraData(Intent intent) {
        // The manager is kept for setTabSelection. The loading fragment is committed at once, so
        // it is visible while the config request runs.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if(dataLoadingFragment == null){
            dataLoadingFragment = new DataLoadingFragment();
            fragmentTransaction.add(R.id.mContainerView, dataLoadingFragment);
            fragmentTransaction.show(dataLoadingFragment);
            fragmentTransaction.commit();
        }
        if (intent != null) {
            // The requested tab is only stored here; onSuccessResult is what shows it.
            currentType = (MainTabType) intent.getSerializableExtra("http_start_key");
        }
        setCustomTitle("");
    }

    @Override
    protected void initTopBar(Bundle savedInstanceState) {
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // Both requests start together, and the config request does not wait for the permission
        // answer.
        getPermission();
        getBaseConfig();
    }


    /**
     * 获取部分基本配置。
     */
    private void getBaseConfig() {
        // The request is sent only when user-status checking is on and a token exists; otherwise
        // this method leaves the loading tab in place.
        if (YCoreManager.getInstance().isCheckUserStatus()) {
            String vcsToken = YCoreManager.getInstance().getUserBean().getVcsToken();
            if (!TextUtils.isEmpty(vcsToken)) {
                Map<String, String> params = new HashMap<>();
                // Device model, OS release and the SDK version name from resources go to the
                // server as request parameters.
                params.put("MobileModel", android.os.Build.MODEL);
                params.put("SystemVersion", android.os.Build.VERSION.RELEASE);
                String versionName = getResources().getString(R.string.sdk_version_name);
                params.put("AppVersion",versionName);
                getPresenter().getBaseConfig(this,vcsToken,ApiRequestType.BASIC_CONFIG,params);
            }
        }
    }

    /**
     * 根据传入的类型来设置选中的tab页。
     *
     * @param type
     */
    private void setTabSelection(MainTabType type) {
        // Ensures every fragment exists, hides all of them, then shows only the one for the type.
        // TAB_DEFAULT shows the loading fragment.
        currentType = type;
        fragmentTransaction = fragmentManager.beginTransaction();
        initAllFragment(fragmentTransaction);
        hideFragments(fragmentTransaction);
        switch (type) {
            case TAB_MINE:
                tabMine(fragmentTransaction);
                break;
            case TAB_BUSINESS:
                tabBusiness(fragmentTransaction);
                break;
            case TAB_DEFAULT:
                tabDateLoading(fragmentTransaction);
                break;
        }
        // Makes onPrepareOptionsMenu run again so the back arrow and the more-action follow the
        // new tab.
        invalidateOptionsMenu();
        // Allows the commit after the activity's state is saved, since this is reached from async
        // results and events; such a change can be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 创建并添加尚未初始化的Fragment。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */

    private void initAllFragment(FragmentTransaction transaction) {
        if (mineFragment == null) {
            // The list fragment is created for locally saved transactions.
            mineFragment = MineFragment.newInstance(TransactionStatus.TRANSACTION_STATUS_LOCAL_SAVED);
            transaction.add(R.id.mContainerView, mineFragment);

        }
        if (businessFragment == null) {
            businessFragment = BusinessFragment.newInstance();
            transaction.add(R.id.mContainerView, businessFragment);

        }
        // Normally already added by getExtraData; this check keeps it from being added twice.
        if (dataLoadingFragment == null) {
            dataLoadingFragment = new DataLoadingFragment();
            transaction.add(R.id.mContainerView, dataLoadingFragment);
        }
    }

    /**
     * 显示交易列表
     */
    private void tabMine(FragmentTransaction transaction) {
        setCustomTitle(R.string.mine_title);
        transaction.show(mineFragment);
    }

    /**
     * 显示业务层。
     */
    private void tabBusiness(FragmentTransaction transaction) {
        // onOpenBusinessForm(TransactionBean) overwrites this title with the modify title right
        // after.
        setCustomTitle(R.string.business_title);
        transaction.show(businessFragment);
    }
    /**
     * 显示数据加载层。
     */
    private void tabDateLoading(FragmentTransaction transaction) {
        transaction.show(dataLoadingFragment);
    }

    /**
     * 隐藏所有的Fragment。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (businessFragment != null) {
            transaction.hide(businessFragment);
        }
        if (dataLoadingFragment != null){
            transaction.hide(dataLoadingFragment);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both actions are hidden first, and only the business tab turns the more-action back on.
        // The mine and business tabs return true; any other type defers to the superclass.
        menu.findItem(R.id.actionSearch).setVisible(false);
        menu.findItem(R.id.actionMore).setVisible(false);
        boolean show = true;
        switch (currentType) {
            case TAB_MINE:
                backVisible(true);
                break;
            case TAB_BUSINESS:
                backVisible(true);
                menu.findItem(R.id.actionMore).setVisible(true);
                break;
            default:
                show = super.onPrepareOptionsMenu(menu);
                break;
        }
        return show;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_index, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBack();
        } else if (id == R.id.actionMore) {
            // The more-action does nothing outside the business tab.
            if (currentType == MainTabType.TAB_BUSINESS) {
                loadMore();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * On the business tab: if the fragment reports it cannot go back, a confirm dialog asks before
     * going to the list. Otherwise a newly created transaction leaves the activity, and an
     * existing one returns to the list. On the mine tab the activity is left, and on other tabs
     * nothing happens.
     */
    private void onBack() {
        if (currentType == MainTabType.TAB_BUSINESS) {
            if (!businessFragment.canBack()) {
                showTipsDialog(MainTabType.TAB_MINE, false);
            } else {
                if (businessFragment.isNewCreateTransaction()) {
                    onBackPressed();
                } else {
                    setTabSelection(MainTabType.TAB_MINE);
                }
            }
        } else if (currentType == MainTabType.TAB_MINE) {
            onBackPressed();
        }
    }

    private void loadMore() {
        if (indexMenuPopup == null) {
            indexMenuPopup = new IndexMenuPopup(this);
        }
        // The callback is set again on each open. Save and submit act only on the business tab,
        // and the list option asks for confirmation when the form cannot go back.
        indexMenuPopup.setCallBack(new IndexMenuPopup.CallBack() {
            @Override
            public void onOptionSelected(int which) {
                switch (which) {
                    case IndexMenuPopup.OPTION_SAVE: {
                        if (currentType == MainTabType.TAB_BUSINESS) {
                            businessFragment.save();
                        }
                    }
                    break;
                    case IndexMenuPopup.OPTION_SUBMIT: {
                        if (currentType == MainTabType.TAB_BUSINESS) {
                            businessFragment.submit();
                        }
                    }
                    break;
                    case IndexMenuPopup.OPTION_LIST: {
                        if (!businessFragment.canBack()) {
                            showTipsDialog(MainTabType.TAB_MINE, true);
                        } else {
                            onTabMine();
                        }
                    }
                    break;
                }
            }
        });
        indexMenuPopup.show(mToolbar);
        // Dims the window while the popup is open; the dismiss listener sets the alpha back to
        // 1.0.
        backgroundAlpha(0.3f);
        indexMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window through its layout attributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void onTabMine() {
        setTabSelection(MainTabType.TAB_MINE);
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    public void onVideoRecordClick(String mine, boolean callBackState) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvPrompt) {
            // The prompt is shown when offline, and tapping it hands off to the system settings.
            CommonUtils.openSystemSettings(this);
        }
    }

    /**
     * 点击修改按钮。
     *
     * @param transactionBean
     */
    @Override
    public void onOpenBusinessForm(TransactionBean transactionBean) {
        // setTabSelection shows the form with the plain business title. The modify title then
        // replaces it, and updateTransaction runs after the fragment is shown.
        currentType = MainTabType.TAB_BUSINESS;
        setTabSelection(currentType);
        setCustomTitle(R.string.business_modify_title);
        businessFragment.updateTransaction(transactionBean);
    }

    public void onOpenBusinessForm() {
        currentType = MainTabType.TAB_BUSINESS;
        setTabSelection(currentType);
    }

    /**
     * 表单保存后，切换到交易列表。
     *
     * @param transactionBean
     */
    @Override
    public void onBusinessFormSaved(TransactionBean transactionBean) {
        // Switches to the list first, then posts ADD_TRANSACTION so EventBus subscribers get the
        // saved bean.
        currentType = MainTabType.TAB_MINE;
        setTabSelection(currentType);
        sendAddTransactionMessage(transactionBean);
    }

    public void onOpenMineForm() {
        currentType = MainTabType.TAB_MINE;
        setTabSelection(currentType);
    }


    @Override
    public void uploadTransaction(TransactionBean transactionBean) {
        // Switches to the list before queuing the upload. The overload below queues first, shows a
        // toast, then switches; both post ADD_TRANSACTION.
        onOpenMineForm();
        UploadManager.getInstance().addTransaction(transactionBean);
        sendAddTransactionMessage(transactionBean);
    }

    @Override
    public void uploadTransaction(TransactionBean transactionBean, boolean isBeiYongTransaction) {
        UploadManager.getInstance().addTransaction(transactionBean);
        MToast.show(R.string.tips_create_upload_task_success);
        onOpenMineForm();
        sendAddTransactionMessage(transactionBean);
    }

    /**
     * 发送添加交易的消息
     *
     * @param transactionBean
     */
    private void sendAddTransactionMessage(TransactionBean transactionBean) {
        // Posted on the default EventBus, so any registered subscriber receives it.
        EventBusBean eventBean = new EventBusBean();
        eventBean.setEventBusType(EventType.ADD_TRANSACTION);
        eventBean.setTransactionBean(transactionBean);
        EventBus.getDefault().post(eventBean);
    }

    /**
     * The parameter shadows the field and is the tab to go to if the user confirms. The message is
     * parsed as HTML, cancel only dismisses, and OK runs okCancel.
     */
    private void showTipsDialog(final MainTabType currentType, final boolean callBackState) {
        String content = getString(R.string.business_tips_exit);
        Spanned msg = Html.fromHtml(content);
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitleText(R.string.tips_title)
                .setMessage(msg)
                .setButton(0, R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setButton(2, R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        okCancel(currentType, callBackState);
                    }
                })
                .setCloseVisible(View.VISIBLE)
                .show();
    }

    /**
     * 点击确定按钮之后，返回键的处理。
     *
     * @param currentType 将要转换的Tab
     * @param callBackState   是否直接切换到交易列表
     */
    private void okCancel(MainTabType currentType, boolean callBackState) {
        // The special handling happens only while the field is still on the business tab. With
        // callBackState true it goes straight to the list. Otherwise a newly created transaction
        // leaves the activity, and an existing one resets the list data and falls through. Example
        // from onBack: business tab, existing transaction, false leads to resetListData, then
        // TAB_MINE.
        if (this.currentType == MainTabType.TAB_BUSINESS) {
            if (callBackState) {
                onTabMine();
                return;
            } else {
                if (businessFragment.isNewCreateTransaction()) {
                    onBackPressed();
                    return;
                }
                businessFragment.resetListData();
            }
        }
        // From other tabs, or after the reset above, the target tab is shown when it is non-null.
        if (currentType != null) {
            this.currentType = currentType;
            setTabSelection(this.currentType);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the prompt follows the network state even if a
        // change event was missed.
        boolean network_connected = NetworkUtils.isNetworkConnected(this);
        CommonUtils.setViewHidden(tvPrompt, network_connected);
    }

    @Override
    public void onEventMainThread(EventBusBean eventBean) {
        // Event types not listed are ignored. GET_BASIC_CONFIG requests the config again, and a
        // success repeats the whole onSuccessResult sequence.
        switch (eventBean.getEventBusType()) {
            case NETWORK_CHANGE:
                onNetWorkChange();
                break;
            case SKIP_MINE:
                onOpenMineForm();
                break;
            case GET_BASIC_CONFIG:
                getBaseConfig();
                break;
        }
    }

    private void onNetWorkChange() {
        // A reconnect also resumes the pending uploads.
        if (NetworkUtils.isNetworkConnected(this)) {
            tvPrompt.setVisibility(View.GONE);
            restoreUpload();
        } else {
            tvPrompt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessResult(BasicConfigBean basicConfigBean) {
        // Order matters: the config is stored before uploads resume, and setTabSelection creates
        // businessFragment before byTransactionIdToBean uses it. REJECT_TYPE is then posted for
        // subscribers.
        YCoreManager.getInstance().setBasicConfigBean(basicConfigBean);
        restoreUpload();
        setTabSelection(currentType);
        byTransactionIdToBean();

        //发送拒绝类型
        EventBusBean eventBean = new EventBusBean();
        eventBean.setEventBusType(EventType.REJECT_TYPE);
        EventBus.getDefault().post(eventBean);
    }

    /**
     * 根据TransactionId 查询TransactionBean，查询不到时跳转到新增表单界面。
     */
    private void byTransactionIdToBean() {
        // Non-null when the screen was opened through startActivity, which turns a missing id into
        // "".
        String transactionId = YCoreManager.getInstance().getVcsParams().getTransactionId();
        // Only the business tab is checked. Temporary records (only those rows, not the saved ones
        // with the same id) are deleted from the database and dropped from the list. If nothing
        // remains, the form is cleared for a new entry. Example: two records, one temporary,
        // leaves one, so the form is not cleared.
        if(currentType == MainTabType.TAB_BUSINESS){
            if(!TextUtils.isEmpty(transactionId) || businessFragment == null) {
                // Rows are matched by agent code and transaction id.
                List<TransactionBean> lists = TransactionBeanDb.queryByUserAndTransactionId(YCoreManager.getInstance().getVcsParams().getAgentCode(),transactionId);
                Iterator<TransactionBean> iterator = lists.iterator();
                while (iterator.hasNext()) {
                    TransactionBean transactionBean = iterator.next();
                    if (transactionBean.getType() == TransactionStatus.TRANSACTION_STATUS_TEMP) { //过滤掉状态为 “临时的”
                        TransactionBeanDb.delete(transactionBean);
                        iterator.remove();
                    }
                }
                if(lists.size() == 0){//查询不到相关交易时，跳转到新增表单界面。
                    businessFragment.clearCacheForNew();
                }
            }else {//TransactionId为空的时候，直接跳转到新增界面。
                // An empty id always means a new entry.
                businessFragment.clearCacheForNew();
            }
        }
    }

    /**
     * 重启视频上传。
     */
    private void restoreUpload() {
        // Pending uploads are queued only while no upload is running, so the same transactions are
        // not queued twice. The query uses the stored user name, which is the agent code.
        boolean isRunning = UploadManager.getInstance().isRunning();
        String name = YCoreManager.getInstance().getUserBean().getUser().getName();
        if (!isRunning) {
            List<TransactionBean> list = TransactionBeanDb.queryPendingByUser(name);
            if (list.size() > 0) {
                // The toast and the queuing happen only when at least one pending transaction is
                // found.
                MToast.show(R.string.string_restore_upload_task);
                UploadManager.getInstance().addTransactions(list);
            }
        }
    }

    @Override
    public void onFailedResult(String errorMsg) {
        // A config failure closes the screen after the message is shown.
        MToast.show(errorMsg);
        finish();
    }

    @Override
    public void onSuccessResult(String result, int requestCode) {
    }


    @TargetApi(23)
    private void getPermission() {
        // Runtime checks apply only on API 23 and above. Only permissions not yet granted are
        // requested, so if all five are granted no request or dialog follows.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> mPerMissionList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                mPerMissionList.add(Manifest.permission.CAMERA);
            if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                mPerMissionList.add(Manifest.permission.READ_CALENDAR);
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                mPerMissionList.add(Manifest.permission.RECORD_AUDIO);
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                mPerMissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                mPerMissionList.add(Manifest.permission.READ_PHONE_STATE);
            if (mPerMissionList.size() > 0) {
                String[] perMissionArr = new String[mPerMissionList.size()];
                for (int i = 0; i < mPerMissionList.size(); i++) {
                    perMissionArr[i] = mPerMissionList.get(i);
                }
                requestPermissions(perMissionArr, 0x7f);
            }
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions again instead of reading grantResults, and ignores requestCode.
        // Example: camera and audio denied gives "cameraLabel,audioLabel" once the trailing comma
        // is removed, followed by the explanation text.
        StringBuffer perNames = new StringBuffer();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                perNames.append(PermissionNames.getPermissionLabel(permission) + ",");
        }
        // An empty buffer means everything was granted, so no dialog is shown.
        if (perNames.length() != 0) {
            perNames.deleteCharAt(perNames.length() - 1);
            perNames.append(getString(R.string.permisson_dialog_content));
            final BaseDialog dialog = new BaseDialog(this);
            dialog.setTitleText(R.string.permission_dialog_title)
                    .setMessage(perNames.toString())
                    .setButton(0, R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setButton(2, R.string.permission_dialog_to_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                            // Opens this package's app-details settings page so the user can grant
                            // the denied permissions there.
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .show();
        }
    }
}
