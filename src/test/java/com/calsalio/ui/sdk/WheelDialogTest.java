/*
 * Tests BaseWheelViewDialog through NumberDialog, a one-wheel subclass that appends every wheel
 * change and button hook to one list. The test moves the wheel by setCurrentItem and by a
 * simulated tap, then clicks confirm and cancel. It then checks the list in the order the events
 * happened, and checks that the second wheel is hidden.
 */
package com.calsalio.ui.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;
import com.calsalio.ui.sdk.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Wheels pick within their items, tell their listeners, and the wheel dialog routes its buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelDialogTest {
    static class NumberDialog extends BaseWheelViewDialog {
        final List<String> calls = new ArrayList<>();

        NumberDialog(Activity activity) {
            super(activity);
        }

        @Override
        protected void initViews() {
            // With WheelViewType.ONE the second wheel ends up GONE, which the test asserts at the
            // end.
            setWheelViewType(WheelViewType.ONE);
            firstWheel.setViewAdapter(new ListWheelAdapter(getContext(), firstWheel, List.of("10", "11", "12", "13")));
            firstWheel.addChangingListener((wheel, oldValue, newValue) -> calls.add(oldValue + ">" + newValue));
        }

        @Override
        protected void onCancel() {
            calls.add("cancel");
        }

        @Override
        protected void onConfirm() {
            calls.add("confirm " + firstWheel.getCurrentItem());
        }

        @Override
        protected void onSecondaryAction() {
        }

        @Override
        protected void onTertiaryAction() {
        }
    }

    @Test
    public void wheelMovesWithinItemsAndReportsChanges() {
        NumberDialog dialog = new NumberDialog(Robolectric.buildActivity(Activity.class).setup().get());
        WheelView wheel = dialog.firstWheel;
        // Index 9 lies past the last item, 3; the expected "0>3" shows it is pulled back to 3, and
        // the listener hears one change from 0.
        wheel.setCurrentItem(9);
        // Setting the item already shown adds no entry, since nothing comes between "0>3" and
        // "3>1".
        wheel.setCurrentItem(3);
        // a tap one row below the middle row moves one item on
        wheel.setCurrentItem(1);
        // The first child's height counts as one row, so y = rowHeight * 3.5 lands in the middle
        // of the fourth row from the top.
        int rowHeight = wheel.getChildAt(0).getLayoutParams().height;
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, rowHeight * 3.5f, 0));
        // Down and up at the same time and point, with no move between, make a tap rather than a
        // drag, and the tap turns 1 into 2.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, rowHeight * 3.5f, 0));
        dialog.findViewById(R.id.wheel_confirm_ui).performClick();
        dialog.findViewById(R.id.wheel_cancel_ui).performClick();
        assertEquals(List.of("0>3", "3>1", "1>2", "confirm 2", "cancel"), dialog.calls);
        assertEquals(android.view.View.GONE, dialog.secondWheel.getVisibility());
    }
}
