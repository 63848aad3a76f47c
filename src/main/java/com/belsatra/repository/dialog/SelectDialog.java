/*
 * Builds a bottom picker entirely in code: a white vertical layout with a list of the given
 * strings above a cancel row. Tapping a row forwards the tap to the listener, if there is one, and
 * then dismisses. The cancel row and touches outside the dialog only dismiss it. After the content
 * is set, the window is widened to full width and pinned to the bottom.
 */
package com.belsatra.repository.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 底部选择对话框: 列出选项, 点击一项后回调并关闭; 最下面一行取消
 */
public class SelectDialog extends Dialog {
    /**
     * May be null; a tap on a row then only dismisses the dialog.
     */
    private final OnItemClickListener listener;
    private final List<String> items;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SelectDialog(Context context, int themeResId, OnItemClickListener listener, List<String> items) {
        super(context, themeResId);
        this.listener = listener;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are added top to bottom in call order, so the list sits above the cancel row.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        ListView listView = new ListView(getContext());
        // simple_list_item_1 inflates a bare TextView, which makes the cast below valid; restyling
        // on every getView keeps recycled rows black and centered too.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.BLACK);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                // Dismissing after the callback lets the listener run while the dialog is still
                // showing; the position it receives indexes into items.
                dismiss();
            }
        });
        root.addView(listView);

        TextView cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setTextColor(Color.DKGRAY);
        cancel.setGravity(Gravity.CENTER);
        // 16dp converted to pixels and truncated: density 2 gives 32.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);

        // Set after setContentView; MATCH_PARENT width with BOTTOM gravity makes the dialog span
        // edge to edge along the bottom.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }
}
