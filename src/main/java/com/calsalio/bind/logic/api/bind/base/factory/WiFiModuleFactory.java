/*
 * setSsid and setPassword take the router's credentials, and start begins configuring.
 */
package com.calsalio.bind.logic.api.bind.base.factory;

import com.calsalio.bind.logic.api.bind.base.ModuleFactory;

/** A module that hands the router's name and password to devices over Wi-Fi. */
public interface WiFiModuleFactory extends ModuleFactory {
    void setSsid(String ssid);

    void setPassword(String password);

    void start();
}
