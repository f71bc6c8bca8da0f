package com.calsalio.module.base;

/**
 * Module上下文,传递 module 之间使用的公用参数信息
 */

public abstract class ModuleContext {

}
