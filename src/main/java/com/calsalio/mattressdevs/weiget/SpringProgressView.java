/*
 * Draws a horizontal progress bar: a rounded outline across the full view plus a filled rounded
 * bar whose width follows currentCount/maxCount. The fill uses the highlight color when highlight
 * is set; otherwise it turns red at or below the warning fraction. onMeasure stores the size that
 * onDraw reads, and update methods clamp the count to maxCount before redrawing.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.basic.utils.DensityUtils;

public class SpringProgressView extends View {
    private Paint paint;
    private int viewWidth, viewHeight;
    private float maxCount = 100;
    private float currentCount = 0;
    private boolean highlight = false;

    private Context context;
    private int strokeWidth;

    public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDensity(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDensity(context);
    }

    public SpringProgressView(Context context) {
        super(context);
        initDensity(context);
    }

    private void initDensity(Context context) {
        this.context = context;
        // A stroke of 1.5 dp in pixels, used both as the outline width and as the inset of the
        // filled bar.
        strokeWidth = DensityUtils.dp2px(this.context, 1.5f);
    }

    /**
     * A fraction of maxCount, not a percentage; the default 0.3 turns the fill red at 30 %
     * progress or less.
     */
    private float warning =0.3f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint();
        paint.setAntiAlias(true);

        // The corner radius is two thirds of the height, so a bar 30 px tall gets 20 px corners on
        // both axes.
        int rx = viewHeight*2/3, ry = rx;

        System.out.println("max=" + maxCount + "  current=" + currentCount);

        paint.setColor(Color.parseColor("#9178c2"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), rx, ry, paint);

        // With current 25 of 100 the fraction is 0.25; with width 400 and stroke 3 the fill runs
        // from x=3 to (400-3)*0.25 = 99.25.
        float currentPercent = currentCount / maxCount;
        RectF currentRect = new RectF(strokeWidth, strokeWidth, (viewWidth - strokeWidth) * currentPercent, viewHeight
                - strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        // Highlight takes priority over the warning check; without it, a fraction equal to warning
        // already draws red because the test is <=.
        if (highlight) {
            paint.setColor(Color.parseColor("#56c071")); // 荧光绿
        } else {
            if (currentPercent<=warning){
                paint.setColor(((Color.RED)));
            } else {
                paint.setColor(Color.parseColor("#9178c2"));
            }
        }
        canvas.drawRoundRect(currentRect, rx, ry, paint); // 绘制当前进度

    }

    public float getWarning() {
        return warning;
    }

    /**
     * 预警值设置
     * @param warning 设置预警值
     *                       该值为 0 到 1 之间, 非百分比
     */
    public void setWarning(float warning) {
        this.warning = warning;
    }

    private int dipToPx(int dip) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, truncated
        // to 41 px.
        return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
    }

    /**
     * Does not re-clamp currentCount or redraw; the new maximum applies on the next draw.
     */
    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 更新当前进度
     */
    public void updateProgress(float count, boolean highlight) {
        // Only the upper bound is clamped, so negative counts are stored as given.
        this.currentCount = count > maxCount ? maxCount : count;
        this.highlight = highlight;
        invalidate();
    }

    public void updateProgress(float count, boolean highlight, float warning) {
        this.currentCount = count > maxCount ? maxCount : count;
        this.highlight = highlight;
        this.warning = warning;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        // Clears highlight, so the fill color falls back to the warning test.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        this.highlight = false;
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
        // Only an exact size is honored; wrap_content or unspecified gives width 0 and a default
        // height of 15 dp.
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
