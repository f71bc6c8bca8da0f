package com.calsalio.module.api.request;

import com.calsalio.module.bean.ModuleBean;

/**
 * Receives the device packets a device module reads, and says how a command is handled
 * (1 or -1: hand the packet on; any other value drops it).
 */
public interface ModuleListener {

    void onData(ModuleBean data);

    int checkCommand(short command);
}
