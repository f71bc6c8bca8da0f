/*
 * Implements DemoListener by printing each message to standard output, prefixed with
 * "DemoModule:".
 */
package com.calsalio.module.api.demo;

import com.calsalio.module.api.listener.DemoListener;

public class DemoModule implements DemoListener {

    @Override
    public void onMessage(String msg) {
        System.out.println("DemoModule:" + msg);
    }
}
