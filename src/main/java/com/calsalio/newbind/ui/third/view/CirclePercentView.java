/*
 * Draws a full track circle and, over it, a clockwise arc from the top whose sweep is the clamped
 * percent of 360 degrees. setPercent stores the value and asks for a redraw.
 */
package com.calsalio.newbind.ui.third.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.newbind.ui.R;

/**
 * A ring filled clockwise from the top to the bind's percent.
 */
public class CirclePercentView extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int percent;

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp converted to pixels by the screen density, for example 18 px at
        // density 3.
        float width = 6 * getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(width);
        ring.setColor(getResources().getColor(R.color.newbind_progress_track));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(width);
        arc.setColor(getResources().getColor(R.color.newbind_progress));
    }

    public void setPercent(int percent) {
        // Values outside 0..100 are clamped, so 130 draws a full ring and -5 an empty one.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view. A stroke drawn on
        // the edge would lose half its width to clipping.
        float inset = ring.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ring);
        // -90 degrees is the top. At 45 percent the arc sweeps 360 * 45 / 100 = 162 degrees.
        canvas.drawArc(bounds, -90, 360f * percent / 100, false, arc);
    }
}
