/*
 * Untitled loading dialog with a transparent background and a close button; touching outside does
 * not cancel it. Both the close button and the first back press after a reset call
 * Callback.onKeyBack. Back never closes the dialog, so the owner decides what happens.
 * backPressCount returns to zero on dismiss, in dismissLoading, or through setBackPressCount.
 */
package com.calsalio.bind.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calsalio.bind.ui.R;

public class LoadingDialog extends Dialog {

  private TextView messageText;
  private TextView closeButton;
  private String loadingText = "正在加载中";
  private int backPressCount;

  public LoadingDialog(Context context) {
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

  /**
   * messageText is bound only in initViews, which runs from onCreate on the first show. Calling
   * this before any show finds it null.
   */
  public void setMessage(String msg) {
    messageText.setText(msg);
  }

  private void initViews() {
    setContentView(R.layout.bind_binding_loading);
    closeButton = (TextView) findViewById(R.id.bind_load_close);
    messageText = (TextView) findViewById(R.id.bindTextView);
    closeButton.setOnClickListener(LoadingCloseListener.create(this));
  }

  /**
   * Close clicks are not counted, so every click reaches the callback, unlike back presses.
   */
  void onCloseClick(View v) {
    if (callback != null) {
      callback.onKeyBack();
    }
  }

  /**
   * show comes first so that onCreate has bound messageText before the text is set.
   */
  public void showWithMessage(String msg) {
    show();
    setMessage(msg);
  }

  /**
   * hide does not trigger the dismiss listener, so the counter is reset here as well.
   */
  public void dismissLoading() {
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

      // Trace: the first press sets the count to 1 and fires the callback. Later presses are
      // consumed silently until a reset. Held-key repeats return false and are not handled here.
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
