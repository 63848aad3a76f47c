/*
 * Builds a dialog with no system title from one layout, looking up the title, message, close label
 * and three bottom buttons once in the constructor. Setters return the dialog so calls can be
 * chained. setButton shows a slot and binds its listener. The close label is the one control that
 * the constructor wires to dismiss.
 */
package com.drarara.kit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drarara.kit.R;

/**
 * 通用提示框：标题、内容、右上角关闭按钮，底部按钮位置0（取消）、1、2（确定）。
 * 未设置的按钮不显示；按钮点击只回调监听，由调用方自行dismiss。
 */
public class BaseDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvClose;
    private Button[] buttons;

    public BaseDialog(Context context) {
        super(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kit_ui_base_dialog);
        tvTitle = (TextView) findViewById(R.id.tvDialogTitle);
        tvMessage = (TextView) findViewById(R.id.tvDialogMessage);
        tvClose = (TextView) findViewById(R.id.tvDialogClose);
        // The array index is the slot number passed to setButton: 0 left, 1 middle, 2 right.
        buttons = new Button[]{(Button) findViewById(R.id.btnDialogLeft),
                (Button) findViewById(R.id.btnDialogMiddle), (Button) findViewById(R.id.btnDialogRight)};
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public BaseDialog setTitleText(int resId) {
        tvTitle.setText(resId);
        return this;
    }

    public BaseDialog setMessage(int resId) {
        tvMessage.setText(resId);
        return this;
    }

    public BaseDialog setMessage(CharSequence message) {
        tvMessage.setText(message);
        return this;
    }

    /**
     * @param which 按钮位置：0 取消，2 确定
     */
    public BaseDialog setButton(final int which, int textResId, final DialogInterface.OnClickListener listener) {
        // which must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
        Button button = buttons[which];
        button.setText(textResId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets this dialog and the slot number, so one listener can serve
                // several buttons by switching on which.
                listener.onClick(BaseDialog.this, which);
            }
        });
        return this;
    }

    /**
     * Takes a View visibility constant, for example View.GONE to hide the close label.
     */
    public BaseDialog setCloseVisible(int visibility) {
        tvClose.setVisibility(visibility);
        return this;
    }
}
