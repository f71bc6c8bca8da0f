/*
 * Contract for a module: a load callback plus a name getter.
 */
package com.calsalio.a;

public interface ModuleSpec {
    void onLoad();
    String getName();

}
