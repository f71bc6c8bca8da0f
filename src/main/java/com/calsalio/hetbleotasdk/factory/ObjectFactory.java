/*
 * Creates an OtaTask reflectively, through the class's accessible no-argument constructor.
 */
package com.calsalio.hetbleotasdk.factory;

import com.calsalio.hetbleotasdk.manager.OtaTask;

public class ObjectFactory {

    public static OtaTask createTask(Class clazz) {
        OtaTask task = null;
        try {
            task = (OtaTask) Class.forName(clazz.getName()).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // This is null when instantiation or access fails, because those exceptions are only
        // printed, so callers must check for null.
        return task;
    }
}
