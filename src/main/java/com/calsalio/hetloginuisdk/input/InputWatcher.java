/*
 * Static helpers that toggle a button by input length and attach a watcher to an EditText. The
 * watcher rejects multi-character insertions that fail TextValidator and trims text longer than
 * maxLength. Its state (selfChanging, lastText, selectionEnd) is static, so every EditText bound
 * here shares it. beforeTextChanged saves the text and cursor, and onTextChanged restores them
 * when a bad insertion arrives. selfChanging stops the restoring setText from being checked again.
 */
package com.calsalio.hetloginuisdk.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.ui.sdk.R;
import com.calsalio.ui.sdk.ToastUtil2;

/**
 * 描 述： 输入监听
 */
public class InputWatcher {

    private static boolean selfChanging = false;     //屏蔽自身对EditText的setText的改变

    private static String lastText;

    private static int selectionEnd;

    /**
     * 设置按钮的可用状态和背景
     */
    public static void setButtonState(View view, int resid, boolean enabled) {
        // Views that are not Buttons are left unchanged.
        if (view instanceof Button) {
            Button button = (Button) view;
            button.setEnabled(enabled);
            button.setBackgroundResource(resid);
        }
    }

    /**
     * 根据最小长度监听按钮状态改变
     */
    public static void updateButtonByLength(CharSequence text, int minlength, Button button, Context mContext) {
        // Example: minlength 6 with "abc" disables the button with btn_5_bg, while six or more
        // chars enable it with btn_1_bg.
        if (text.length() >= minlength) {
            setButtonState(button, R.drawable.btn_1_bg, true);
        } else {
            setButtonState(button, R.drawable.btn_5_bg, false);
        }
    }


    /**
     *
     * @param context 上下文
     * @param editText 输入框
     * @param checkLength 判断长度
     * @param maxLength 最大长度
     * @param errorMsg 超出最大长度时的提示
     */
    public static void bindTextWatcher(@Nullable final Context context,@NonNull final EditText editText,
                                       final boolean checkLength, final int maxLength, final String errorMsg) {
        if (editText == null)
            throw new IllegalArgumentException("the editText cannot be null");
        if (context == null)
            throw new IllegalArgumentException("you must provide the context");
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!selfChanging) {
                    selectionEnd = editText.getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!selfChanging) {
                    // Only pure insertions of two or more chars are checked, such as a paste or a
                    // single character outside the Basic Multilingual Plane, which takes two
                    // UTF-16 units.
                    if ((before == 0) && (count >= 2)) {
                        CharSequence newText = s.subSequence(selectionEnd, selectionEnd + count);
                        if (TextValidator.hasDisallowedChars(newText.toString())) {
                            // Set before setText so the nested callbacks from that call skip the
                            // check; the nested onTextChanged then clears it again.
                            selfChanging = true;
                            editText.setText(lastText);
                            editText.setSelection(lastText.length());
                            editText.invalidate();
                            ToastUtil2.show(context,context.getString(com.calsalio.hetloginuisdk.R.string.het_not_support_expression));

                        }
                    }
                }else {
                    selfChanging = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(checkLength && s.toString().trim().length() > maxLength){
                    // Removes only the last character of the whole text, one per call; the length
                    // test ignores leading and trailing spaces.
                    int selEndIndex = s.length() - 1;
                    s.delete(selEndIndex, selEndIndex + 1);
                    ToastUtil2.show(context, errorMsg);
                }
            }
        });
    }

}
