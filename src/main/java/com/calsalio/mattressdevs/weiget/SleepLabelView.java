/*
 * Draws three stacked text readings, each as a value with its unit to the right and a caption
 * above it: heart rate at one sixth of the height, breathing at one half and turnover at five
 * sixths. The setters store a string and request a redraw. onDraw rebuilds the paints, then for
 * each row picks a left margin from the digit count and a value color from a range check, and
 * draws all three texts. It also counts draws and, after every width/7 draws, copies each pending
 * field into its shown field.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.mattressdevs.R;

public class SleepLabelView extends View {

    /**
     * Shared by all three rows; onDraw overwrites it for each row, so it ends each frame holding
     * the turnover row's color.
     */
    private int textColor = Color.WHITE;

    /**
     * Used to convert sp sizes to pixels and to look up the caption and unit strings.
     */
    private Context context;

    public SleepLabelView(Context context) {
        super(context);
        this.context = context;
    }

    public SleepLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    private int hrStep = 5;
    private int hrStepShown = 3;

    private int column = 0;

    private Paint valuePaint, captionPaint, unitPaint;

    private int hrPending = 0, hrShown = 0;
    private int brShown = 0, brPending = 0;
    private int tdPending = 0, tdShown = 0;
    private int columns = 15 - 8;

    public int frameCount = 0;

    private int columnSpan = 0;
    private int barHeight = 0;
    private int columnWidth = 0;

    public String hrValue = "0";
    public String brValue = "0";
    public String tdValue = "0";


    /**
     * 设置心跳的值
     *
     * @param value
     */
    public void setHrValue(String value) {
        // onDraw runs Integer.parseInt on this string, so a non-numeric or empty value makes the
        // next draw throw NumberFormatException.
        this.hrValue = value;
        invalidate();
    }

    /**
     * 设置呼吸的值
     *
     * @param value
     */
    public void setBrValue(String value) {
        // Also parsed as an int in onDraw, so it must hold only digits.
        this.brValue = value;
        invalidate();
    }

    /**
     * 设置翻动的值
     *
     * @param value
     */
    public void setTdValue(String value) {
        // Turnover is never parsed; only its length and text are used, so any string draws.
        this.tdValue = value;
        invalidate();
    }


    /**
     * Called on every draw, so each frame gets fresh Paint objects sized from the current density.
     */
    private void initPaints() {
        valuePaint = new Paint();
        valuePaint.setColor(textColor);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        valuePaint.setStrokeWidth(1);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(DensityUtils.sp2px(context, 25));

        captionPaint = new Paint();
        captionPaint.setColor(Color.parseColor("#40ffffff"));
        captionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        captionPaint.setStrokeWidth(1);
        captionPaint.setAntiAlias(true);
        captionPaint.setTextSize(DensityUtils.sp2px(context, 13));

        unitPaint = new Paint();
        unitPaint.setColor(Color.WHITE);
        unitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        unitPaint.setStrokeWidth(1);
        unitPaint.setAntiAlias(true);
        unitPaint.setTextSize(DensityUtils.sp2px(context, 11));
    }


    /**
     * Integer division truncates before the multiply: a width of 1000 gives columnWidth 142 and
     * columnSpan 284.
     */
    private void computeLayout(Canvas canvas) {
        columnSpan = canvas.getWidth() / 7 * 2;
        barHeight = 80;
        columnWidth = canvas.getWidth() / 7;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("debug", "onDraw: SleepLabelView");
        // Paints are rebuilt before layout and drawing, so valuePaint starts each frame with
        // whatever textColor the previous frame left.
        initPaints();
        computeLayout(canvas);
        frameCount = 0;

        Rect boundsValue = new Rect();
        int valueMarginLeft = 30;
        // Shorter values start further right: "123" starts at x=10, "72" at 25, "8" at 45, and
        // four or more characters keep the default 30.
        if (hrValue.length() == 3) {
            valueMarginLeft = 10;
        } else if (hrValue.length() == 2) {
            valueMarginLeft = 25;
        } else if (hrValue.length() == 1) {
            valueMarginLeft = 45;
        }
        // Heart rate draws white when it lies in 50..100 inclusive or is exactly 0; anything else,
        // such as "45" or "110", uses the alternate color.
        if ((Integer.parseInt(hrValue) <= 100 && Integer.parseInt(hrValue) >= 50) || Integer.parseInt(hrValue) == 0) {
            textColor = Color.WHITE;
        } else {
            textColor = Color.parseColor("#fc5d5d");
        }

        valuePaint.setColor(textColor);
        valuePaint.getTextBounds(hrValue, 0, hrValue.length(), boundsValue);
        // The baseline sits at height/6 plus half the measured text height, so with height 600 and
        // text 40 px tall it lands at 120.
        canvas.drawText(hrValue, valueMarginLeft, canvas.getHeight() / 6 + (boundsValue.height() / 2),
                valuePaint);

        // The unit text starts 20 px past the measured width of the value, so it follows the value
        // however many digits it has.
        canvas.drawText(context.getResources().getString(R.string.times_minute_3a), boundsValue.width()
                + valueMarginLeft + 20, canvas.getHeight() / 6 + (boundsValue.height() / 2), unitPaint);


        // The caption baseline is one text height above the row line: 100 - 40 = 60 for the
        // example above.
        canvas.drawText(context.getResources().getString(R.string.mattress_3a_heart), valueMarginLeft, canvas.getHeight() / 6 - boundsValue
                .height(), captionPaint);


        Rect boundsValue1 = new Rect();
        int valueMarginLeft1 = 30;
        if (brValue.length() == 3) {
            valueMarginLeft1 = 10;
        } else if (brValue.length() == 2) {
            valueMarginLeft1 = 25;
        } else if (brValue.length() == 1) {
            valueMarginLeft1 = 45;
        }
        // Breathing draws white in 12..20 inclusive or at 0, and in the alternate color otherwise.
        if ((Integer.parseInt(brValue) <= 20 && Integer.parseInt(brValue) >= 12) || Integer.parseInt(brValue) == 0) {
            textColor = Color.WHITE;
        } else {
            textColor = Color.parseColor("#fc5d5d");
        }

        valuePaint.setColor(textColor);
        valuePaint.getTextBounds(brValue, 0, brValue.length(), boundsValue1);
        canvas.drawText(brValue, valueMarginLeft1, canvas.getHeight() / 2 + (boundsValue1.height() / 2),
                valuePaint);

        canvas.drawText(context.getResources().getString(R.string.times_minute_3a),
                boundsValue1.width() + valueMarginLeft1 + 20, canvas.getHeight() / 2 + (boundsValue1.height() / 2), unitPaint);

        canvas.drawText(context.getResources().getString(R.string.mattress_3a_breath), valueMarginLeft1,
                canvas.getHeight() / 2 - boundsValue1.height(), captionPaint);

        Rect boundsValue2 = new Rect();
        int valueMarginLeft2 = 30;
        if (tdValue.length() == 3) {
            valueMarginLeft2 = 10;
        } else if (tdValue.length() == 2) {
            valueMarginLeft2 = 25;
        } else if (tdValue.length() == 1) {
            valueMarginLeft2 = 45;
        }
        // Turnover has no range check and is always drawn white.
        textColor = Color.WHITE;

        valuePaint.setColor(textColor);
        valuePaint.getTextBounds(tdValue, 0, tdValue.length(), boundsValue2);
        // height/6*5 is computed in integers, so a height of 600 puts the row line at 500.
        canvas.drawText(tdValue, valueMarginLeft2, canvas.getHeight() / 6 * 5 + (boundsValue2.height() / 2), valuePaint);
        canvas.drawText(context.getResources().getString(R.string.times_3a),
                boundsValue2.width() + valueMarginLeft2 + 20, canvas.getHeight() / 6 * 5 + (boundsValue2.height() / 2), unitPaint);
        canvas.drawText(context.getResources().getString(R.string.mattress_3a_turnover), valueMarginLeft2,
                canvas.getHeight() / 6 * 5 - boundsValue2.height(), captionPaint);



        // Counts draws; when it reaches width/7 (for example 100 draws at width 700), every
        // pending field is copied to its shown field and the count restarts at 0.
        column++;
        if (column == (canvas.getWidth() / columns)) {
            if (hrPending != hrShown) {
                hrShown = hrPending;
            }
            if (brPending != brShown) {
                brShown = brPending;
            }
            if (tdPending != tdShown) {
                tdShown = tdPending;
            }
            if (hrStepShown != hrStep) {
                hrStepShown = hrStep;
            }
            column = 0;
        }
    }


}
