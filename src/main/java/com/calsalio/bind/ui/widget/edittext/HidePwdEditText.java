/*
 * Password field whose end drawable toggles between hidden and visible text. onTouchEvent detects
 * a tap on that drawable, and setPasswordShown switches the input type and keeps the cursor at the
 * end. Starts hidden.
 */
package com.calsalio.bind.ui.widget.edittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** A password field whose end (right) drawable shows or hides the password when touched. */
public class HidePwdEditText extends EditText {
    /**
     * Current visibility; it is flipped on each tap on the drawable.
     */
    private boolean shown;

    public HidePwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the compound drawables is the right one. The tap counts when the finger lifts
        // within the right padding area, which holds the drawable and its padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setPasswordShown(!shown);
            // Consuming the tap keeps the text view from moving the cursor or opening the keyboard
            // for it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setPasswordShown(boolean show) {
        shown = show;
        setInputType(InputType.TYPE_CLASS_TEXT
                | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Changing the input type can move the cursor, so it is put back after the last character.
        setSelection(length());
    }
}
