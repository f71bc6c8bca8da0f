/*
 * Fetches the emergency phone setting with a signed HTTPS GET that carries the token. It asks for
 * the result as String.class, so any parsing of the content is left to the subscriber.
 */
package com.calsalio.rainbow.api;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.rainbow.config.ApiPaths;

public class EmergencyPhoneApi {
    public static void getEmergencyPhones(BaseSubscriber<String> subscriber) {
        // Only the standard timestamp, token and signature fields are sent. No user or device
        // parameter is added here.
        new Api().get(ApiPaths.EMERGENCY_PHONES_PATH,
                new HetParamsMerge()
                        .setPath(ApiPaths.EMERGENCY_PHONES_PATH)
                        .isHttps(true)
                        .timeStamp(true)
                        .accessToken(true)
                        .sign(true)
                        .getParams(),
                String.class, subscriber);

    }
}
