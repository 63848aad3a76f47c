/*
 * Shows a list picker over MustacheBean items. Callers pass the items to init, may set selected,
 * then call showDataPickDialog. That call stores the title, mode, outside-touch flag and listener
 * before show, and onCreateDialog reads them later. Keys found in selected are pre-marked and each
 * pick rewrites selected, so reusing an instance reopens it with the last choice marked.
 */
package com.drarara.kit.widget.mustache;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.drarara.kit.R;
import com.drarara.kit.widget.mustache.listener.OnMustacheDataPickedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据选择框。selected为当前选中的key（多选时以逗号分隔），选中后回调OnMustacheDataPickedListener。
 */
public class MustacheBase extends DialogFragment {
    /**
     * Read when the dialog is built and rewritten on each pick; the order follows item order, not
     * click order.
     */
    public String selected;

    private List<MustacheBean> items = new ArrayList<>();
    private String title;
    private boolean multiChoice;
    private boolean cancelOnTouchOutside;
    private OnMustacheDataPickedListener listener;

    public void init(Context context, List<MustacheBean> list) {
        // Keeps the caller's list itself, so later changes to it appear the next time the dialog
        // is built.
        this.items = list;
    }

    public void showDataPickDialog(FragmentManager fragmentManager, String title, boolean multiChoice,
                                   boolean cancelOnTouchOutside, OnMustacheDataPickedListener listener) {
        this.title = title;
        this.multiChoice = multiChoice;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.listener = listener;
        show(fragmentManager, "MustacheBase");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int size = items.size();
        String[] descs = new String[size];
        final boolean[] checked = new boolean[size];
        // An empty or null selected marks nothing. Selected "b,c" with keys a, b, c gives checked
        // {false, true, true}.
        List<String> selectedKeys = TextUtils.isEmpty(selected) ? new ArrayList<String>() : Arrays.asList(selected.split(","));
        // Single-choice mode can mark only one row, so the first match wins (index 1 in the
        // example); -1 marks none.
        int checkedIndex = -1;
        for (int i = 0; i < size; i++) {
            descs[i] = items.get(i).getDesc();
            checked[i] = selectedKeys.contains(items.get(i).getKey());
            if (checked[i] && checkedIndex < 0) {
                checkedIndex = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // This button dismisses without cancelling, so onCancel does not fire
                            // and back() is reported only once.
                            listener.back();
                        }
                    }
                });
        if (multiChoice) {
            builder.setMultiChoiceItems(descs, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passes the live checked array; with nothing ticked, the listener gets an
                    // empty set and empty strings.
                    onPicked(checked);
                }
            });
        } else {
            builder.setSingleChoiceItems(descs, checkedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A one-hot array lets onPicked serve both modes; a single choice takes effect
                    // on tap, with no OK button.
                    boolean[] one = new boolean[size];
                    one[which] = true;
                    onPicked(one);
                    dismiss();
                }
            });
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.back();
        }
    }

    /**
     * Walks the items in list order and keeps that order in a LinkedHashMap; a duplicate key
     * collapses into its later desc. Picking a→A and c→C gives selected "a,c" and result "A,C".
     */
    private void onPicked(boolean[] checked) {
        Map<String, String> picked = new LinkedHashMap<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                picked.put(items.get(i).getKey(), items.get(i).getDesc());
            }
        }
        selected = TextUtils.join(",", picked.keySet());
        if (listener != null) {
            listener.onMustacheDataPicked(picked.entrySet(), selected, TextUtils.join(",", picked.values()));
        }
    }
}
