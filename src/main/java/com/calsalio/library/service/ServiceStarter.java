/*
 * Single start hook taking an Android Context.
 */
package com.calsalio.library.service;

import android.content.Context;

public interface ServiceStarter {

    void start(Context context);
}
