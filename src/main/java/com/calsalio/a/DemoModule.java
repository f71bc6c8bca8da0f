/*
 * Minimal ModuleSpec implementation whose load hook does nothing and whose name is a fixed string.
 */
package com.calsalio.a;

public class DemoModule implements ModuleSpec {
    @Override
    public void onLoad() {
    }

    @Override
    public String getName() {
        return "this is devuser";
    }
}
