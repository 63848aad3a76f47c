/*
 * Abstract MVP fragment that inflates its layout once, keeps that root view across view
 * recreations, and calls initContentView and initData only the first time. It stays registered
 * with EventBus from onCreate to onDestroy. Its progress dialog must be built with createDialog
 * before showMessageDialog or closeMessageDialog do anything.
 */
package com.drarara.kit.modular.base.view;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsatra.repository.framework.mvp.base.presenter.impl.MvpBasePresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;
import com.belsatra.repository.framework.mvp.support.view.MvpFragment;
import com.belsatra.repository.view.MProgressDialog;
import com.belsatra.repository.view.MToast;
import com.belsatra.repository.view.ProgressDialogTimeOutListener;
import com.drarara.kit.R;
import com.drarara.kit.bean.EventBusBean;
import com.drarara.kit.manager.YCoreManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMvpFragment<V extends MvpView, P extends MvpBasePresenter<V>> extends MvpFragment<V, P> {
    protected Activity mContext;
    protected Resources mResources;

    //View是否已经初始化？
    private boolean isInit;
    /**
     * Null until createDialog runs; while it is null, the show and close calls do nothing.
     */
    private MProgressDialog progressDialog;
    /**
     * Cached root view that outlives each destroyed view, so the next onCreateView returns it
     * again.
     */
    private View viewContent;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
    }


    protected void createDialog(String message) {
        // Uses mContext, which onCreateView sets, so call this after the view exists. Each call
        // replaces the held dialog, and closeMessageDialog acts only on the most recent one.
        progressDialog = new MProgressDialog(mContext);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setTimeout(60);
        // The dialog is half the screen width by a quarter of it; e.g. 1080 px gives 540 by 270.
        progressDialog.setSize(YCoreManager.getInstance().getHalfScreenWidth(), (int) (YCoreManager.getInstance().getHalfScreenWidth() * 0.5));
        progressDialog.setTimeOutListener(new ProgressDialogTimeOutListener() {
            @Override
            public void onTimeOut(boolean isTimeOut) {
                // Shows the timeout toast only when the listener reports an actual timeout.
                if (isTimeOut) {
                    MToast.show(R.string.string_request_timeout);
                }
            }
        });
    }

    protected void closeMessageDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showMessageDialog() {
        // Skips showing while the host activity is finishing, so no window is attached to a
        // closing activity, and also skips when the dialog is already visible.
        if (progressDialog != null && !mContext.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused. mContext and mResources are set only on that
        // first pass, before initContentView so that it can use them.
        if (viewContent == null) {
            viewContent = inflater.inflate(getContentView(), container, false);
            this.mContext = getActivity();
            this.mResources = getResources();
            initContentView(viewContent);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) viewContent.getParent();
        if (parent != null) {
            parent.removeView(viewContent);
        }
        return viewContent;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isInit outlives view recreation, so initData runs once per fragment instance even though
        // onViewCreated runs for each new view.
        if (!isInit) {
            isInit = true;
            initData();
        }
    }


    public void initData() {

    }

    /**
     * 初始化布局
     *
     * @param view 当前被视为main的布局
     */
    public abstract void initContentView(View view);

    /**
     * 获取layout layoutId
     *
     * @return layout layoutId
     */
    public abstract int getContentView();


}
