/*
 * Appends a filter to whatever filters are already set, so one from XML such as maxLength still
 * runs. The filter strips characters classed as emoji from every insertion. The constructor also
 * installs a watcher that forwards text changes to one optional listener. The listener can be set
 * or replaced at any time and is null-checked on each event.
 */
package com.drarara.kit.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * 不允许输入表情符号的输入框；文字变化（含setText）转发给OnTextChangeListener。
 */
public class ContainsEmojiEditText extends AppCompatEditText {
    private OnTextChangeListener mListener;

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter[] filters = getFilters();
        // A copy one slot longer keeps the existing filters and puts the emoji filter last.
        InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
        newFilters[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!isEmojiCharacter(c)) {
                        builder.append(c);
                    }
                }
                // Returning null makes Android accept the source unchanged, and anything else
                // replaces it. Typing "a" plus a two-char surrogate-pair emoji leaves a builder of
                // length 1 against 3, so only "a" is inserted.
                return builder.length() == end - start ? null : builder;
            }
        };
        setFilters(newFilters);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    mListener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * 代理对（绝大多数表情）及常见符号区的表情字符
     */
    private static boolean isEmojiCharacter(char c) {
        // Each UTF-16 surrogate half is rejected, so every supplementary-plane character is
        // dropped. The ranges add arrows, technical symbols, miscellaneous symbols and dingbats,
        // plus the zero-width joiner, the keycap mark and the variation selector.
        return Character.isSurrogate(c) || (c >= 0x2190 && c <= 0x21FF) || (c >= 0x2300 && c <= 0x23FF)
                || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0x200D || c == 0x20E3 || c == 0xFE0F;
    }

    /**
     * Only one listener is held: a later call replaces it, and null stops forwarding.
     */
    public void setOnTextChangedListener(OnTextChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChanged(CharSequence s);

        void afterTextChanged(Editable editable);
    }
}
