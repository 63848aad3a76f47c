/*
 * Abstract MVP activity that wraps every content view in a toolbar layout and runs a fixed
 * creation sequence after the MVP base onCreate. It registers with EventBus and ActivityStack,
 * colors the status bar, then calls beforeInitView, setContentLayout, getExtraData, initTopBar,
 * initUI and afterInitView. The overridden setContentView variants are what create mToolbar,
 * mCustomTitle and mCustomPitch, so the title helpers work only after one of them has run. A
 * string back stack is kept for subclasses, and the capture activity alone listens for
 * connectivity changes until it is destroyed.
 */
package com.drarara.kit.modular.base.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;
import com.belsatra.repository.framework.mvp.support.view.MvpActivity;
import com.drarara.kit.R;
import com.drarara.kit.bean.EventBusBean;
import com.drarara.kit.listener.NetBroadcastReceiver;
import com.drarara.kit.manager.ActivityStack;
import com.drarara.kit.modular.main.view.activity.YCoreVideoCaptureActivity;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> {
    protected Resources mResources;
    protected LinearLayout mContentView;

    protected Toolbar mToolbar;
    protected TextView mCustomTitle, mCustomPitch;

    /**
     * Raw Stack of entry names; each name appears at most once because addToBackStack removes an
     * existing copy before pushing.
     */
    protected Stack backStack = new Stack();
    protected NetBroadcastReceiver netBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ActivityStack.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(BaseMvpActivity.this, getResources().getColor(R.color.colorPrimary));
        mResources = getResources();
        beforeInitView();
        // The toolbar fields are assigned only when a setContentView variant runs, so this hook
        // must call one before initTopBar or any title helper touches mToolbar.
        setContentLayout();
        getExtraData(getIntent());
        initTopBar(savedInstanceState);
        initUI(savedInstanceState);
        afterInitView();
        baseAfterInitView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().removeActivity(this);
        // Unregisters only if a receiver was registered, so activities other than the capture one
        // skip this step.
        unRegisterNetBroadcast();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(setToolbarContent(view));
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // Inflating with a null parent leaves the view without parent layout params;
        // setToolbarContent then gives it match-parent ones.
        View view = LayoutInflater.from(this).inflate(layoutResId, null, false);
        super.setContentView(setToolbarContent(view));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(setToolbarContent(view), params);
    }

    /**
     * 设置标题
     *
     * @param resId 资源ID
     */
    protected void setCustomTitle(int resId) {
        // The built-in title is blanked so that only the custom TextView shows text.
        mToolbar.setTitle("");
        mCustomTitle.setVisibility(View.VISIBLE);
        mCustomTitle.setText(resId);
    }

    protected void setCustomTitle(String customTitle) {
        mToolbar.setTitle("");
        mCustomTitle.setVisibility(View.VISIBLE);
        mCustomTitle.setText(customTitle);
    }

    protected void setCustomPitch(int resId) {
        mCustomPitch.setVisibility(View.VISIBLE);
        mCustomPitch.setText(resId);
    }

    protected void displayCustomPitch(int visibility) {
        mCustomPitch.setVisibility(visibility);
    }

    /**
     * base 基础设置;toolBar
     *
     * @param content
     * @return
     */
    private View setToolbarContent(View content) {
        // Inflates a fresh wrapper on each call and appends the content to it, so each
        // setContentView replaces mContentView, mToolbar and the custom title views.
        mContentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_tool_bar_drarara, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(params);
        mContentView.addView(content);
        loadToolBar(mContentView);
        return mContentView;
    }

    /**
     * 加载 toolBar
     */
    private void loadToolBar(LinearLayout linearLayout) {
        mToolbar = (Toolbar) linearLayout.findViewById(R.id.toolbar);
        // The support action bar is set from this toolbar before tvTitle and tvPitch are looked up
        // inside it.
        mToolbar.setContentInsetsRelative(0, 0);
        setSupportActionBar(mToolbar);
        mCustomTitle = (TextView) mToolbar.findViewById(R.id.tvTitle);
        mCustomPitch = (TextView) mToolbar.findViewById(R.id.tvPitch);
    }

    /**
     * 设置返回按钮是否显示
     *
     * @param backVisible
     */
    protected void backVisible(boolean backVisible) {
        ActionBar actionBar = getSupportActionBar();
        // Does nothing when no support action bar is set yet, such as before setContentView.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(backVisible);
            actionBar.setHomeButtonEnabled(backVisible);
        }
    }

    protected abstract void initTopBar(Bundle savedInstanceState);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 设置回退栈
     *
     * @param entryName
     */
    protected void addToBackStack(String entryName) {
        // Moves an existing entry to the top: the stack [a, b, c] with "a" added becomes [b, c,
        // a]. search returns -1 only when the name is absent.
        if (!backStack.empty() && -1 != backStack.search(entryName)) {
            backStack.remove(entryName);
        }
        backStack.push(entryName);
    }

    /**
     * Discards the top entry, then pops and returns the one beneath it, so both leave the stack;
     * returns "" when fewer than two entries exist. For example, [a, b, c] returns "b" and leaves
     * [a].
     */
    protected String popFormBackStack() {
        if (backStack.empty()) {
            return "";
        }
        backStack.pop();
        if (backStack.isEmpty()) {
            return "";
        }
        return backStack.pop().toString();
    }

    protected boolean popFormBackStack(String entryName) {
        // Removes the first matching entry wherever it sits and reports whether one was found.
        return backStack.remove(entryName);
    }

    /**
     * 补充执行
     */
    private void baseAfterInitView() {
        // Only YCoreVideoCaptureActivity and its subclasses register the connectivity receiver.
        if (BaseMvpActivity.this instanceof YCoreVideoCaptureActivity) {
            registerNetBroadcast();
        }
    }

    /**
     * 注册网络广播监听
     */
    private void registerNetBroadcast() {
        // The null check stops a second call from registering another receiver.
        if (netBroadcastReceiver == null) {
            netBroadcastReceiver = new NetBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netBroadcastReceiver, filter);
        }
    }

    /**
     * 注销网络广播监听
     */
    private void unRegisterNetBroadcast() {
        if (netBroadcastReceiver != null) {
            unregisterReceiver(netBroadcastReceiver);
            netBroadcastReceiver = null;
        }
    }

    protected abstract void getExtraData(Intent intent);

    protected abstract void initUI(Bundle savedInstanceState);


    /**
     * 初始化之后
     */
    public abstract void afterInitView();


    /**
     * 初始化之前
     */
    public abstract void beforeInitView();


    /**
     * 绑定布局
     */
    public abstract void setContentLayout();


}
