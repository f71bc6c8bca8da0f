/*
 * Drives a three-step progress row inside a given LinearLayout. Each step has a connector line, a
 * layout, a text and an image. The showStep methods chain, so showing step three also reveals
 * steps one and two, and each one records the current step. markFailed then puts the failed icon
 * into that step's image. The shown code only reveals steps and never hides them.
 */
package com.calsalio.bind.ui.widget.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.bind.ui.R;

/**
 * 步骤指示器
 *
 */
public class StepIndicator {

  private LinearLayout root;

  private LinearLayout oneLayout;
  private LinearLayout twoLayout;
  private LinearLayout thirdLayout;

  private View oneLine;
  private View twoLine;
  private View thirdLine;

  private TextView oneText;
  private TextView twoText;
  private TextView thirdText;

  private ImageView oneImg;
  private ImageView twoImg;
  private ImageView thirdImg;

  //step value：1,2,3
  private int step=0;

  public StepIndicator(LinearLayout root) {
    this.root = root;
    findViews();
  }

  /**
   * root has to contain all twelve ids. A missing id leaves its field null, and the show or mark
   * call that uses it fails.
   */
  private void findViews() {

    oneLayout = (LinearLayout) root.findViewById(R.id.one_lay);
    twoLayout = (LinearLayout) root.findViewById(R.id.two_lay);
    thirdLayout = (LinearLayout) root.findViewById(R.id.third_lay);

    oneLine = root.findViewById(R.id.one_line);
    twoLine = root.findViewById(R.id.two_line);
    thirdLine = root.findViewById(R.id.third_line);

    oneText=(TextView)root.findViewById(R.id.one_text);
    twoText=(TextView)root.findViewById(R.id.two_text);
    thirdText=(TextView)root.findViewById(R.id.third_text);

    oneImg = (ImageView)root. findViewById(R.id.one_img);
    twoImg = (ImageView)root. findViewById(R.id.two_img);
    thirdImg = (ImageView)root. findViewById(R.id.third_img);
  }

  /**
   * Positional lookup that expects the lines at child indexes 1, 3 and 5 and the step layouts at
   * 2, 4 and 6. Each image is taken as its layout's third child, and the text fields are left as
   * they were.
   */
  private void findChildViews() {
    oneLine = root.getChildAt(1);
    oneLayout = (LinearLayout) root.getChildAt(2);

    twoLine = root.getChildAt(3);
    twoLayout = (LinearLayout) root.getChildAt(4);

    thirdLine = root.getChildAt(5);
    thirdLayout = (LinearLayout) root.getChildAt(6);


    oneImg = (ImageView) oneLayout.getChildAt(2);
    twoImg = (ImageView) twoLayout.getChildAt(2);
    thirdImg = (ImageView) thirdLayout.getChildAt(2);
  }

  public void showStepOne() {
    oneLine.setVisibility(View.VISIBLE);
    oneLayout.setVisibility(View.VISIBLE);
    step=1;
  }

  public void showStepTwo() {
    showStepOne();
    twoLine.setVisibility(View.VISIBLE);
    twoLayout.setVisibility(View.VISIBLE);
    step=2;
  }

  public void showStepThree() {
    showStepTwo();
    thirdLine.setVisibility(View.VISIBLE);
    thirdLayout.setVisibility(View.VISIBLE);
    step=3;
  }

  /**
   * Only the image of the latest shown step changes. For example, after showStepTwo only twoImg
   * gets the failed icon. Before any show call, step is 0 and nothing happens.
   */
  public void markFailed(){
    if(step==1){
      oneImg.setImageResource(R.mipmap.bind_failed);
    }else if(step==2){
      twoImg.setImageResource(R.mipmap.bind_failed);
    }else if(step==3){
      thirdImg.setImageResource(R.mipmap.bind_failed);
    }
  }

}
