/*
 * Keeps the activity's content view sized to the visible window so an on-screen keyboard does not
 * cover it. The constructor takes the first child of the content FrameLayout and registers a
 * GlobalLayoutListener that calls possiblyResizeChildOfContent on every layout pass. That method
 * recomputes the visible height and sets the child's layout height, then requests a new layout.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 解决虚拟键盘的bug
 */

public class AndroidBug5497Workaround {
    /**
     * First child of android.R.id.content, whose height is overwritten on each resize.
     */
    private  View contentView;
    /**
     * Starts at 0, so the first layout pass always runs the resize logic.
     */
    private  int previousUsableHeight;
    private  FrameLayout.LayoutParams layoutParams;
    private Activity activity;

    public AndroidBug5497Workaround(Activity activity){
        this.activity=activity;
        contentView=((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The cast assumes the child sits directly in a FrameLayout, which holds because its
        // parent is the content FrameLayout.
        layoutParams=(FrameLayout.LayoutParams) contentView.getLayoutParams();
        GlobalLayoutListener listener=new GlobalLayoutListener();
        listener.workaround=this;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * The method only acts when the visible height changed since the last pass, which keeps
     * repeated layout callbacks from resizing again.
     */
    final void possiblyResizeChildOfContent(){
        int usableHeight=computeUsableHeight();
        // 如果两次高度不一致
        if(usableHeight!=previousUsableHeight){
            int usableHeightSansKeyboard = activity.findViewById(android.R.id.content).getMeasuredHeight();
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)  {// 19以下的版本需要去掉状态栏的高度
                /**
                 * top 状态栏高度
                 */
                Rect rect=new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int top=rect.top;
                usableHeightSansKeyboard-=top;
            }
            int heightDifference = usableHeightSansKeyboard - usableHeight;
            // A drop of more than a quarter of the full height is treated as the keyboard being
            // shown. With a full height of 1800, a visible 1000 gives a difference of 800, which
            // exceeds 450, so the height becomes 1000. A visible 1700 gives a difference of 100,
            // so the height is restored to 1800.
            if (heightDifference > (usableHeightSansKeyboard/4)) {
                // 键盘弹出
                int topKeyboardHeight = usableHeightSansKeyboard - heightDifference;
                layoutParams.height = topKeyboardHeight;
            } else {
                // 键盘隐藏
                layoutParams.height = usableHeightSansKeyboard;
            }
            contentView.requestLayout();
            // Recorded only after a change, so the next comparison is against the height just
            // applied.
            previousUsableHeight = usableHeight;
        }
    }

    /**
     * On API 19 and above, the decor frame's top offset is added to the content's visible height.
     * Below 19, the plain visible height is returned, matching the status-bar subtraction made in
     * possiblyResizeChildOfContent.
     */
    private  int computeUsableHeight() {
        // 获取状态栏的高度
        Rect decorFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(decorFrame);
        int top = decorFrame.top;
        Rect contentFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(contentFrame);
        // 19及以上的版本需加上状态栏高度
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            return top+(contentFrame.bottom-contentFrame.top);
        }else{
            // 获取可操作区域高度
            return (contentFrame.bottom - contentFrame.top);
        }

    }
}
