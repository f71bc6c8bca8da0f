/*
 * Only hasNextPage is kept; it defaults to false, which the code treats as no further page.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;

/**
 * Paging state of a feedback or reply page.
 */
public class PagerBean implements Serializable {
    private boolean hasNextPage;

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
