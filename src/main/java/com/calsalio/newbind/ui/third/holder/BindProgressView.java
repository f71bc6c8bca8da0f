/*
 * Shows binding progress as a circle and a percent label with a step caption. initView looks up
 * the views in rootView and wires the start button to step a local counter. Callers drive the
 * display through setPercent and setStepText, which need initView to have run first.
 */
package com.calsalio.newbind.ui.third.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.third.view.CirclePercentView;
import com.calsalio.newbind.ui.view.base.BaseBindView;

public class BindProgressView extends BaseBindView {
    private CirclePercentView circleView;
    private TextView percentText;
    private TextView stepText;
    private Button startButton;
    private Button testButton;
    /**
     * Counter stepped by the start button. It goes 0, 25, 50, 75, 100; then 125 exceeds 100 and
     * resets to 0, so the sequence cycles.
     */
    private int progress;

    public BindProgressView(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.binding_view;
    }

    @Override
    public void initView(Context context) {
        circleView = (CirclePercentView) rootView.findViewById(R.id.circleView);
        stepText = (TextView) rootView.findViewById(R.id.step);
        percentText = (TextView) rootView.findViewById(R.id.persent);
        startButton = (Button) rootView.findViewById(R.id.button);
        testButton = (Button) rootView.findViewById(R.id.test);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress += 25;
                if (progress > 100) {
                    progress = 0;
                }
                setPercent(progress);
            }
        });
    }

    public void setStepText(String text) {
        stepText.setText(text);
    }

    /**
     * Updates the label and the circle with the same value. For example, 50 shows "50%" and passes
     * 50 to CirclePercentView.
     */
    public void setPercent(int percent) {
        percentText.setText(percent + "%");
        circleView.setPercent(percent);
    }
}
