package com.zalrivia.library.basecore.mvp.model;

/**
 * Desc    父类型M
 */
public abstract class BaseModel {

}
