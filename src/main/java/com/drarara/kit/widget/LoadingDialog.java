/*
 * Static factory for a modal loading dialog that shows a rotating image and a message. Each call
 * inflates a new view and returns a dialog that is not yet shown. The caller must show it and must
 * also dismiss it, since the user cannot cancel it.
 */
package com.drarara.kit.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarara.kit.R;

/**
 * 加载对话框
 *
 */
public class LoadingDialog {

    /**
     * 创建对话框
     * @param context
     * @param msg
     * @return
     */
    public static Dialog create(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading_drarara, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.lnlLoading);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.ivLoading);
        TextView tipTextView = v.findViewById(R.id.tvTitle);

        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_dialog_rotate);

        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);

        Dialog dialog = new Dialog(context, R.style.Theme_ProgressBar);// 创建自定义样式dialog
        // With cancelable off, touches outside the dialog do not cancel it either, because no
        // setCanceledOnTouchOutside call turns that back on.
        dialog.setCancelable(false);// 不可以用“返回键”取消
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return dialog;
    }

    /**
     * 创建进度框
     *
     * @param context
     * @param msg
     * @return
     */
    public static Dialog create(Context context, int msg) {
        // Resolves the string resource id and delegates, so both overloads build the same dialog.
        // An id with no string resource makes getString throw Resources.NotFoundException.
        return create(context, context.getResources().getString(msg));
    }
}
