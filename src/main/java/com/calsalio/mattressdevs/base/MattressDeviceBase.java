/*
 * An empty base class with no fields or methods.
 */
package com.calsalio.mattressdevs.base;

public class MattressDeviceBase {
}
