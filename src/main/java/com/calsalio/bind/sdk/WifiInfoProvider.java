/*
 * Reports the Wi-Fi network the device is on, with a password saved earlier for that SSID, to a
 * WiFiSelectCallback each time the network-state observer emits. fetchWifi requests permissions
 * first on API 23 and later, then subscribes. savePassword stores passwords keyed by SSID so later
 * lookups can fill them in, and release cancels the stored subscription.
 */
package com.calsalio.bind.sdk;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.sdk.callback.WiFiSelectCallback;
import com.calsalio.bind.util.NetworkStateOnSubscribe;
import com.calsalio.bind.util.WifiUtil;
import com.calsalio.module.bean.WiFiBean;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class WifiInfoProvider {

    /**
     * Only the latest subscription is kept; a second fetchWifi call overwrites it, so release
     * cancels that one.
     */
    private Subscription subscription;
    private Activity activity;

    public WifiInfoProvider(Activity activity) {
        this.activity = activity;
    }

    public void fetchWifi(final WiFiSelectCallback callback) {
        // Runtime permissions exist from API 23; earlier versions subscribe directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions
                    .getInstance(activity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            handlePermission(aBoolean);
                        }

                        public void handlePermission(Boolean aBoolean) {
                            // A denied request makes no subscription, so the callback is not
                            // called.
                            if (aBoolean) {
                                subscription = buildWifiObservable().subscribe(new Action1<Object>() {
                                    @Override
                                    public void call(Object o) {
                                        // Null values from the mapper (no SSID) and non-WiFiBean
                                        // values are skipped, so the callback sees only named
                                        // networks.
                                        if (o != null && callback != null) {
                                            if (o instanceof WiFiBean) {
                                                WiFiBean wiFiBean = (WiFiBean) o;
                                                callback.onWiFiSelected(wiFiBean);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else {
            subscription = buildWifiObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    if (o != null && callback != null) {
                        if (o instanceof WiFiBean) {
                            WiFiBean wiFiBean = (WiFiBean) o;
                            callback.onWiFiSelected(wiFiBean);
                        }
                    }
                }
            });
        }
    }

    private Observable<Object> buildWifiObservable() {
        return NetworkStateOnSubscribe
                .observeNetwork(activity)
                .map(new Func1<Boolean, Object>() {
                    @Override
                    public Object call(Boolean aBoolean) {
                        // The emitted Boolean is not used; the SSID is read again on every network
                        // change.
                        return toWifiBean(aBoolean);
                    }

                    public WiFiBean toWifiBean(Boolean aBoolean) {
                        String wifiName = WifiUtil.getSsid(activity);
                        WiFiBean wifi = null;
                        // An empty or null SSID yields null, which the subscribers filter out.
                        if (!TextUtils.isEmpty(wifiName)) {
                            wifi = new WiFiBean();
                            // The password comes from the preference keyed by the raw SSID; for
                            // example, a network named "Home" reads the value stored under key
                            // "Home".
                            wifi.setPassword(getPassword(wifiName));
                            wifi.setSsid(wifiName);
                        }
                        return wifi;
                    }
                })
                .compose(RxSchedulers.<Object>io_main());
    }

    public void savePassword(String ssid, String password) {
        putPassword(ssid, password);
    }

    /**
     * 把路由器的密码按照ssid为key存储到SharePreference
     *
     * @param wifiSsid 路由的ssid
     * @param password 路由器密码
     */
    protected void putPassword(String wifiSsid, String password) {
        // The raw SSID is the preference key, so saving again for the same SSID replaces the older
        // password.
        SharePreferencesUtil.putString(activity, wifiSsid, password);
    }

    /**
     * 从SharePreference中获取路由器的密码
     *
     * @param wifiSsid 路由器的ssid
     * @return 路由器的密码
     */
    protected String getPassword(String wifiSsid) {
        return SharePreferencesUtil.getString(activity, wifiSsid);
    }

    public void release() {
        // Does nothing when fetchWifi never subscribed, for example after denied permissions.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
