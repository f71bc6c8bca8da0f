/*
 * Shows the bind-failure screen and forwards its two buttons to a Listener. initView looks up the
 * message text and the rebind and help buttons in rootView and registers this view as their click
 * handler. onClick then dispatches by view id to onReBind or onHelpClick. setFailedText replaces
 * the message only when it is given non-empty text after initView has run.
 */
package com.calsalio.newbind.ui.third.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.view.base.BaseBindView;

public class BindFailedView extends BaseBindView implements View.OnClickListener {
    private TextView failedText;
    private Button rebindButton;
    private Button helpButton;

    /**
     * May be null. onClick checks it before each call, so clicks are then ignored.
     */
    private Listener listener;

    public interface Listener {
        void onReBind();

        void onHelpClick();
    }

    public BindFailedView(Activity activity, Listener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_failed_view;
    }

    @Override
    public void initView(Context context) {
        failedText = (TextView) rootView.findViewById(R.id.bind_failed_text);
        rebindButton = (Button) rootView.findViewById(R.id.re_bind);
        rebindButton.setOnClickListener(this);
        helpButton = (Button) rootView.findViewById(R.id.bind_help);
        helpButton.setOnClickListener(this);
    }

    public void setFailedText(String failedText) {
        // Skips a null view (before initView) and null or empty text, keeping the layout's
        // message. The log line below still runs in every case.
        if (this.failedText != null && !TextUtils.isEmpty(failedText)) {
            this.failedText.setText(failedText);
        }
        Logc.print("uu== ########################## setFailedText :" + failedText);
    }

    @Override
    public void onClick(View v) {
        // Compares ids, not view instances, so each button needs a distinct id in
        // bind_failed_view.
        if (v.getId() == rebindButton.getId()) {
            if (listener != null) {
                listener.onReBind();
            }
        } else if (v.getId() == helpButton.getId()) {
            if (listener != null) {
                listener.onHelpClick();
            }
        }
    }
}
