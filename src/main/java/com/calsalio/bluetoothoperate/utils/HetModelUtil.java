/*
 * Maps numeric product IDs to a Bluetooth chip type constant, and returns CSR for any ID that is
 * not listed.
 */
package com.calsalio.bluetoothoperate.utils;

public class HetModelUtil {
    public static int CSR = 1;
    public static int NORDIC = 2;

    //根据产品ID返回蓝牙芯片类型，默认CSR
    public static int getModel(int productId){
        // Because CSR is the default, the explicit CSR cases change nothing; only 130, 33 and 36
        // yield NORDIC. CSR and NORDIC are not final, so reassigning them changes the returned
        // values.
        int model = CSR;
        switch (productId){
            case 84:model = CSR;
                break;
            case 35:model = CSR;
                break;
            case 32:model = CSR;
                break;
            case 125:model = CSR;
                break;
            case 126:model = CSR;
                break;
            case 130:model = NORDIC;
                break;
            case 33:model = NORDIC;
                break;
            case 36:model = NORDIC;
                break;

        }
        return model;
    };
}
