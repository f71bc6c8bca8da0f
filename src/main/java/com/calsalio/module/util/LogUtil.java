package com.calsalio.module.util;

/** The module log under the name some callers import; the calls are those of utils.LogUtil. */
public class LogUtil extends com.calsalio.module.utils.LogUtil {
}
