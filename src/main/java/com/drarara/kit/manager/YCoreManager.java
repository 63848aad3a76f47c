/*
 * Holds the SDK's application context and session state (token info, VCS parameters, user, basic
 * configuration) behind one process-wide instance with plain accessors. init must run first: it
 * stores the context, initializes Fresco, the toast helper, WifiSwitch and NoHttp, and then opens
 * the database through DatabaseManager. It also backs up product tips: saveTipsContent deep-copies
 * titles and text under a product id, and getTipsContent copies the newest copy for an id back
 * onto a fresh tips list.
 */
package com.drarara.kit.manager;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.belsatra.repository.utils.ScreenUtils;
import com.belsatra.repository.utils.SerializeUtils;
import com.belsatra.repository.view.DisplayToast;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.drarara.kit.bean.UserBean;
import com.drarara.kit.bean.VcsParams;
import com.drarara.kit.bean.basicConfig.BasicConfigBean;
import com.drarara.kit.bean.basicConfig.ChildTipsBean;
import com.drarara.kit.bean.basicConfig.ProductBean;
import com.drarara.kit.bean.basicConfig.ProductTipsBean;
import com.drarara.kit.bean.basicConfig.TokenInfoBean;
import com.drarara.kit.type.WifiSwitch;
import com.drarara.kit.util.CommonUtils;
import com.drarara.kit.util.PreferenceCache;

import java.util.ArrayList;
import java.util.List;

public class YCoreManager {
    private static YCoreManager instance = null;
    private Context mContext = null;
    private int screenWidth = 0;
    private TokenInfoBean mTokenInfoBean;//token
    private VcsParams vcsParams;
    private UserBean userBean;
    private BasicConfigBean basicConfigBean;

    /**
     * Scratch reference that each save or lookup overwrites, so it reflects only the last call.
     */
    private List<ProductTipsBean> tipsBackup;

    /**
     * Grows by one entry per saveTipsContent call and is not pruned in this class, so repeated
     * saves for one id leave older copies in the list.
     */
    private List<ProductBean> mProductBeanList = new ArrayList<>();

    public TokenInfoBean getTokenInfoBean() {
        return mTokenInfoBean;
    }

    public void setTokenInfoBean(TokenInfoBean tokenInfoBean) {
        this.mTokenInfoBean = tokenInfoBean;
    }

    public VcsParams getVcsParams() {
        return vcsParams;
    }

    public void setVcsParams(VcsParams vcsParams) {
        this.vcsParams = vcsParams;
    }

    public int getHalfScreenWidth() {
        // Half the screen width; e.g. 1080 px gives 540. Needs init()
        // to have stored the context first.
        return (int) (ScreenUtils.getScreenWidth(mContext) * 0.5);
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public static YCoreManager getInstance() {
        // Locking on the class object makes the single instance get created once, even with
        // concurrent first callers.
        synchronized (YCoreManager.class) {
            if (instance == null) {
                instance = new YCoreManager();
            }
        }
        return instance;
    }

    /**
     * check whether user info is available, restoring it from the cache if needed
     *
     * @return boolean
     */
    public boolean isCheckUserStatus() {
        boolean isCheck;
        // A held user counts as available without rechecking. Only when none is held does it read
        // the serialized "user" preference and keep the result; an empty preference or a null
        // result from deserialization yields false.
        if (userBean == null) {
            String userIn = PreferenceCache.getInstance().getString("user");
            if (!TextUtils.isEmpty(userIn)) {
                userBean = (UserBean) SerializeUtils.deserialize(userIn);
                isCheck = userBean != null;
            } else {
                isCheck = false;
            }
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    public Context getContext() {
        // Fails fast with the Preconditions exception when init has not stored a context yet.
        return Preconditions.checkNotNull(mContext);
    }

    public String getString(int id) {
        Preconditions.checkNotNull(mContext);
        return mContext.getString(id);
    }

    /**
     * init module
     *
     * @param context
     */
    public void init(Context context) {
        // Throws before touching any state when CommonUtils reports expiry, so a caught failure
        // leaves the manager uninitialized.
        if (CommonUtils.isExpired()){
            throw new RuntimeException("当前SDK不能使用");
        }
        // Only the first call stores a context, and it keeps the application context rather than
        // the one passed, so the held Context does not keep an Activity alive.
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        //init Fresco
        Fresco.initialize(mContext);
        //init toast module
        DisplayToast.getInstance().init(mContext);
        WifiSwitch.init();
        //init nohttp
        Logger.setTag("NoHttpSample");
        Logger.setDebug(false);
        // Both timeouts are 60000 ms, or 60 s. The cache and cookie stores are database-backed and
        // enabled, and requests go through the OkHttp executor.
        NoHttp.initialize(mContext, new NoHttp.Config()
                .setConnectTimeout(60000)
                .setReadTimeout(60000)
                .setCacheStore(new DBCacheStore(mContext).setEnable(true))
                .setCookieStore(new DBCookieStore(mContext).setEnable(true))
                .setNetworkExecutor(new OkHttpNetworkExecutor()));

        // Called last so the database helper can read the context stored above.
        DatabaseManager.getInstance();
    }

    public BasicConfigBean getBasicConfigBean() {
        return basicConfigBean;
    }

    public void setBasicConfigBean(BasicConfigBean basicConfigBean) {
        this.basicConfigBean = basicConfigBean;
    }


    public boolean getTipsContent(List<ProductTipsBean> tipsBeans, String productId) {
        boolean isBackup = false;
        if (tipsBeans == null) {
            return isBackup;
        }
        // Cleared first so that an id with no saved entry leaves no stale backup from an earlier
        // call.
        tipsBackup = null;
        // saveTipsContent appends without replacing, so the search runs from the end: the newest
        // entry for the id wins.
        for (int i = mProductBeanList.size() - 1; i >= 0; i--) {
            if (productId.equals(mProductBeanList.get(i).getId())) {
                tipsBackup = mProductBeanList.get(i).getTips();
                break;
            }
        }

        if (tipsBackup == null || tipsBackup.size() == 0) {
            return isBackup;
        }
        isBackup = true;
        // Copies by position, so the target needs at least as many groups and children as the
        // backup. Only titles, content and subtitles are overwritten. Example: a backup of 2
        // groups with 3 children each fills groups 0–1 and children 0–2.
        for (int i = 0; i < tipsBackup.size(); i++) {
            tipsBeans.get(i).setMainTitle(tipsBackup.get(i).getMainTitle());
            for (int j = 0; j < tipsBackup.get(i).getTipsList().size(); j++) {
                tipsBeans.get(i).getTipsList().get(j).setContent(tipsBackup.get(i).getTipsList().get(j).getContent());
                tipsBeans.get(i).getTipsList().get(j).setSubtitle(tipsBackup.get(i).getTipsList().get(j).getSubtitle());
            }
        }
        return isBackup;
    }

    public void saveTipsContent(List<ProductTipsBean> tipsBeans, String productId) {
        // Builds new beans that hold only the title, content and subtitle, so later edits to the
        // passed beans leave the backup unchanged.
        tipsBackup = new ArrayList<>();
        for (int i = 0; i < tipsBeans.size(); i++) {
            ProductTipsBean productTipsBean = new ProductTipsBean();
            productTipsBean.setMainTitle(tipsBeans.get(i).getMainTitle());   //备份数据

            List<ChildTipsBean> childTipsBeans = new ArrayList<>();
            for (int j = 0; j < tipsBeans.get(i).getTipsList().size(); j++) {
                ChildTipsBean childTipsBean = new ChildTipsBean();
                childTipsBean.setContent(tipsBeans.get(i).getTipsList().get(j).getContent());
                childTipsBean.setSubtitle(tipsBeans.get(i).getTipsList().get(j).getSubtitle());
                childTipsBeans.add(childTipsBean);
            }
            productTipsBean.setTipsList(childTipsBeans);
            tipsBackup.add(productTipsBean);
        }
        ProductBean productBean = new ProductBean();
        productBean.setId(productId);
        productBean.setTips(tipsBackup);
        mProductBeanList.add(productBean);
    }
}
