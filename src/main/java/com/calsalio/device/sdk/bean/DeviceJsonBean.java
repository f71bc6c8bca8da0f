/*
 * Holds a device's loaded protocol and the config and run JSON derived from it.
 */
package com.calsalio.device.sdk.bean;

import com.calsalio.xml.protocol.model.ProtocolDataModel;

/**
 * A device's protocol once loaded: the config and run JSON it describes and the descriptions.
 */
public class DeviceJsonBean {
    private final String configJson;
    private final String runJson;
    /**
     * The parsed protocol behind the two JSON strings.
     */
    private final ProtocolDataModel protocolDataModel;

    public DeviceJsonBean(String configJson, String runJson, ProtocolDataModel protocolDataModel) {
        this.configJson = configJson;
        this.runJson = runJson;
        this.protocolDataModel = protocolDataModel;
    }

    public String getConfigJson() {
        return configJson;
    }

    public String getRunJson() {
        return runJson;
    }

    public ProtocolDataModel getProtocolDataModel() {
        return protocolDataModel;
    }
}
