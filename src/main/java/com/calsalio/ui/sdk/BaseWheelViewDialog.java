/*
 * Skeleton for a bottom sheet that holds a title and up to three wheels. The constructor inflates
 * a fixed layout, stretches the window across the screen at the bottom, and routes cancel and
 * confirm to the abstract hooks. Its last step is to call initViews. Subclasses choose how many
 * wheels show with setWheelViewType and supply the values and actions.
 */
package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.ui.sdk.wheelview.WheelView;

/**
 * Bottom dialog with up to three wheels (each with a unit label), a title and cancel/confirm
 * buttons. Subclasses fill the wheels in {@link #initViews()}, called from the constructor.
 */
public abstract class BaseWheelViewDialog extends Dialog {
    public enum WheelViewType {
        ONE, TWO, THREE
    }

    protected TextView titleText;
    protected View titleDivider;
    protected WheelView firstWheel;
    protected WheelView secondWheel;
    protected WheelView thirdWheel;
    protected TextView firstUnitText;
    protected TextView secondUnitText;
    protected TextView thirdUnitText;

    public BaseWheelViewDialog(Context context) {
        super(context, R.style.CommonDialogStyle_ui);
        setContentView(R.layout.dialog_wheel_ui);
        // The window is placed and sized after setContentView, so the sheet is anchored at the
        // bottom at full screen width.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titleText = (TextView) findViewById(R.id.wheel_title_ui);
        titleDivider = findViewById(R.id.wheel_title_divider_ui);
        firstWheel = (WheelView) findViewById(R.id.wheel_first_ui);
        secondWheel = (WheelView) findViewById(R.id.wheel_second_ui);
        thirdWheel = (WheelView) findViewById(R.id.wheel_third_ui);
        firstUnitText = (TextView) findViewById(R.id.wheel_first_unit_ui);
        secondUnitText = (TextView) findViewById(R.id.wheel_second_unit_ui);
        thirdUnitText = (TextView) findViewById(R.id.wheel_third_unit_ui);
        findViewById(R.id.wheel_cancel_ui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        findViewById(R.id.wheel_confirm_ui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        // This runs inside the superclass constructor, before any subclass field initializer or
        // constructor body. initViews may rely only on the protected views assigned above.
        initViews();
    }

    /** Shows the first one, two or three wheels with their unit labels. */
    protected void setWheelViewType(WheelViewType type) {
        // ONE, TWO and THREE have ordinals 0 to 2, so count is 1 to 3. TWO, for example, shows the
        // second wheel and its label and hides the third. The first wheel is never hidden here.
        int count = type.ordinal() + 1;
        secondWheel.setVisibility(count >= 2 ? View.VISIBLE : View.GONE);
        secondUnitText.setVisibility(count >= 2 ? View.VISIBLE : View.GONE);
        thirdWheel.setVisibility(count >= 3 ? View.VISIBLE : View.GONE);
        thirdUnitText.setVisibility(count >= 3 ? View.VISIBLE : View.GONE);
    }

    protected abstract void initViews();

    protected abstract void onCancel();

    protected abstract void onConfirm();

    protected abstract void onSecondaryAction();

    protected abstract void onTertiaryAction();
}
