/*
 * Draws an animated arc gauge: a dark background arc and a gradient progress arc share one
 * bounding rectangle, with up to three labels on short leader lines around it. onMeasure must run
 * before onDraw, because it sets the radius, center and arcRect that every drawing method reads.
 * Each onDraw paints both arcs at the current progressAngle, adds the labels whose thresholds that
 * angle has passed, then advances the angle and schedules another frame until the full sweep is
 * drawn. The two label setters reset progressAngle to zero, so each call replays the fill
 * animation from the start.
 */
package com.calsalio.rainbow.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ColorArcProgressBar extends View {
    //flat颜色
    public static int colorPurple = Color.parseColor("#c52ff0");
    public static int colorBlue = Color.parseColor("#3e55ff");
    public static int colorGreen = Color.parseColor("#30d2b9");

    /**
     * 开始的角度
     */
    private float startAngle = 135;
    /**
     * 总共的角度
     */
    private float sweepAngle = 270;
    /**
     * 当前进度的角度
     */
    private float progressAngle = 0;
    /**
     * 圆弧的半径
     */
    private float radius = 0;
    /**
     * 背景圆弧颜色
     */
    private String bgColorHex = "#281E49";
    /**
     * 圆心坐标
     */
    private float centerX, centerY;
    /**
     * 渐变的区域颜色
     */
    private int[] gradientColors = {colorPurple, colorPurple, colorBlue, colorBlue, colorGreen, colorGreen, colorGreen};
    /**
     * 绘制指示线文字，默认是 "——h"
     */
    private String[] labels = {"\u2014\u2014h", "\u2014\u2014h", "\u2014\u2014h"};
    /**
     * 绘制分割线长度
     */
    private float lineLength = dpToPx(30);
    /**
     * 背景圆弧宽度
     */
    private float bgArcWidth = dpToPx(20);
    /**
     * 渐变圆弧宽度
     */
    private float progressWidth = dpToPx(10);
    /**
     * 文字大小
     */
    private float textSize = dpToPx(15);
    /**
     * 外部矩形
     */
    private RectF arcRect;
    /**
     * 画背景圆弧的画笔
     */
    private Paint bgPaint;
    /**
     * 画渐变圆弧的画笔
     */
    private Paint progressPaint;
    /**
     * 画文字的画笔
     */
    private Paint textPaint;
    /**
     * 设置画圆弧时的抗锯齿
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * 是否显示指示线文字
     */
    private boolean showLabels = true;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initPaints runs after the field initializers, so the dp-based widths and text size are
     * already in pixels when the paints copy them; later changes to those fields reach the paints
     * only through the two width setters.
     */
    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 测量大小，调整显示样式
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Used only for an UNSPECIFIED dimension; AT_MOST is treated like EXACTLY, so wrap_content
        // takes all the space offered.
        int defaultSize = 200;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = defaultSize;
        int height = defaultSize;

        if ((widthMode == MeasureSpec.EXACTLY) || (widthMode == MeasureSpec.AT_MOST)) {
            width = widthSize;
        }

        if ((heightMode == MeasureSpec.EXACTLY) || (heightMode == MeasureSpec.AT_MOST)) {
            height = heightSize;
        }

        // 以较小的边计算半径，避免圆弧超出控件
        if (height > width) {
            // Leaves lineLength on each side for the side labels: at density 2 lineLength is 60
            // px, so a 600x800 view gets radius (600 - 120) / 2 = 240.
            radius = (width - lineLength * 2) / 2;
        } else {
            radius = (height - lineLength * 2) / 2;
        }
        setMeasuredDimension(width, height);
        arcRect = new RectF();
        centerX = width / 2;
        // Equals height / 2 + 0.75 * lineLength, pushing the circle down to leave room above for
        // the top label; with height 800 and lineLength 60, centerY = (800 - 90) / 2 + 90 = 445.
        centerY = (height - lineLength * 3 / 2) / 2 + lineLength * 3 / 2;
        arcRect.top = centerY - radius;
        arcRect.bottom = centerY + radius;
        arcRect.left = centerX - radius;
        arcRect.right = centerX + radius;
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);//抗锯齿
        bgPaint.setStyle(Paint.Style.STROKE);//设置画笔的样式，为空心
        bgPaint.setStrokeWidth(bgArcWidth);//设置空心的边框的宽度
        bgPaint.setColor(Color.parseColor(bgColorHex));
        bgPaint.setStrokeCap(Paint.Cap.ROUND);//笔触的效果

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);//抗锯齿
        progressPaint.setStyle(Paint.Style.STROKE);//设置画笔的风格为空心
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(colorPurple);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);//设置绘制字体大小
        textPaint.setStrokeWidth(dpToPx(1f));//设置字体的宽度
        textPaint.setColor(0xFF000000);//设置字体颜色
        textPaint.setTextAlign(Paint.Align.CENTER);//字体居中

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * 开始绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // Rebuilt every frame from the current gradientColors with null positions, so the colors
        // are spaced evenly around the full circle from 3 o'clock; seven colors sit about 51
        // degrees apart.
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);
        Matrix matrix = new Matrix();
        // Rotating the gradient 130 degrees clockwise puts its first color just before the arc's
        // 135-degree start, so with the default colors the fill begins purple and reaches green
        // near the 45-degree end.
        matrix.setRotate(130, centerX, centerY);
        sweepGradient.setLocalMatrix(matrix);
        progressPaint.setShader(sweepGradient);
        //画背景圆弧
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgPaint);
        //画渐变圆弧
        canvas.drawArc(arcRect, startAngle, progressAngle, false, progressPaint);
        //画指示线文字
        if (showLabels) {
            // One label is drawn at the top, two at left and right, three at left, top and right;
            // any other count draws none. The thresholds reveal each label as the fill reaches its
            // side, 135 being halfway along the 270-degree sweep.
            switch (labels.length) {
                case 1:
                    if (progressAngle >= 135) {
                        drawTopLabel(canvas, labels[0], gradientColors[0]);
                    }
                    break;
                case 2:
                    // The left label shows from the first frame; the right one joins at 230
                    // degrees in the last gradient color.
                    if (progressAngle < 230) {
                        drawLeftLabel(canvas, labels[0], gradientColors[0]);
                    } else if (progressAngle >= 230) {
                        drawLeftLabel(canvas, labels[0], gradientColors[0]);
                        drawRightLabel(canvas, labels[1], gradientColors[gradientColors.length - 1]);
                    }
                    break;
                case 3:
                    // The left label waits until the fill passes 16 degrees. At exactly 135 this
                    // first branch matches, so the top label first appears at 138. Colors here
                    // come from the static fields, not gradientColors.
                    if (progressAngle > 16 && progressAngle <= 135) {
                        drawLeftLabel(canvas, labels[0], colorPurple);
                    } else if (progressAngle >= 135 && progressAngle <= 230) {
                        drawLeftLabel(canvas, labels[0], colorPurple);
                        drawTopLabel(canvas, labels[1], colorBlue);
                    } else if (progressAngle >= 230) {
                        drawLeftLabel(canvas, labels[0], colorPurple);
                        drawTopLabel(canvas, labels[1], colorBlue);
                        drawRightLabel(canvas, labels[2], colorGreen);
                    }
                    break;
            }
        }
        // Each frame adds 3 degrees, so 90 frames carry progressAngle from 0 to 270, where it
        // stops; any other redraw during that span, including one from a setter, advances it as
        // well.
        if (progressAngle < 270) {
            progressAngle += 3;//修改这个值 来控制进度
            //不断地绘制
            postInvalidateDelayed(1);
        }
    }

    /**
     * 画左侧的指示线文字
     */
    private void drawLeftLabel(Canvas canvas, String text, int color) {
        // Anchored 0.9 radius plus 10dp left of center and radius / 3 below it; the leader runs
        // 10dp down-left, then lineLength further left, and the centered text sits below that
        // segment's midpoint.
        int textLeft = (int) (centerX - radius * 0.9 - dpToPx(10));
        int textCenter = (int) (centerY + radius / 3);
        int lineLeft = textLeft - dpToPx(10);
        int lineTop = textCenter + dpToPx(10);
        int lineRight = (int) (lineLeft - lineLength);

        // textPaint is shared by all three label methods, so each sets its color before drawing.
        textPaint.setColor(color);
        canvas.drawLine(textLeft, textCenter, lineLeft, lineTop, textPaint);
        canvas.drawLine(lineLeft, lineTop, lineRight, lineTop, textPaint);
        canvas.drawText(text, lineLeft - lineLength / 2, lineTop + lineLength * 2 / 3, textPaint);
    }

    /**
     * 画顶部的指示线文字
     */
    private void drawTopLabel(Canvas canvas, String text, int color) {
        int textLeft = (int) centerX;
        // Anchored 10dp above the arc's top on the center line; the leader runs 15dp right and
        // 10dp up, then lineLength right, with the text centered above it.
        int textCenter = (int) (centerY - radius - dpToPx(10));
        int lineLeft = textLeft + dpToPx(15);
        int lineTop = textCenter - dpToPx(10);
        int lineRight = (int) (lineLeft + lineLength);

        textPaint.setColor(color);
        canvas.drawLine(textLeft, textCenter, lineLeft, lineTop, textPaint);
        canvas.drawLine(lineLeft, lineTop, lineRight, lineTop, textPaint);
        canvas.drawText(text, lineLeft + lineLength / 2, lineTop - lineLength / 3, textPaint);
    }

    /**
     * 画右侧的指示线文字
     */
    private void drawRightLabel(Canvas canvas, String text, int color) {
        // Mirror of the left label: the leader runs down-right, then right, with the text centered
        // below.
        int textLeft = (int) (centerX + radius * 0.9 + dpToPx(10));
        int textCenter = (int) (centerY + radius / 3);
        int lineLeft = textLeft + dpToPx(10);
        int lineTop = textCenter + dpToPx(10);
        int lineRight = (int) (lineLeft + lineLength);

        textPaint.setColor(color);
        canvas.drawLine(textLeft, textCenter, lineLeft, lineTop, textPaint);
        canvas.drawLine(lineLeft, lineTop, lineRight, lineTop, textPaint);
        canvas.drawText(text, lineLeft + lineLength / 2, lineTop + lineLength * 2 / 3, textPaint);
    }

    /**
     * 设置背景圆弧的宽度
     */
    public void setBgArcWidth(int sweepWidth) {
        // The value is in pixels, not dp, and is pushed to the paint at once because initPaints
        // copied the old width.
        this.bgArcWidth = sweepWidth;
        bgPaint.setStrokeWidth(bgArcWidth);
        invalidate();
    }

    /**
     * 设置渐变圆弧的宽度
     */
    public void setProgressWidth(int progressWitdh) {
        progressWidth = progressWitdh;
        progressPaint.setStrokeWidth(progressWidth);
        invalidate();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dpToPx(float dp) {
        // Rounds half away from zero: 5dp at density 1.5 is 7.5, plus 0.5 gives 8; -5dp gives -8.
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f * (dp >= 0 ? 1 : -1));
    }

    /**
     * 获取屏幕的宽度
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 设置指示线的文字，为空时使用默认的 "——h"，并重新开始进度动画
     *
     * @param labels     文字
     * @param showLabels 是否显示
     */
    public void setLabels(String[] labels, boolean showLabels) {
        // Null or empty input falls back to three default labels, so the three-label layout is
        // drawn.
        if (labels != null && labels.length > 0) {
            this.labels = labels;
        } else {
            this.labels = new String[]{"\u2014\u2014h", "\u2014\u2014h", "\u2014\u2014h"};
        }
        // The default gradient is always restored, dropping any colors set by setLabelsAndColors.
        gradientColors = new int[]{colorPurple, colorPurple, colorBlue, colorBlue, colorGreen, colorGreen, colorGreen};
        this.showLabels = showLabels;
        progressAngle = 0;
        invalidate();
    }

    /**
     * 设置指示线的文字和渐变颜色，文字为空时两者都使用默认值
     */
    public void setLabelsAndColors(String[] labels, int[] colors, boolean showLabels) {
        // Custom colors are taken only together with non-empty labels; otherwise both revert to
        // defaults. The array reaches SweepGradient on the next frame, which needs at least two
        // colors, and with two labels its first and last entries color the side labels.
        if (labels != null && labels.length > 0) {
            this.labels = labels;
            gradientColors = colors;
        } else {
            this.labels = new String[]{"\u2014\u2014h", "\u2014\u2014h", "\u2014\u2014h"};
            gradientColors = new int[]{colorPurple, colorPurple, colorBlue, colorBlue, colorGreen, colorGreen, colorGreen};
        }
        this.showLabels = showLabels;
        progressAngle = 0;
        invalidate();
    }
}
