/*
 * A row of a small spinner and a text line whose look is driven by setState: loading shows both,
 * no-more shows only the text, and any other state hides the whole footer. The footer starts
 * hidden, in the complete state. setProgressStyle changes the spinner at once only while loading;
 * otherwise it just stores the style, and a negative style keeps the spinner hidden whenever
 * loading is next shown.
 */
package com.calsalio.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Footer of {@link XRecyclerView} shown while the next page loads. */
public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private final ProgressBar progressBar;
    private final TextView text;
    private int progressStyle;
    private int state = STATE_COMPLETE;

    public LoadingMoreFooter(Context context) {
        super(context);
        // Converts 12 density-independent pixels to screen pixels, for example 36 px at density 3;
        // this is used for the vertical padding and for the gap before the text.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
        setPadding(0, pad, 0, pad);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        text = new TextView(context);
        text.setText(R.string.listview_loading_recycler);
        text.setPadding(pad, 0, 0, 0);
        addView(progressBar);
        addView(text);
        setVisibility(GONE);
    }

    public void setProgressStyle(int style) {
        progressStyle = style;
        if (state == STATE_LOADING) progressBar.setVisibility(style < 0 ? GONE : VISIBLE);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_LOADING:
                progressBar.setVisibility(progressStyle < 0 ? GONE : VISIBLE);
                text.setText(R.string.listview_loading_recycler);
                setVisibility(VISIBLE);
                break;
            case STATE_NOMORE:
                progressBar.setVisibility(GONE);
                text.setText(R.string.nomore_loading_recycler);
                setVisibility(VISIBLE);
                break;
            // STATE_COMPLETE and any unknown value hide the footer and leave the text as it was.
            default:
                setVisibility(GONE);
        }
    }
}
