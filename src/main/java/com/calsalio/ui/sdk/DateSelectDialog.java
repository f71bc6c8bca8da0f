/*
 * Date picker dialog that converts between the 1-based months callers use and DatePicker's 0-based
 * months: inbound in setDate and outbound in the confirm handler.
 */
package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

/** Picks a date; months are 1 to 12 both in and out. */
public class DateSelectDialog extends Dialog {
    public interface OnDateSelectListener {
        void onDateSelected(int year, int month, int day);
    }

    private final DatePicker datePicker;
    private OnDateSelectListener listener;

    public DateSelectDialog(Context context) {
        super(context, R.style.CommonDialogStyle_ui);
        setContentView(R.layout.dialog_date_select_ui);
        datePicker = (DatePicker) findViewById(R.id.date_select_picker_ui);
        findViewById(R.id.date_select_cancel_ui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no listener is called.
                dismiss();
            }
        });
        findViewById(R.id.date_select_confirm_ui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Adding 1 maps the picker's 0 to 11 onto 1 to 12, so December, read as 11, is
                    // reported as 12.
                    listener.onDateSelected(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                }
            }
        });
    }

    public void setDate(int year, int month, int day) {
        // Subtracting 1 maps 1 to 12 onto the picker's 0 to 11, so month 1 becomes January (0).
        datePicker.updateDate(year, month - 1, day);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }
}
