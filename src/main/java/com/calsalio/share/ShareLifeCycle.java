/*
 * Sets up sharing when the application starts and tears it down when it ends. The constructor only
 * stores the app keys. onCreate builds a ShareManager2 from them when they are present and always
 * registers ShareDispatcher and ShareController with ModuleRegistry, and onTerminate destroys that
 * manager if one was built.
 */
package com.calsalio.share;

import android.app.Application;

import com.calsalio.library.share.ShareArgsBean;
import com.calsalio.sdk.ApplicationLifecycle;
import com.calsalio.sdk.ModuleRegistry;
import com.calsalio.share.manager.ShareManager2;

/**
 * 分享initcall
 */

public class ShareLifeCycle implements ApplicationLifecycle {
    private ShareArgsBean shareArgs;
    private ShareManager2 shareManager;

    public ShareLifeCycle(ShareArgsBean shareArgs) {
        this.shareArgs = shareArgs;
        if (shareArgs != null) {
            // app secrets are not logged
            System.out.println("##uu##demo.ShareLifeCycle: share args set");
        }
    }

    @Override
    public void onCreate(Application application) {
        // Without args no manager is built here, yet both classes are still registered below.
        if (shareArgs != null) {
            shareManager = new ShareManager2.ShareManagerBuilder(application)
                    .setQq(shareArgs.getQqAppId(), shareArgs.getQqAppSecret())
                    .setWeixin(shareArgs.getwXAppId(), shareArgs.getwXAppSecret())
                    .setSina(shareArgs.getSinaAppKey(), shareArgs.getSinaAppSecret(), shareArgs.getSinaRedirectUrl())
                    .build();
        }
        ModuleRegistry.register(ShareDispatcher.class);
        ModuleRegistry.register(ShareController.class);
    }

    @Override
    public void onTerminate() {
        // Only the manager built in onCreate is destroyed; it stays null when no args were given.
        if (shareManager != null)
            shareManager.destroy();
    }
}
