/*
 * Single setup hook that receives an Android Context.
 */
package com.calsalio.library.init;

import android.content.Context;

public interface ContextInitializer {
    void init(Context context);
}
