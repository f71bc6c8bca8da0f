/*
 * Demo ApiListener that prints a line to standard output once when its class is initialized, again
 * each time it is constructed, and on each onMessage call with the message prefixed by
 * "TestInterface:". Its other callbacks do nothing.
 */
package com.calsalio.module.api.demo;

import com.calsalio.module.api.listener.ApiListener;

public class TestInterface implements ApiListener {

    static {
        System.out.println("==========TestInterface.static");
    }

    public TestInterface() {
        System.out.println("==========TestInterface.TestInterface");
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onMessage(String msg) {
        System.out.println("TestInterface:" + msg);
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
