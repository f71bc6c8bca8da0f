/*
 * Dialog for entering text, with a title, submit, cancel and change-network buttons and a remember
 * checkbox. The title, text and hint setters store a value and also apply it once the views exist.
 * bindViews in onCreate replays the stored values, so those setters can be used before or after
 * the dialog is created. Button taps go through onClick to a WifiDialogListener, which receives
 * the current text and whether submit was pressed.
 */
package com.calsalio.newbind.ui.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.newbind.ui.R;

public class WifiInputDialog extends Dialog implements View.OnClickListener
{

    private Context  context;
    private TextView submitView;
    private TextView cancelView;
    private TextView changeWifiView;
    private TextView titleView;
    private CheckBox rememberBox;

    private CompoundButton.OnCheckedChangeListener checkedListener;
    private String                                 inputText;
    private String                                 inputHint;
    private WifiDialogListener                     listener;

    private String     titleText;
    private String     submitText;
    private String     cancelText;
    private EditText   inputEdit;

    /**
     * Returns false until onCreate has bound the checkbox.
     */
    public boolean isRemembered()
    {
        return rememberBox == null ? false : rememberBox.isChecked();
    }

    public WifiInputDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    public WifiInputDialog(Context context, String text)
    {
        super(context, R.style.HetUi_Style_Dialog);

        this.context = context;
        this.inputText = text;
    }

    /**
     * The same text becomes both the initial input and the hint.
     */
    public WifiInputDialog(Context context, String text, WifiDialogListener listener)
    {
        this(context, text);
        this.context = context;
        this.listener = listener;
        setInputHint(text);
    }

    public WifiInputDialog(Context context, String s, WifiDialogListener listener, CompoundButton.OnCheckedChangeListener checkedListener)
    {
        this(context, s);
        this.context = context;
        this.listener = listener;
        this.checkedListener = checkedListener;
    }

    protected WifiInputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);

        this.context = context;
    }

    /**
     * An empty or null text is stored but does not clear the field; the cursor goes after the last
     * character, e.g. position 8 for an eight-character text.
     */
    public WifiInputDialog setInputText(String text)
    {
        this.inputText = text;
        if (!TextUtils.isEmpty(text) && inputEdit != null)
        {
            inputEdit.setText(text);
            inputEdit.setSelection(text.length());
        }

        return this;
    }

    /**
     * Reads the live field rather than the stored inputText, so it returns null before onCreate
     * and the user's edits afterwards.
     */
    public String getInputText()
    {
        return inputEdit != null ? inputEdit.getText().toString() : null;
    }

    public WifiInputDialog setInputHint(String text)
    {
        this.inputHint = text;
        if (!TextUtils.isEmpty(text) && inputEdit != null)
        {
            inputEdit.setHint(text);
        }

        return this;
    }

    public WifiInputDialog setTitleText(String text)
    {
        this.titleText = text;
        if (!TextUtils.isEmpty(text) && titleView != null)
        {
            titleView.setText(text);
        }

        return this;
    }

    /**
     * Stored only; it takes effect when bindViews runs, so a call after the dialog is created does
     * not change the button.
     */
    public WifiInputDialog setSubmitText(String text)
    {
        this.submitText = text;

        return this;
    }

    public WifiInputDialog setCancelText(String text)
    {
        this.cancelText = text;

        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_input_dialog);
        setCanceledOnTouchOutside(false);

        // Views must be bound after setContentView, since findViewById searches the inflated
        // layout.
        bindViews();
    }

    private void bindViews()
    {
        inputEdit = ((EditText)findViewById(R.id.bind_edit_text));
        titleView = ((TextView)findViewById(R.id.bind_title));
        rememberBox = ((CheckBox)findViewById(R.id.remeber));
        submitView = ((TextView)findViewById(R.id.submit));
        submitView.setOnClickListener(this);
        cancelView = ((TextView)findViewById(R.id.cancel));
        cancelView.setOnClickListener(this);
        changeWifiView = ((TextView)findViewById(R.id.chege_wifi));
        changeWifiView.setOnClickListener(this);

        if (!TextUtils.isEmpty(submitText))
        {
            submitView.setText(submitText);
        }

        if (!TextUtils.isEmpty(cancelText))
        {
            cancelView.setText(cancelText);
        }

        if (!TextUtils.isEmpty(titleText))
        {
            titleView.setText(titleText);
        }

        // Replays values given before creation; the setters now see a non-null inputEdit and push
        // them into the field.
        setInputText(inputText);
        setInputHint(inputHint);

        // A null checkedListener leaves the checkbox without a listener.
        rememberBox.setOnCheckedChangeListener(checkedListener);

    }

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        if (id == R.id.cancel)
        {
            if (listener != null)
            {
                // Cancel notifies with isSubmit false and then dismisses; submit below leaves the
                // dialog open, so the listener decides whether to dismiss it.
                listener.onClick(this, getInputText(), false);
            }
            dismiss();
        }
        else if (id == R.id.submit)
        {
            if (listener != null)
            {
                listener.onClick(this, getInputText(), true);
            }
        }
        else if (id == R.id.chege_wifi)
        {
            if (listener != null)
            {
                // Change-network passes only the dialog, without the typed text.
                listener.onChangeWifi(this);
            }
        }
    }

    /**
     * Callback for button taps: onClick reports cancel and submit, onChangeWifi reports the
     * change-network button.
     */
    public interface WifiDialogListener
    {
        void onClick(Dialog dialog, String inputText, boolean isSubmit);

        void onChangeWifi(Dialog dialog);
    }
}
