/*
 * The product id is fixed when the bean is built. The Context is attached later through
 * setContext, so the bean can exist before a screen is at hand.
 */
package com.calsalio.module.api.interceptor;

import android.content.Context;

/**
 * What a device interceptor is given when its device is picked: the product and the screen.
 */
public class DevArgsBean {
    private int productId;
    private Context context;

    public DevArgsBean(int productId) {
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
