/*
 * Runs every service the app asked to start, draining the recorded queue, so tests can call it
 * inside their wait loops.
 */
package com.calsalio.h5.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the services the app started (Robolectric only records them), the way the system would. */
public final class H5TestSupport {
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        // Each pass reads the queue again, so a service started while another runs is handled in
        // the same call.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildIntentService(service, intent).create().handleIntent();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
