/*
 * Draws a vertical timeline along the view's horizontal center: an outlined circle of radius 10 at
 * the y of each supplied point, with lines from the top edge to the first circle, between
 * consecutive circles, and from the last circle down to endY. Only each point's y is used.
 */
package com.calsalio.selftest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.selftest.R;

import java.util.ArrayList;
import java.util.List;

public  class DecorateView extends View {
    float startY;
    float endY;
    List<Point> points = new ArrayList<>();
    float radius = 10f;
    Paint paint = new Paint();

    public DecorateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setColor(context.getResources().getColor(R.color.color_cccccc));
    }

    public DecorateView(Context context) {
        this(context, null);
    }

    public DecorateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Stores the end of the tail line without calling invalidate, so a new value shows only at the
     * next redraw, such as the one setData triggers.
     */
    public void setEndDy(float yy) {
        this.endY = yy;
    }

    public void setData(List<Point> points) {
        this.points.clear();
        this.points.addAll(points);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // A gap of one radius is left above and below each circle: with points at y 100 and 200
        // and endY 400, lines run 0–90, 110–190 and 210–400. A single point gets no tail line,
        // because the tail is drawn only in the branch for the second and later points.
        if (points.size() > 0) {
            int startX = getWidth() / 2;
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                if (i == 0) {
                    canvas.drawLine(startX, 0, startX, p.y - radius, paint);
                    canvas.drawCircle(getWidth() / 2, p.y, radius, paint);
                } else {
                    Point lastP = points.get(i - 1);
                    canvas.drawLine(startX, lastP.y + radius, startX, p.y - radius, paint);
                    canvas.drawCircle(startX, p.y, radius, paint);

                    if (i == points.size() - 1) {
                        canvas.drawLine(startX, p.y + radius, startX, endY, paint);
                    }
                }
            }
        }
    }
}
