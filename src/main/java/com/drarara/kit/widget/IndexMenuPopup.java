/*
 * Drop-down menu popup with three text buttons that reports which one was tapped through a
 * callback, as one of the OPTION constants. The activity is kept only to work out the horizontal
 * offset when showing under an anchor view. Calling show toggles between showing and dismissing.
 * The callback must be set with setCallBack before taps have any effect: without it, taps do
 * nothing and the menu stays open.
 */
package com.drarara.kit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsatra.repository.util.ViewUtils;
import com.drarara.kit.R;
import com.drarara.kit.util.ScreenUtil;

/**
 * 首页右上角菜单
 */
public class IndexMenuPopup extends PopupWindow implements View.OnClickListener {

    /**
     * 菜单回调
     */
    public interface CallBack {

        /**
         * 点击某一个选项
         *
         * @param option
         */
        void onOptionSelected(int option);
    }

    /**
     * 设置回调
     *
     * @param callBack
     */
    public void setCallBack(CallBack callBack) {
        // The callback can be replaced or cleared at any time, because onClick reads the current
        // value on each tap.
        this.mCallBack = callBack;
    }

    /**
     * 选项-保存
     */
    public static final int OPTION_SAVE = 1;
    /**
     * 选项-提交
     */
    public static final int OPTION_SUBMIT = 2;
    /**
     * 选项-列表/新增
     */
    public static final int OPTION_LIST = 3;

    /**
     * 上下文
     */
    private Activity mActivity;
    /**
     * 回调实例
     */
    private CallBack mCallBack;

    /**
     * 按钮
     */
    private TextView btnSave, btnSubmit, btnList;


    public IndexMenuPopup(Activity activity) {
        this.mActivity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_index_menu_more_drarara, null);
        this.setContentView(view);

        btnSave = view.findViewById(R.id.btnSave);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnList = view.findViewById(R.id.btnList);

        // The popup itself listens to all three buttons, and onClick tells them apart by view id.
        ViewUtils.setOnClickListener(this, btnSave, btnSubmit, btnList);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key events such as back while it is open.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.Index_Popup_Anim);
    }

    /**
     * 展示弹出框
     *
     * @param parent
     */
    public void show(View parent) {
        // Calling show again while the menu is open closes it, so one anchor button can both open
        // and close the menu.
        if (!this.isShowing()) {
            this.showAsDropDown(parent, ScreenUtil.getOffsetX(mActivity), 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if(mCallBack!=null) {
            // A view whose id matches none of the three buttons sends no option, but the menu is
            // still dismissed.
            int id = v.getId();
            if (id == R.id.btnSave) {
                mCallBack.onOptionSelected(OPTION_SAVE);
            } else if (id  == R.id.btnSubmit) {
                mCallBack.onOptionSelected(OPTION_SUBMIT);
            } else if (id  == R.id.btnList) {
                mCallBack.onOptionSelected(OPTION_LIST);
            }
            // The menu closes after the choice is reported, and only when a callback is set.
            dismiss();
        }

    }
}
