/*
 * EditText that can show a clear icon in its right compound-drawable slot. The icon's visibility
 * is recomputed from three conditions whenever any of them changes: the enable flag, focus and
 * non-empty text. Releasing a touch over the icon's area empties the field, and the text change
 * that follows hides the icon again.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** Input field that can show a clear icon while it holds text and has focus; tapping the icon empties it. */
public class CommonEditText extends AppCompatEditText {
    private boolean mShowClearIcon;
    private final Drawable clearIcon;

    public CommonEditText(Context context) {
        this(context, null);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CommonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = getResources().getDrawable(R.drawable.ic_edit_clear_ui);
        // 16 dp in pixels. Bounds are required because setCompoundDrawables, unlike the
        // IntrinsicBounds variant, draws a drawable at its own bounds.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setmShowClearIcon(boolean showClearIcon) {
        mShowClearIcon = showClearIcon;
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        boolean show = mShowClearIcon && hasFocus() && length() > 0;
        // Left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(d[0], d[1], show ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_UP while the icon is showing and x lies within the icon plus the
        // right padding. For example, width 300, padding 10 and a 48 px icon (16 dp at density 3)
        // give x >= 242. The event is consumed so no cursor move follows.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearIcon
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
