/*
 * Demo ApiListener that prints a line once when its class is initialized, again on each
 * construction, and on each onMessage call with the prefix "TestOne:". Its remaining callbacks are
 * empty.
 */
package com.calsalio.module.api.demo;

import com.calsalio.module.api.listener.ApiListener;

public class TestOne implements ApiListener {


    static {
        System.out.println("==========TestOne.static");
    }

    public TestOne() {
        System.out.println("==========TestOne.TestOne");
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onMessage(String msg) {
        System.out.println("TestOne:"+msg);
    }

    @Override
    public void onConnected(String ip) {

    }

    @Override
    public void onReceive(String ip) {

    }

    @Override
    public void onSend(String cmd) {

    }

    @Override
    public void onDisconnected(String msg) {

    }

    @Override
    public void onFinish(String msg) {

    }
}
