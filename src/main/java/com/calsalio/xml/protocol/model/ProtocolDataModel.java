/*
 * Wraps one product's ProtocolBean list. The list starts empty, and getList hands out that same
 * list, so a caller's changes show in the model.
 */
package com.calsalio.xml.protocol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The protocol descriptions of one product.
 */
public class ProtocolDataModel {
    private List<ProtocolBean> list = new ArrayList<>();

    public List<ProtocolBean> getList() {
        return list;
    }
}
