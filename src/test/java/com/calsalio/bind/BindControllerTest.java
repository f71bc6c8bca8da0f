/*
 * Covers two parts of the bind module. The first is the DeviceBinder proxy that LifeCycleManager
 * hands out: it is checked to be a BindController and then given a ModuleBean whose id no handler
 * knows. The second is DevAllBean's device cache, which must only answer for the user it was saved
 * for. Steps collects the step codes the binder reports so they can be compared in order.
 */
package com.calsalio.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.library.bind.callback.BindStepCallback;
import com.calsalio.library.bind.callback.BindStepListener;
import com.calsalio.library.bind.core.DeviceBinder;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.sdk.LifeCycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The device binder that BindLifeCycle registers at start: a module it can't start reports the module's code. */
@RunWith(RobolectricTestRunner.class)
public class BindControllerTest {

    /** Records the step codes; the other steps are not reached here. */
    static class Steps implements BindStepListener, BindStepCallback {
        /**
         * Order matters here, because the assertion compares this list with the codes in the order
         * the two bind calls report them.
         */
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onStep(int totalStep) {
            codes.add(totalStep);
        }

        @Override
        public void onStepResult(int step, String stepResult) {
        }

        @Override
        public void onProgress(float curProgress, float totalProgress) {
        }

        @Override
        public void onComplete(Object data) {
        }
    }

    @Test
    public void unknownModuleIsRefusedWithItsCode() {
        DeviceBinder<ModuleBean, ?> binder = LifeCycleManager.getProxy(DeviceBinder.class);
        assertTrue(binder instanceof BindController);
        ModuleBean module = new ModuleBean();
        module.setModuleId(9999);
        Steps steps = new Steps();
        // 3: no handler for the module id; 1: binding with no handler held from a scan.
        binder.bind(Robolectric.buildActivity(Activity.class).setup().get(), module, (BindStepListener) steps);
        // Both bind calls report through onStep, so the two codes end up in one list.
        binder.bind(module, (BindStepCallback) steps);
        assertEquals(List.of(3, 1), steps.codes);
    }

    @Test
    public void cachedDevicesOfAnotherUserAreNotServed() {
        // DevAllBean.data is static. It is cleared first so that a cache left by an earlier test
        // cannot answer getData.
        DevAllBean.data = null;
        DevAllBean mine = new DevAllBean();
        mine.setUserId("user-a");
        mine.setAppId(AppConstant.APPID);
        mine.save();
        assertEquals("user-a", DevAllBean.getData("user-a").getUserId());
        // A cache saved for one user returns null for another user instead of serving user-a's
        // devices.
        assertNull(DevAllBean.getData("user-b"));
    }
}
