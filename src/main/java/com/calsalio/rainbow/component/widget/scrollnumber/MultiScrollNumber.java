/*
 * A plain TextView. setNumber shows the integer as decimal text without animation, and reset
 * replaces it with the dash placeholder.
 */
package com.calsalio.rainbow.component.widget.scrollnumber;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number of the sleep summary (heart rate, breath rate, awakenings, turnovers); reset puts the
 * dashes of "no data" in its place.
 */
public class MultiScrollNumber extends TextView {

    public MultiScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        setText(String.valueOf(number));
    }

    public void reset() {
        setText("——");
    }
}
