package com.calsalio.basic.base;

/**
 * Marker of an MVP model; a screen names its model as its base class's second type argument.
 */
public interface BaseModel {
}
