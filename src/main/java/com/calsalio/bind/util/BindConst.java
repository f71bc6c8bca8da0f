/*
 * Constants shared by the module bind worker, chiefly the step the worker is in.
 */
package com.calsalio.bind.util;

/** Constants of the module bind worker. */
public class BindConst {
    /** What the bind worker is doing: waiting, scanning, binding, or stopped for good. */
    public enum BindStep {
        WAIT, SCAN, BIND, EXIT
    }
}
