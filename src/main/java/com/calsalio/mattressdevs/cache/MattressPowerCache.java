/*
 * Stores each device's battery level and power prompt as strings in the shared key-value cache,
 * under keys formed by prefix plus device code; for example, device code A1 gives
 * mattress_powerA1.
 */
package com.calsalio.mattressdevs.cache;

import com.zalrivia.library.basecore.cache.ZalriViaCache;

/**
 * des:睡眠仪电量缓存
 */

public class MattressPowerCache {

    public static final String powerKey = "mattress_power";
    public static final String powerPromptKey = "mattress_power_prompt";
    public static final String syncTimeKey = "mattress_sync_time";

    /**
     * An unset key returns 0 through the default "0". A stored value that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    public static int getPower(String deviceCode) {
       return Integer.parseInt( ZalriViaCache.getIntance().getValue(powerKey + deviceCode, "0"));

    }

    public static void setPower(String deviceCode, String info) {
        ZalriViaCache.getIntance().setValue(powerKey + deviceCode, info);
    }
    public static void setPowerPrompt(String deviceCode, String info) {
        ZalriViaCache.getIntance().setValue(powerPromptKey + deviceCode,info);
    }

    public static String getPowerPrompt(String deviceCode) {
        return ZalriViaCache.getIntance().getValue(powerPromptKey + deviceCode, "");
    }
}
