/*
 * Binds @BindView fields by reflection. Each annotated field of the host and its superclasses gets
 * the view found under root, and also gets the host as click listener when asked. Call it once
 * root holds its inflated children.
 */
package com.zalrivia.library.basecore.annotation;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 按@BindView为宿主的字段找view
 */
public class AnnotationUtil {

    public static void bindView(Object host, View root) {
        // Walks up to but not including Object, so annotated fields declared in base classes are
        // bound too.
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.id());
                // A missing id leaves the field as it was and sets no click listener.
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(host, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // onclick is ignored unless the host itself implements View.OnClickListener.
                if (bind.onclick() && host instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) host);
                }
            }
        }
    }
}
