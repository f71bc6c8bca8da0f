/*
 * Holds one key and passes each call to Encrypt with it; setKey must come first. Exceptions
 * propagate: a failed decrypt drops the incoming frame, and a failed encrypt becomes an
 * IllegalStateException in the parser.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothoperate.utils.Encrypt;

/**
 * The session key the app agreed with the device during authentication; frame data is
 * AES-encrypted with it (Encrypt's AES/ECB, data padded to 16 bytes).
 */
public class HetOpenPlatformEncrypt {
    private byte[] key;

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        return Encrypt.encrypt(key, data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return Encrypt.decrypt(key, data);
    }
}
