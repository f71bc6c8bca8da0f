/*
 * Keeps the accepted results in a list that runs parallel to the child TextViews, one child per
 * result. A child's position among the children is therefore its index in results. start builds
 * one endless two-second animator whose updates store the angle and redraw, and onDraw turns that
 * angle into the sweep line. The animator is cancelled when the view leaves the window. Children
 * sit in fixed slots on a circle, one slot per possible item.
 */
package com.calsalio.newbind.ui.third.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.third.bean.ScanResult2;
import com.calsalio.newbind.ui.third.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar: a sweeping line over rings, with each device found shown as a tappable name around the
 * centre (at most MAX_ITEMS; a MAC already shown is not added again). A tap hands the item's
 * index and result to the click listener.
 */
public class RadarViewGroup extends ViewGroup {
    /**
     * Caps the number of results and also sets the slot spacing in onLayout: 360 / 8 = 45 degrees
     * apart.
     */
    public static final int MAX_ITEMS = 8;
    /**
     * Results in the order they were added. Nothing is ever removed, so an index stays valid.
     */
    private final List<ScanResult2> results = new ArrayList<>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until set, and taps made before that are ignored.
     */
    private ResultCallback listener;
    private ValueAnimator sweep;
    private float sweepAngle;

    public RadarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default. Without this call the rings and the sweep line
        // would not be drawn.
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(getResources().getColor(R.color.newbind_radar_ring));
        sweepPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        sweepPaint.setColor(getResources().getColor(R.color.newbind_progress));
    }

    public void setiRadarClickListener(ResultCallback listener) {
        this.listener = listener;
    }

    /** Starts the sweep. */
    public void start() {
        // The animator is built only once, so repeated calls reuse it.
        if (sweep == null) {
            sweep = ValueAnimator.ofFloat(0, 360);
            sweep.setDuration(2000);
            sweep.setRepeatCount(ValueAnimator.INFINITE);
            sweep.setInterpolator(new LinearInterpolator());
            sweep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value runs linearly from 0 to 360 every 2000 ms, then starts again.
                    sweepAngle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // A running sweep is not restarted, so a second start call does not jump the line back to
        // 0.
        if (!sweep.isStarted()) {
            sweep.start();
        }
    }

    public void startScan() {
        start();
    }

    public void addItem(ScanResult2 result) {
        // The accepted or refused answer of addScanResult is dropped.
        addScanResult(result);
    }

    /** Shows a device; false when the radar is full or its MAC is already shown. */
    public boolean addScanResult(final ScanResult2 result) {
        // A null result, or a full radar with 8 shown, is refused before any MAC check.
        if (result == null || results.size() >= MAX_ITEMS) {
            return false;
        }
        for (ScanResult2 r : results) {
            // MACs are compared ignoring case, so "aabb" and "AABB" count as one device. A result
            // with an empty MAC is never refused as a duplicate.
            if (!TextUtils.isEmpty(result.getMacAddress()) && result.getMacAddress().equalsIgnoreCase(r.getMacAddress())) {
                return false;
            }
        }
        // The index is taken before the add, so the first result gets 0. The click handler
        // captures it, so a tap reports the item's position in results.
        final int index = results.size();
        results.add(result);
        TextView item = new TextView(getContext());
        // The label is the SSID, or the MAC when the SSID is empty.
        item.setText(TextUtils.isEmpty(result.getSsid()) ? result.getMacAddress() : result.getSsid());
        item.setTextColor(getResources().getColor(R.color.newbind_radar_item));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResult(index, result);
                }
            }
        });
        // Adding a child asks for a new layout, which places it in the next slot.
        addView(item);
        return true;
    }

    /** Shows a product found by the scan; the item's result carries it as its extra. */
    public boolean addDevice(DeviceProductBean device) {
        // The product name becomes the item's label, and its MAC is used for the duplicate check.
        ScanResult2<DeviceProductBean> result = new ScanResult2<>();
        result.setSsid(device.getProductName());
        result.setMacAddress(device.getDeviceMacAddr());
        result.setExtra(device);
        return addScanResult(result);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured at most at the radar's own size, so a label never asks for more
        // than the whole view.
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        // Items sit on a circle at 70% of the shorter half-side. A 400 x 300 view gives min(200,
        // 150) * 0.7 = 105 px.
        float radius = Math.min(cx, cy) * 0.7f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Slot i lies at i * 45 + 20 degrees, turning clockwise from the right because screen
            // y grows downward. Item 0 is at 20 degrees, item 1 at 65 and item 2 at 110.
            double angle = Math.toRadians(i * 360.0 / MAX_ITEMS + 20);
            // Subtracting half the measured size centres each label on its slot point.
            int x = cx + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int y = cy + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The three rings are drawn at one third, two thirds and the whole of the shorter
        // half-side.
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, ringPaint);
        }
        double angle = Math.toRadians(sweepAngle);
        // Angle 0 points right and grows clockwise on screen, the same way as the item slots.
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), sweepPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sweep != null) {
            // Without this, the endless animator would keep invalidating a view that is no longer
            // attached.
            sweep.cancel();
        }
    }
}
