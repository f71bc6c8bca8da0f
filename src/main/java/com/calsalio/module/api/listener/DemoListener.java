/*
 * One method that takes a text message and returns nothing; DemoModule implements it.
 */
package com.calsalio.module.api.listener;

/**
 * The demo service that ServiceLocator.runDemo looks up.
 */
public interface DemoListener {

    void onMessage(String msg);
}
