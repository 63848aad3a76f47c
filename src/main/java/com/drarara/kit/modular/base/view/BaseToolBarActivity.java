/*
 * Wraps whatever a subclass passes to any setContentView overload in a shared toolbar layout, and
 * runs a fixed sequence of template hooks from onCreate. The activity stays registered with
 * EventBus from onCreate until onDestroy. The hooks run in this order: beforeInitView,
 * setContentLayout, getExtraData with the launch intent, initTopBar, initUI, then afterInitView.
 * mToolbar, mCustomTitle and mCustomPitch are only bound once a setContentView overload has run.
 * setCustomTitle, setCustomPitch and backVisible therefore depend on that call happening first,
 * normally inside setContentLayout. Pressing the home/up item finishes the activity.
 */
package com.drarara.kit.modular.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarara.kit.R;
import com.drarara.kit.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public abstract class BaseToolBarActivity extends AppCompatActivity {
    /**
     * Root LinearLayout inflated from the toolbar layout, with the subclass view appended to it;
     * every setContentView call replaces it with a freshly inflated one.
     */
    protected LinearLayout mContentView;

    protected Toolbar mToolbar;
    protected TextView mCustomTitle;
    protected TextView mCustomPitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // greenrobot EventBus rejects a subscriber class with no @Subscribe method, so the empty
        // onEventMainThread below keeps this call valid for every subclass; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        beforeInitView();
        // Runs before getExtraData, initTopBar and initUI, so the toolbar fields they may touch
        // are only bound if this hook calls setContentView.
        setContentLayout();
        getExtraData(getIntent());
        initTopBar(savedInstanceState);
        initUI(savedInstanceState);
        afterInitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public abstract void beforeInitView();

    public abstract void setContentLayout();

    protected abstract void getExtraData(Intent intent);

    protected abstract void initTopBar(Bundle savedInstanceState);

    protected abstract void initUI(Bundle savedInstanceState);

    public abstract void afterInitView();

    @Override
    public void setContentView(View view) {
        super.setContentView(setToolbarContent(view));
    }

    /**
     * Empty default handler delivered on the main thread; subclasses override it to react to
     * EventBusBean posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated without a parent, so the root's layout params are not kept; setToolbarContent
        // replaces them with MATCH_PARENT in both directions anyway.
        super.setContentView(setToolbarContent(LayoutInflater.from(this).inflate(layoutResID, null, false)));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params apply to the toolbar wrapper, not to the subclass view.
        super.setContentView(setToolbarContent(view), params);
    }

    protected void setCustomTitle(int titleRes) {
        // Clears the built-in toolbar title so only the custom TextView text is visible.
        mToolbar.setTitle("");
        mCustomTitle.setVisibility(View.VISIBLE);
        mCustomTitle.setText(titleRes);
    }

    protected void setCustomPitch(int pitchRes) {
        mCustomPitch.setVisibility(View.VISIBLE);
        mCustomPitch.setText(pitchRes);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isTouch;

        int itemId = item.getItemId();

        switch (itemId) {
            // This is the up arrow turned on by backVisible(true); returning true marks the click
            // as handled.
            case android.R.id.home:
                finish();
                isTouch = true;
                break;
            default:
                isTouch = super.onOptionsItemSelected(item);
                break;
        }

        return isTouch;
    }

    private View setToolbarContent(View view) {
        // A new wrapper is inflated on each call, so toolbar references from an earlier
        // setContentView call stop pointing at the visible views.
        mContentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_tool_bar_drarara, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mContentView.addView(view);
        loadToolBar(mContentView);

        return mContentView;
    }

    private void loadToolBar(LinearLayout contentView) {
        mToolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        // Zero start and end insets let the custom title views sit flush with the toolbar edges.
        mToolbar.setContentInsetsRelative(0, 0);
        // Makes getSupportActionBar non-null, which backVisible relies on.
        setSupportActionBar(mToolbar);
        mCustomTitle = (TextView) mToolbar.findViewById(R.id.tvTitle);
        mCustomPitch = (TextView) mToolbar.findViewById(R.id.tvPitch);
    }

    protected void backVisible(boolean isVisible) {
        ActionBar actionBar = getSupportActionBar();
        // Before any setContentView call there is no action bar, and the call does nothing.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isVisible);
            actionBar.setHomeButtonEnabled(isVisible);
        }
    }
}
