/*
 * Keeps a process-wide list of live activities that the base activity classes add on creation and
 * remove on destruction. It also offers static helpers that build an explicit Intent to launch an
 * activity. addActivity finishes and drops any earlier YCoreVideoCaptureActivity before recording
 * a new one, so at most one of that type stays listed.
 */
package com.drarara.kit.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarara.kit.modular.main.view.activity.YCoreVideoCaptureActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance = null;
    //管理 activity 的栈
    private List<Activity> activities = new LinkedList<Activity>();

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 在activity中注册
     *
     * @param activity
     */
    public void addActivity(Activity activity) {

        // When a new capture activity arrives, each older capture activity still listed is
        // finished and removed through the iterator, which avoids a
        // ConcurrentModificationException from removing inside the loop.
        if (activity instanceof YCoreVideoCaptureActivity) {
            for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
                Activity ac = it.next();
                if (ac instanceof YCoreVideoCaptureActivity) {
                    ac.finish();
                    it.remove();
                }
            }
        }
        activities.add(activity);
    }

    /**
     * activity销毁的时候反注册
     */
    public void removeActivity(Activity activity) {
        for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
            Activity ac = it.next();
            // Matches by reference, and the loop continues past a match, so duplicate
            // registrations of the same instance are all removed.
            if (ac == activity) {
                it.remove();
            }
        }
    }

    /**
     * @param mContext   当前上下文
     * @param mClass     跳转类
     * @param bundle     传参
     * @param requestCode 传0不回调
     */
    public static void startActivityWithCode(Context mContext, Class<?> mClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        if (mContext != null) {
            intent.setClass(mContext, mClass);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // A requestCode of 0 launches without a result callback; any other value casts
            // mContext to Activity, so the context must then be an Activity. A null context
            // launches nothing.
            if (requestCode != 0) {//startActivityforResult
                ((Activity) mContext).startActivityForResult(intent, requestCode);
            } else {
                mContext.startActivity(intent);
            }
        }
    }
    public static void startActivity(Context mContext, Class<?> mClass, Bundle bundle) {
        ActivityStack.startActivityWithCode(mContext, mClass, bundle, 0);
    }
}
