/*
 * Describes one protocol entry as parsed from the server's list. The XML content is kept as text,
 * and its parsed fields are held beside it for the encoder to walk in order.
 */
package com.calsalio.xml.protocol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One protocol description of a product as the server lists it: which data it describes
 * (protocolType 1 config, 2 run, 3 error), its version and its XML content, a list of
 * {@code <field name="..." length="bytes"/>} in packet order.
 */
public class ProtocolBean {
    /**
     * Only config and run have constants here; error (3) has none.
     */
    public static final int TYPE_CONFIG = 1;
    public static final int TYPE_RUN = 2;

    private int productId;
    private String productVersion;
    private int protocolType;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private String content;
    /** The content's fields, filled by ProtocolManager. */
    private transient List<Field> fields = new ArrayList<>();

    public static class Field {
        public final String name;
        public final int length;

        public Field(String name, int length) {
            this.name = name;
            this.length = length;
        }
    }

    public int getProductId() {
        return productId;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public String getContent() {
        return content;
    }

    public List<Field> getFields() {
        // Gson and Java serialization both skip transient fields, and Java deserialization leaves
        // a transient field null, so the list is created again here before use.
        if (fields == null) {
            fields = new ArrayList<>();
        }
        return fields;
    }
}
