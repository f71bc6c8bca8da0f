/*
 * Holds two caches filled by parseProtocolData: every description grouped by product, and the
 * config descriptions keyed by device type and subtype. getProtocolInfo and the JSON templates
 * read the product cache, while encodePacket looks up the config cache. A product's reply must
 * therefore be parsed before its packets or templates can be made. Every public entry except
 * setCheckEnabled is synchronized on the single shared instance, so one call's reads and writes of
 * the caches finish before another call's begin.
 */
package com.calsalio.xml.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Keeps the protocol descriptions of the products the app has loaded and turns a command's JSON
 * into the device's packet: 0x5A, device type (2 bytes), subtype (1), MAC (6), data length (2),
 * the config fields in the description's order and length (big-endian), and a checksum byte (the
 * low byte of the sum of all bytes before it); written as upper-case hex.
 */
public class ProtocolManager {
    private static final int HEAD = 0x5A;
    private static ProtocolManager instance;

    /**
     * Keyed by product id; a newer reply for the same product replaces the whole model.
     */
    private final Map<Integer, ProtocolDataModel> byProduct = new HashMap<>();
    /**
     * Keyed by deviceKey(type, subtype). Only config descriptions are kept here, and a later one
     * with the same key replaces the earlier one.
     */
    private final Map<Integer, ProtocolBean> configByDeviceType = new HashMap<>();
    /**
     * Off by default: a missing field is packed as 0, and an oversized value keeps only its low
     * bytes.
     */
    private boolean checkEnabled = false;

    public static synchronized ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    /** With checking on, a command that leaves out a field or overflows one is not packed. */
    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    /** What the app holds for the device's product, sent with the protocol request: its version. */
    public synchronized String getProtocolInfo(Context context, DeviceBean bean) {
        JsonObject info = new JsonObject();
        info.addProperty("productId", bean.getProductId());
        ProtocolDataModel model = byProduct.get(bean.getProductId());
        // The version comes from the product's first description; an unknown product gives an
        // empty string.
        String version = model == null || model.getList().isEmpty() ? "" : model.getList().get(0).getProductVersion();
        info.addProperty("productVersion", version);
        return info.toString();
    }

    /**
     * Reads the server's reply ({code, data: [protocol, ...]}) and keeps its descriptions for
     * their product; null when the reply holds none.
     */
    public synchronized ProtocolDataModel parseProtocolData(Context context, String reply) {
        JsonElement root = JsonParser.parseString(reply);
        // data is the reply's data member or, when the reply is itself an array, the whole reply.
        JsonElement data = root.isJsonObject() ? root.getAsJsonObject().get("data") : root;
        // A data member sent as a JSON string is parsed a second time to reach the array inside
        // it.
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonArray() || ((JsonArray) data).size() == 0) {
            return null;
        }
        ProtocolDataModel model = new ProtocolDataModel();
        Gson gson = new Gson();
        for (JsonElement e : (JsonArray) data) {
            ProtocolBean bean = gson.fromJson(e, ProtocolBean.class);
            // Fields are filled from the XML content before the bean is stored, so every cached
            // description already carries its field list.
            readFields(bean);
            model.getList().add(bean);
            if (bean.getProtocolType() == ProtocolBean.TYPE_CONFIG) {
                configByDeviceType.put(deviceKey(bean.getDeviceTypeId(), bean.getDeviceSubtypeId()), bean);
            }
        }
        // The whole model is filed under the first description's product id.
        byProduct.put(model.getList().get(0).getProductId(), model);
        return model;
    }

    public synchronized String getConfigJson(int productId) {
        return template(productId, ProtocolBean.TYPE_CONFIG);
    }

    public synchronized String getRunJson(int productId) {
        return template(productId, ProtocolBean.TYPE_RUN);
    }

    /** The packet as hex, or null when the device has no description or the command doesn't fit. */
    public synchronized String encodePacket(PacketDataBean packet) {
        try {
            return toHex(encode(packet));
        } catch (EncodeException e) {
            Logc.warn(e.getMessage());
            return null;
        }
    }

    private byte[] encode(PacketDataBean packet) throws EncodeException {
        // The masks keep only 16 bits of type and 8 bits of subtype, so the key matches
        // deviceKey's layout.
        ProtocolBean protocol = configByDeviceType.get(deviceKey(packet.getDeviceType() & 0xFFFF, packet.getDeviceSubType() & 0xFF));
        if (protocol == null) {
            throw new EncodeException("no protocol for device type " + packet.getDeviceType());
        }
        // An empty command packs every field as 0, or fails at the first field when checking is
        // on.
        JsonObject json = TextUtils.isEmpty(packet.getJson()) ? new JsonObject() : JsonParser.parseString(packet.getJson()).getAsJsonObject();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (ProtocolBean.Field field : protocol.getFields()) {
            JsonElement value = json.get(field.name);
            if (value == null && checkEnabled) {
                throw new EncodeException("missing field " + field.name);
            }
            long v = value == null ? 0 : value.getAsLong();
            // With checking on, a field of n bytes takes values from 0 to 2^(8n)-1, e.g. 0 to 255
            // for one byte. The length < 8 guard skips the upper bound for 8 bytes and more, where
            // the shift would wrap.
            if (checkEnabled && (v < 0 || (field.length < 8 && v >= 1L << (8 * field.length)))) {
                throw new EncodeException("value out of range: " + field.name + "=" + v);
            }
            writeNumber(data, v, field.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(HEAD);
        writeNumber(out, packet.getDeviceType(), 2);
        // write(int) keeps only the low 8 bits of the subtype.
        out.write(packet.getDeviceSubType());
        // Colons are dropped and each hex pair becomes one byte. Missing pairs are 0, so AA:BB
        // gives AA BB 00 00 00 00.
        String mac = packet.getDeviceMac() == null ? "" : packet.getDeviceMac().replace(":", "");
        for (int i = 0; i < 6; i++) {
            out.write(mac.length() >= 2 * i + 2 ? Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16) : 0);
        }
        // This is the length of the field data only, big-endian; the whole packet is 13 bytes
        // longer.
        writeNumber(out, data.size(), 2);
        out.write(data.toByteArray(), 0, data.size());
        // The checksum is the low byte of the unsigned sum of every byte so far: a sum of 0x1A3
        // gives 0xA3.
        int sum = 0;
        for (byte b : out.toByteArray()) {
            sum += b & 0xFF;
        }
        out.write(sum & 0xFF);
        return out.toByteArray();
    }

    /**
     * Uses the product's first description of the given type. Each field appears once with value
     * 0, in description order.
     */
    private String template(int productId, int type) {
        ProtocolDataModel model = byProduct.get(productId);
        if (model == null) {
            return null;
        }
        for (ProtocolBean bean : model.getList()) {
            if (bean.getProtocolType() == type) {
                JsonObject json = new JsonObject();
                for (ProtocolBean.Field field : bean.getFields()) {
                    json.addProperty(field.name, 0);
                }
                return json.toString();
            }
        }
        return null;
    }

    /**
     * Reads every field element anywhere in the XML, taking its name and its decimal length
     * attribute. On bad XML or a bad length, the fields read so far stay and the rest are dropped.
     */
    private static void readFields(ProtocolBean bean) {
        if (TextUtils.isEmpty(bean.getContent())) {
            return;
        }
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(bean.getContent().getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("field");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element field = (Element) nodes.item(i);
                bean.getFields().add(new ProtocolBean.Field(field.getAttribute("name"), Integer.parseInt(field.getAttribute("length"))));
            }
        } catch (Exception e) {
            Logc.warn("unreadable protocol of product " + bean.getProductId() + ": " + e);
        }
    }

    private static int deviceKey(int type, int subtype) {
        // Type 0x0102 with subtype 0x03 gives 0x010203.
        return (type << 8) | subtype;
    }

    private static void writeNumber(ByteArrayOutputStream out, long value, int length) {
        // Most significant byte first: 0x1234 in 2 bytes gives 12 34, and 300 in 1 byte keeps only
        // 0x2C.
        for (int i = length - 1; i >= 0; i--) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Two upper-case hex digits per byte, so {0x5A, 0x0F} gives 5A0F.
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
