/*
 * Builds a dialog docked at the bottom, full width and a third of the screen tall, with two wheel
 * pickers filled from copies of the given lists. Cancel reports false to the listener and closes
 * the dialog. Save closes the dialog, writes the joined selection into the given TextView, reports
 * true, then posts the text as the message's obj. The TextView, listener and handler may each be
 * null and are then skipped.
 */
package com.calsalio.selftest.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrivia.library.basecore.widget.MscrollerNumberPicker;
import com.calsalio.selftest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可滑动地区dialog: a province wheel and an area wheel; saving shows "province area" in the
 * answer row and hands it to the chat as the answer (message 100).
 */
public class AnswerSelectDialog extends Dialog {
    public static final int MSG_AREA_SELECTED = 100;

    private final ArrayList<String> provinces = new ArrayList<>();
    private final ArrayList<String> areas = new ArrayList<>();
    private final Handler handler;
    private final TextView resultView;
    private final Context context;
    private OnOperateListener listener;

    public AnswerSelectDialog(List<String> provinces, List<String> areas, Handler handler, TextView showTextView, Context context) {
        super(context, R.style.CustomDialogNew);
        // Window features must be requested before content is set; here this runs in the
        // constructor, ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The lists are copied, so later changes to the caller's lists do not reach the wheels; a
        // null list throws here.
        this.provinces.addAll(provinces);
        this.areas.addAll(areas);
        this.handler = handler;
        this.resultView = showTextView;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_test_area_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        // On a 1080x2340 screen the dialog is 1080 wide and 780 tall.
        lp.height = dm.heightPixels / 3;
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogStyle);
        // Taps outside do not close it, so the listener hears only through the two buttons; a
        // back-key dismissal reports nothing.
        setCanceledOnTouchOutside(false);

        final MscrollerNumberPicker provinceWheel = (MscrollerNumberPicker) findViewById(R.id.provinceWv);
        final MscrollerNumberPicker areaWheel = (MscrollerNumberPicker) findViewById(R.id.areaWv);
        provinceWheel.setData(provinces);
        areaWheel.setData(areas);
        // Both wheels start on their first entry, so saving without scrolling gives the first
        // province and the first area.
        provinceWheel.setDefault(0);
        areaWheel.setDefault(0);

        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOperate(false);
                }
                dismiss();
            }
        });
        findViewById(R.id.saveTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The space joins the two wheel texts; "A" and "B" become "A B".
                String area = provinceWheel.getSelectedText() + " " + areaWheel.getSelectedText();
                dismiss();
                if (resultView != null) {
                    resultView.setText(area);
                }
                if (listener != null) {
                    listener.onOperate(true);
                }
                if (handler != null) {
                    // obtainMessage binds the message to this handler, and sendToTarget queues it
                    // to run on the handler's thread after this click returns.
                    handler.obtainMessage(MSG_AREA_SELECTED, area).sendToTarget();
                }
            }
        });
    }

    /**
     * isOperated is true once an area is saved, false on cancel.
     */
    public interface OnOperateListener {
        void onOperate(boolean isOperated);
    }

    public void setOperateListener(OnOperateListener listener) {
        this.listener = listener;
    }
}
