/*
 * Untitled dialog with a transparent background that shows the bind success layout and intercepts
 * the back key. A first back press is consumed, so it never closes the dialog; only the first
 * press after a reset reaches the Callback. The counter is reset on dismiss, by dismissSuccess, or
 * through setBackPressCount.
 */
package com.calsalio.bind.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.calsalio.bind.ui.R;

public class BindSuccessDialog extends Dialog {

  private String successText = "正在加载中";
  private int backPressCount;

  public BindSuccessDialog(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    setCanceledOnTouchOutside(false);
    setOnKeyListener(keyListener);
    //当dismiss的时候，重置回退次数
    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        backPressCount = 0;
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
    initData();
  }

  private void initData() {

  }

  private void initViews() {
    setContentView(R.layout.bind_binding_sucess);
  }

  public void showSuccess() {
    show();
  }

  public void dismissSuccess() {
    // hide does not fire the dismiss listener, so the counter is zeroed here instead.
    backPressCount = 0;
    hide();
  }

  public void setBackPressCount(int count) {
    this.backPressCount = count;
  }

  private Callback callback;

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public static interface Callback {
    void onKeyBack();
  }

  OnKeyListener keyListener = new OnKeyListener() {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

      // Trace: the first press sets the count to 1 and the callback runs. The second sets it to 2
      // and is consumed silently. Held-key repeats return false.
      if (keyCode == KeyEvent.KEYCODE_BACK &&
          event.getRepeatCount() == 0) {
        backPressCount++;
        //小于2次时回调回退
        if (callback != null && backPressCount < 2) {
          callback.onKeyBack();
        }
        return true;
      }
      return false;
    }
  };
}
