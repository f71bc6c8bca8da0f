/*
 * Horizontal progress bar for the scan screen, fixed to a 0..100 scale so progress can be set as a
 * percentage.
 */
package com.calsalio.bind.ui.widget.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The scan screen's progress bar: 0..100. */
public class BindProgressBar extends ProgressBar {
    public BindProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute makes a determinate bar even when the layout
        // gives no style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    /** The screen is gone: the bar goes back to 0. */
    public void release() {
        // Only the value goes back to 0; the bar stays usable if it is shown again.
        setProgress(0);
    }
}
