/*
 * Click listener that forwards each click on the popup's close view to
 * SelectPicPopupWindow.onCloseClick, which finishes the activity; instances come from the static
 * factories because the constructor is private.
 */
package com.calsalio.bind.ui.ui.pop;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
  private final SelectPicPopupWindow activity;

  private CloseClickListener(SelectPicPopupWindow activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SelectPicPopupWindow activity) {
    return new CloseClickListener(activity);
  }

  private static View.OnClickListener createListener(SelectPicPopupWindow activity) {
    return new CloseClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onCloseClick(view);
  }

}
