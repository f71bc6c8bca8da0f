/*
 * Static entry point for logging that forwards each call to whatever ActivityStatusCallback
 * ServiceLocator returns. The lookup runs once, when the class is first loaded, so an
 * implementation that is registered later is not picked up. If the lookup finds none, impl stays
 * null and every method does nothing.
 */
package com.calsalio.bind.logic.v4;

import com.calsalio.module.api.ServiceLocator;
import com.calsalio.module.api.listener.ActivityStatusCallback;

public class LogFacade {
    private static ActivityStatusCallback impl = null;

    static {
        impl = ServiceLocator.get(ActivityStatusCallback.class);
    }

    public static void verbose(String msg){
        if(impl != null){
            impl.logVerbose(msg);
        }
    }

    public static void debug(String msg){
        if(impl != null){
            impl.logDebug(msg);
        }
    }

    public static void info(String msg){
        if(impl != null){
            impl.logInfo(msg);
        }
    }

    public static void warn(String msg){
        if(impl != null){
            impl.logWarn(msg);
        }
    }

    public static void error(String msg){
        if(impl != null){
            impl.logError(msg);
        }
    }


    public static void logStackTrace(){
        if(impl != null){
            impl.logStack();
        }
    }

    public static void logWithStack(String location){
        if(impl != null){
            impl.logWithStack(location);
        }
    }

}
