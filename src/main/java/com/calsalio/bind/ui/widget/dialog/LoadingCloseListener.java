/*
 * Click listener that forwards each click on the loading dialog's close button to
 * LoadingDialog.onCloseClick, which fires the dialog's Callback; the constructor is private, so
 * instances come from the factories.
 */
package com.calsalio.bind.ui.widget.dialog;

import android.view.View;

final class LoadingCloseListener implements View.OnClickListener {
  private final LoadingDialog dialog;

  private LoadingCloseListener(LoadingDialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(LoadingDialog dialog) {
    return new LoadingCloseListener(dialog);
  }

  private static View.OnClickListener createListener(LoadingDialog dialog) {
    return new LoadingCloseListener(dialog);
  }

  @Override
  public void onClick(View view) {
    dialog.onCloseClick(view);
  }

}
