package com.calsalio.module.log;

/** The module log under the name the SDK loaders import; the calls are those of utils.LogUtil. */
public class ModuleLog extends com.calsalio.module.utils.LogUtil {
}
