/*
 * Builds the web page URL used for adding a device. buildBindUrl dispatches on the object's type,
 * and buildAddDeviceUrl appends a fixed page path to the root. buildUrl then adds a scheme when
 * one is missing and logs the result, and buildQuery supplies the bindType and productId
 * parameters.
 */
package com.calsalio.bind.util;

import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.module.log.LogUtil;

public class BindUrlBuilder {

    /**
     * Returns null for any object that is not a DevProductBean, including null.
     */
    public static String buildBindUrl(String rootUrl, Object object) {
        String bindUrl = null;
        if (object instanceof DevProductBean) {
            bindUrl = buildAddDeviceUrl(rootUrl, (DevProductBean) object);
        }
        return bindUrl;
    }

    public static String buildAddDeviceUrl(String rootUrl, DevProductBean devProductBean) {
        return buildUrl(rootUrl + "/manages/mobile/bindDevice/addDevice.html", devProductBean);
    }

    public static String buildUrl(String rootUrl, DevProductBean object) {
        String buildUrl;
        if (rootUrl.startsWith("https")) {
            buildUrl = rootUrl + buildQuery(object);
        } else if (rootUrl.startsWith("http")) {
            buildUrl = rootUrl + buildQuery(object);
        } else {
            buildUrl = "http://" + rootUrl + buildQuery(object);
        }
        LogUtil.log("## WebHtmlUrl=" + buildUrl);
        return buildUrl;
    }

    /**
     * A null bean gives "", so the URL then has no query; values are appended unencoded, e.g.
     * bindType 2 and productId p1 give "?bindType=2&productId=p1".
     */
    public static String buildQuery(DevProductBean devProductBean) {

        String query = "";
        if (devProductBean != null) {
            StringBuffer stringBuffer = new StringBuffer()
                    .append("?")
                    .append("bindType=").append(devProductBean.getBindType())
                    .append("&")
                    .append("productId=").append(devProductBean.getProductId());
            query = stringBuffer.toString();
        }
        return query;

    }
}
