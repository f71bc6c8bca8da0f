/*
 * Draws a flat two-tone progress bar with square corners: a background rectangle across the whole
 * view and a foreground rectangle whose width is viewWidth times currentCount/maxCount.
 * setCurrentCount clamps to maxCount and redraws, and onMeasure stores the size that onDraw uses.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SyncProgressView extends View {
    private Paint        paint;
    private int          viewWidth, viewHeight;
    private float        maxCount     = 100;
    private float        currentCount = 0;

    public SyncProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context);
    }

    public SyncProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public SyncProgressView(Context context) {
        super(context);
        setUp(context);
    }

    private void setUp(Context context) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint();
        paint.setAntiAlias(true);

        // Zero radii make drawRoundRect draw plain rectangles.
        int rx = 0, ry = 0;

        System.out.println("max=" + maxCount + "  current=" + currentCount);

        paint.setColor(Color.parseColor("#211b34"));
        canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), rx, ry, paint);

        float currentPercent = currentCount / maxCount;
        // The fill starts at the left edge: 50 of 100 in a view 300 wide fills x 0 to 150.
        RectF currentRect = new RectF(0, 0, viewWidth * currentPercent, viewHeight);
        paint.setColor(Color.parseColor("#483a75"));
        canvas.drawRoundRect(currentRect, rx, ry, paint); 

    }

    private int dipToPx(int dip) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 with the sign of dip before truncating, so positive and negative values both
        // round half away from zero.
        return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
    }

    /**
     * Neither re-clamps the stored count nor redraws.
     */
    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setCurrentCount(float currentCount) {
        // Values above maxCount are capped; values below zero are kept as given.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // An exact spec is used as is; any other mode gives width 0 and a default height of 15 dp.
        if (widthSpecMode == MeasureSpec.EXACTLY) {// match_parent , accurate
            width = widthSpecSize;
        } else {
            width = 0;
        }

        // Measure Height
        if (heightSpecMode == MeasureSpec.EXACTLY) {// match_parent , accurate
            height = heightSpecSize;
        } else {
            height = dipToPx(15);
        }

        viewWidth = width;
        viewHeight = height;
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
