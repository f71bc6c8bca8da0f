package com.calsalio.basic.base;

/**
 * Marker of an MVP view; the screen itself.
 */
public interface BaseView {
}
