/*
 * Renders a five-axis radar chart. onSizeChanged places the axis tips on a circle 40 px inside
 * half the smaller side, at fixed angles 90, 162, 234, 306 and 18 degrees. onDraw then paints a
 * white background, five pentagon rings with spokes, a colored label per axis and the value
 * polygon. Values come from setValues as five floats scaled against maxValue, so 10 reaches an
 * axis tip and 5 lands halfway. setValues does not redraw, so new values appear at the next
 * invalidate or size change.
 */
package com.calsalio.selftest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import junit.framework.Assert;

public class RadarGraph extends View {

  private int dimensionCount = 5;

  private int centerX, centerY;

  private int radius;

  /**
   * Integer division gives 72, so the label loop sees angles 0, 72, 144, 216 and 288 and picks
   * LEFT, LEFT, RIGHT, RIGHT, LEFT alignment. These are not the angles used to place the axes.
   */
  private float angleStep = 360 / dimensionCount;

  private Paint axisPaint, valuePaint;

  private Path path;

  private int pointRadius = 8, regionSize = 40;

  private int levelCount = 5;


  /**
   * 坐标点
   */
  private Point[] axisPoints, valuePoints;
  /**
   * 方向标签
   */
  private String[] labels = new String[] { "身体", "其他", "环境", "习惯", "情绪" };
  /**
   * 方向值
   */
  private float[] values = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };

  private int maxValue = 10;

  private float[] levelValues;
  private Region[] regions;

  public RadarGraph(Context context) {
    super(context);
    initialize();
  }

  public RadarGraph(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public RadarGraph(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  public float[] getValues() {
    return values;
  }

  public void setValues(float[] values) {
    // junit Assert throws AssertionFailedError for any length other than dimensionCount. The array
    // is kept by reference, so later edits by the caller show at the next draw.
    Assert.assertTrue("传递的values数组大小不是" + dimensionCount, values.length == dimensionCount);
    this.values = values;
  }

  private void initialize() {
    axisPaint = new Paint();
    valuePaint = new Paint();

    axisPoints = new Point[dimensionCount];
    valuePoints = new Point[dimensionCount];

    path = new Path();

    for (int i = 0; i < dimensionCount; i++) {
      axisPoints[i] = new Point();
      valuePoints[i] = new Point();
    }

    // Sized 5 axes × 5 levels × 2 = 50, one slot for each tenth of every axis; onSizeChanged fills
    // them at index 10 × axis + step − 1.
    levelValues = new float[dimensionCount * levelCount * 2];
    regions = new Region[dimensionCount * levelCount * 2];
    for (int i = 0; i < regions.length; i++) {
      regions[i] = new Region();
    }

  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    int minSize = Math.min(h, w);
    // Keeps 40 px between the outer ring and half the shorter side; a 600 × 400 view gets radius
    // 160, centered at (300, 200).
    radius = minSize / 2 - 40;
    centerX = w / 2;
    centerY = h / 2;
    float[] degress={90,162,234,306,18};
    for (int i = 0; i < dimensionCount; i++) {
      axisPoints[i].x = centerX + (int) (radius * Math.cos(Math.toRadians(degress[i])));
      // Subtracted because screen y grows downward, so 90 degrees puts axis 0 straight above the
      // center.
      axisPoints[i].y = centerY - (int) (radius * Math.sin(Math.toRadians(degress[i])));

      for (int lv = 1; lv <= levelCount * 2; lv++) {
        // The offset is divided by 10 before multiplying, so integer truncation applies per step:
        // an offset of −155 gives −15 per step and −150 at step 10, not the tip itself.
        int middlePointX = centerX + (axisPoints[i].x - centerX) / (levelCount * 2) * lv;
        int middlePointY = centerY + (axisPoints[i].y - centerY) / (levelCount * 2) * lv;
        regions[levelCount * i * 2 + lv - 1].set(middlePointX - regionSize / 2, middlePointY - regionSize / 2,
            middlePointX + regionSize / 2, middlePointY + regionSize / 2);
        levelValues[levelCount * i * 2 + lv - 1] = lv;
      }
    }
    postInvalidate();
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent event) {

    return super.onKeyLongPress(keyCode, event);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawColor(Color.WHITE);
    // 绘制纵轴
    axisPaint.setAntiAlias(true);
    axisPaint.setColor(0xffE1E1E1);
    axisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    for (int i = 0; i < dimensionCount; i++) {
      // Wraps axis 4 back to axis 0 so each ring closes into a pentagon.
      int nextIntex = (i + 1) == dimensionCount ? 0 : (i + 1);
      //绘制5条横轴
      for (int lv = 1; lv <= levelCount; lv++) {
        canvas.drawLine(centerX + (axisPoints[i].x - centerX) / 5 * lv, centerY + (axisPoints[i].y - centerY) / 5 * lv, centerX + (axisPoints[nextIntex].x - centerX) / 5
            * lv, centerY + (axisPoints[nextIntex].y - centerY) / 5 * lv, axisPaint);
      }
      canvas.drawLine(centerX, centerY, axisPoints[i].x, axisPoints[i].y, axisPaint);
    }

    axisPaint.setTextSize(30);
    int[] colors = {0xff52358E, 0xff1DCCB1, 0xffD9403E, 0xffA45F8E ,0xff1886B1 };
    Paint.FontMetrics fm = axisPaint.getFontMetrics();
    float fontHeight = -fm.ascent;
    for (int i = 0; i < dimensionCount; i++) {
      if (i <=colors.length - 1) {
        axisPaint.setColor(colors[i]);
      } else {
        axisPaint.setColor(Color.BLACK);
      }

      if (angleStep * i == 90 || angleStep * i == 270) {
        axisPaint.setTextAlign(Paint.Align.CENTER);
      } else if (angleStep * i < 90 || angleStep * i > 270) {
        axisPaint.setTextAlign(Paint.Align.LEFT);
      } else if (angleStep * i > 90 || angleStep * i < 270) {
        axisPaint.setTextAlign(Paint.Align.RIGHT);
      }

      // Labels use fixed pixel offsets per axis index, so changing the angles or the label order
      // requires changing these offsets as well.
      if (i == 0) {
        canvas.drawText(labels[i], axisPoints[i].x - 20, axisPoints[i].y + fontHeight - 35, axisPaint);
      } else if(i == 1){
        canvas.drawText(labels[i], axisPoints[i].x - 60, axisPoints[i].y + 10, axisPaint);
      } else if(i == 2){
        canvas.drawText(labels[i], axisPoints[i].x - 30, axisPoints[i].y + 20, axisPaint);
      } else if(i == 3){
        canvas.drawText(labels[i], axisPoints[i].x + 60, axisPoints[i].y + 20, axisPaint);
      } else if( i == 4){
        canvas.drawText(labels[i], axisPoints[i].x + 20, axisPoints[i].y + 10, axisPaint);
      }
    }

    for (int i = 0; i < dimensionCount; i++) {
      // Worked case: in the 600 × 400 view, axis 0 sits at (300, 40), and a value of 5 puts the
      // point at (300, 120), halfway up the spoke.
      valuePoints[i].x = (int) (centerX + (axisPoints[i].x - centerX) * values[i] / maxValue);
      valuePoints[i].y = (int) (centerY + (axisPoints[i].y - centerY) * values[i] / maxValue);
    }

    // 绘制数值区域
    path.reset();
    valuePaint.setAntiAlias(true);
    valuePaint.setColor(0xff1DCCB1);
    valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);

    axisPaint.setColor(Color.BLUE);
    axisPaint.setStyle(Paint.Style.STROKE);

    // The first pass fills the polygon, whose open contour the fill closes implicitly, and marks
    // each value with a blue outlined dot of pointRadius.
    for (int i = 0; i < axisPoints.length; i++) {
      if (i == 0) {
        path.moveTo(valuePoints[i].x, valuePoints[i].y);
      } else {
        path.lineTo(valuePoints[i].x, valuePoints[i].y);
      }
      canvas.drawCircle(valuePoints[i].x, valuePoints[i].y, pointRadius, axisPaint);
    }
    valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    // Set after setColor, because setColor replaces the alpha along with the color.
    valuePaint.setAlpha(150);
    canvas.drawPath(path, valuePaint);
    path.reset();
    for (int i = 0; i < axisPoints.length; i++) {
      if (i == 0) {
        path.moveTo(valuePoints[i].x, valuePoints[i].y);
      } else {
        path.lineTo(valuePoints[i].x, valuePoints[i].y);
      }
    }
    // The second pass outlines the same polygon with an explicit return to the first point;
    // setColor here restores full opacity for the outline.
    path.lineTo(valuePoints[0].x, valuePoints[0].y);
    path.close();
    valuePaint.setStyle(Paint.Style.STROKE);
    valuePaint.setColor(Color.BLUE);
    canvas.drawPath(path, valuePaint);
  }
}
