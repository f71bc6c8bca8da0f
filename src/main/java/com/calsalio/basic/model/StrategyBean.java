/*
 * With no setter or constructor, hetTest is only filled by code that writes fields directly, such
 * as Gson or Java deserialization.
 */
package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * The client strategy the server hands out for a model code; hetTest is the value kept in
 * SharedPreferences under "strategy".
 */
public class StrategyBean implements Serializable {
    private String hetTest;

    public String getHetTest() {
        return hetTest;
    }
}
