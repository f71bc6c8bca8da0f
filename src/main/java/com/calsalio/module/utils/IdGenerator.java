/*
 * Hands out 10000, 10001 and so on. getAndIncrement gives each caller a different id even across
 * threads, until the int overflows.
 */
package com.calsalio.module.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for modules registered without one of their own, counted up above the fixed module ids.
 */
public class IdGenerator {
    private static final AtomicInteger next = new AtomicInteger(10000);

    public static int next() {
        return next.getAndIncrement();
    }
}
