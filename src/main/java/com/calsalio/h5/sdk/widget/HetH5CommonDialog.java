/*
 * Adds a page-given alert style to the app's common dialog; a placeholder becomes the input hint
 * only when that style is "1".
 */
package com.calsalio.h5.sdk.widget;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.ui.sdk.CommonDialog;

/**
 * The alert a page asks for (showAlertView): the app's common dialog, with the page's style
 * ("1": with an input for the answer) and placeholder text.
 */
public class HetH5CommonDialog extends CommonDialog {
    private String alertViewStyle;

    public HetH5CommonDialog(Context context) {
        super(context);
    }

    public void setAlertViewStyle(String alertViewStyle) {
        this.alertViewStyle = alertViewStyle;
    }

    public void setPlaceholderText(String placeholderText) {
        // setAlertViewStyle must come first; otherwise the style is still null and the placeholder
        // is dropped. Empty text is ignored as well.
        if ("1".equals(alertViewStyle) && !TextUtils.isEmpty(placeholderText)) {
            setHintText(placeholderText);
        }
    }
}
