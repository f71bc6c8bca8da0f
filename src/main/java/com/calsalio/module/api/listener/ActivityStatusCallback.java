package com.calsalio.module.api.listener;

import com.calsalio.module.api.log.ILogPrinter;

/**
 * The app's log as the bind logs reach it (ServiceLocator), with ILogPrinter's methods.
 */
public interface ActivityStatusCallback extends ILogPrinter {
}
