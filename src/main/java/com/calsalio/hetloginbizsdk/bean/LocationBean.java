/*
 * Carries a province, a city and an address as text, read through getters.
 */
package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * The location /v1/web/env/location/get answers for a city: province, city and the full address.
 */

public class LocationBean implements Serializable {
    private String province;
    private String city;
    private String address;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /**
     * The city is the only field a caller can overwrite; province and address keep the values they
     * came with.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }


}
