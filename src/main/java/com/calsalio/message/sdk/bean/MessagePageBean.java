/*
 * Tells only whether another page follows. There is no setter, so the flag stays false unless
 * filled from outside the class.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;

/**
 * Paging state of a message list page.
 */
public class MessagePageBean implements Serializable {
    private boolean hasNextPage;

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
