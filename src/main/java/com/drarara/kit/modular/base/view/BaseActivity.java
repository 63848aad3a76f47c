/*
 * Abstract activity that fixes the creation order for subclasses: baseInit registers with EventBus
 * and ActivityStack, and then beforeInitView, setContentLayout, getExtraData with the launching
 * Intent, initUI and afterInitView run in that order. onDestroy undoes both registrations before
 * the platform teardown.
 */
package com.drarara.kit.modular.base.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.drarara.kit.manager.ActivityStack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mContext;
    protected Resources mResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass hooks, so mContext and mResources are already set when those
        // hooks execute.
        baseInit();
        beforeInitView();
        setContentLayout();
        getExtraData(getIntent());
        initUI(savedInstanceState);
        afterInitView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) button closes this activity and consumes the event.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * register events
     */
    private void baseInit() {
        EventBus.getDefault().register(this);
        ActivityStack.getInstance().addActivity(this);
        this.mContext = this;

        this.mResources = this.getResources();
    }
    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }


    /**
     * 初始化之前
     */
    public abstract void beforeInitView();

    /**
     * 绑定布局
     */
    public abstract void setContentLayout();

    protected abstract void getExtraData(Intent intent);

    /**
     * 初始化页面数据
     *
     * @param savedInstanceState
     */
    protected abstract void initUI(Bundle savedInstanceState);

    /**
     * 初始化之后
     */
    public abstract void afterInitView();
}
