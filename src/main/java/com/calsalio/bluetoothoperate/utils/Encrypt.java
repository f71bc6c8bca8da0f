/*
 * Generates 16-byte AES keys and encrypts or decrypts byte arrays with AES in ECB mode without
 * padding; it also derives an RC4 key from a Bluetooth MAC address and applies RC4. getRawByString
 * seeds its random source with a 16-character string from getRandomString, while getRawKey leaves
 * the source unseeded. Before encrypting, encrypt and rc4 both zero-fill their input up to a
 * multiple of 16 bytes. rc4ByMac feeds generateK1 into rc4: generateK1 scales and sorts the six
 * MAC octets into a key. All methods are static and share no state.
 */
package com.calsalio.bluetoothoperate.utils;

import android.os.Build;

import com.calsalio.bluetoothbase.utils.BleUtil;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

    /* 字符串转化成为16位byte数组 */
    public static byte[] getRawByString() throws Exception{
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr;
        // 4.2及以上版本
        if (Build.VERSION.SDK_INT > 16) {
            sr = new SecureRandom();
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        byte[] seed = new byte[16];
        try {
            // Every character from getRandomString is ASCII, so the UTF-8 encoding is exactly 16
            // bytes long.
            seed = getRandomString(16).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sr.setSeed(seed);
        // A 128-bit key size makes getEncoded return 16 bytes, which is the length encrypt and
        // decrypt require.
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    public static byte[] getRawKey() throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr;

        // 4.2及以上版本
        if (Build.VERSION.SDK_INT > 16) {
            sr = new SecureRandom();
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("key is not 16 bytes");
        }

        // Input is zero-filled up to the next multiple of 16, since NoPadding rejects partial
        // blocks; for example 20 bytes become (1 + 1) * 16 = 32, with bytes 20 to 31 set to zero.
        if(data.length%16 != 0){
            byte[] b = new byte[(data.length/16 + (data.length%16==0?0:1))*16];
            System.arraycopy(data, 0, b, 0, data.length);
            data = b;
        }else {
            // Aligned input is copied as well, so in both branches data refers to a new array.
            data = Arrays.copyOf(data, data.length);
        }

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws Exception {

        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("key is not 16 bytes");
        }

        // Input whose length is not a multiple of 16 comes back unchanged and undecrypted, and
        // decrypted output keeps any zero fill that encrypt added, because NoPadding strips
        // nothing.
        if( data.length % 16 == 0 ) {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            data = cipher.doFinal(data);
        }
        return data;
    }

    public static byte[] rc4ByMac(String mac, byte[] data) throws Exception{
        return rc4(generateK1(mac), data);
    }

    private static byte[] rc4(byte[] key, byte[] data) throws Exception {
        if (key.length != 16) {
            throw new IllegalArgumentException("key is not 16 bytes");
        }
        // The same zero fill as encrypt is applied, so 5 input bytes give 16 output bytes; RC4
        // output length always equals this padded length.
        if(data.length%16 != 0){
            byte[] b = new byte[(data.length/16 + (data.length%16==0?0:1))*16];
            System.arraycopy(data, 0, b, 0, data.length);
            data = b;
        }else {
            data = Arrays.copyOf(data, data.length);
        }
        SecretKeySpec skeySpec = new SecretKeySpec(key, "RC4");
        Cipher cipher = Cipher.getInstance("RC4");
        // RC4 XORs a keystream into the data, so calling rc4ByMac again with the same MAC on the
        // output restores the zero-filled input.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        data = cipher.doFinal(data);

        return data;
    }

    /**
     * Every pair (i, j) is compared and swapped whenever k[i] > k[j], which sorts in place in
     * descending order; for example {1, 3, 2} becomes {3, 1, 2} and then {3, 2, 1}.
     */
    private static void sortByDescending(int [] k){
        for(int i = 0; i < k.length; i ++){
            for(int j = 0; j < k.length; j ++){
                if(k[i] > k[j]){
                    int tmp = k[i];
                    k[i] = k[j];
                    k[j] = tmp;
                }
            }
        }
    }

    private static byte[] generateK1(String deviceMac){
        int [] K1 = new int[6];
        int count = 0;
        deviceMac = BleUtil.convertValidMac(deviceMac);   //处理为合法mac
        String tokens[]  = deviceMac.split(":");
        for(String token:tokens) {
            // Integer division by 4 maps each octet from 0 to 255 onto 0 to 63, so for example
            // 0xFF becomes 63 and 0x10 becomes 4. The code assumes six tokens: a seventh would
            // overflow K1, and fewer than six leave trailing zero entries.
            K1[count++] = Integer.parseInt(token,16)/4;
        }
        sortByDescending(K1);
        // Only the first six of the 16 key bytes receive the sorted values, and bytes 6 to 15
        // remain zero.
        byte [] k = new byte[16];
        for(int i = 0; i < 6; i ++){
            k[i] = (byte) (K1[i] & 0xff);
        }
        return k;
    }       //计算加密key

    /**
     * Each character is drawn uniformly with SecureRandom from the 62 letters and digits in base.
     */
    private static String getRandomString(int length){ //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++){
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }



}
