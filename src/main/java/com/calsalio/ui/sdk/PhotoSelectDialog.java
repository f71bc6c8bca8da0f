/*
 * Shows a full-width sheet pinned to the bottom of the window, with one tappable row per string
 * given to setItems and a cancel button below them. A tap on a row dismisses the sheet and then
 * reports the row's index to both listeners, the click listener first. The cancel button dismisses
 * the sheet and calls only the click listener's onCancel. Either listener may be unset, and rows
 * see whichever listeners are set at the time of the tap.
 */
package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Action sheet at the bottom of the screen: a list of choices and a cancel button. */
public class PhotoSelectDialog extends Dialog {
    /**
     * Receives both row taps and the cancel button; closing the sheet any other way calls neither
     * method.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onCancel();
    }

    public interface OnItemSelectedListener {
        void onSheetItemSelected(int position);
    }

    private final LinearLayout itemsLayout;
    private final TextView cancelView;
    private OnItemClickListener itemClickListener;
    private OnItemSelectedListener itemSelectedListener;

    public PhotoSelectDialog(Context context) {
        super(context, R.style.CommonDialogStyle_ui);
        setContentView(R.layout.dialog_photo_select_ui);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        itemsLayout = (LinearLayout) findViewById(R.id.photo_select_items_ui);
        cancelView = (TextView) findViewById(R.id.photo_select_cancel_ui);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (itemClickListener != null) itemClickListener.onCancel();
            }
        });
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    /** The choices, top to bottom; a tap reports the choice's index. */
    public void setItems(String... items) {
        // Earlier rows are dropped, so each call replaces the whole list; a call with no strings
        // leaves only the cancel button.
        itemsLayout.removeAllViews();
        // Each row is 48dp tall, e.g. 144px at density 3.
        int height = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so that each click listener reports its own index.
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(getContext().getResources().getColor(R.color.dialog_button_ui));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (itemClickListener != null) itemClickListener.onItemClick(position);
                    if (itemSelectedListener != null) itemSelectedListener.onSheetItemSelected(position);
                }
            });
            itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }
}
