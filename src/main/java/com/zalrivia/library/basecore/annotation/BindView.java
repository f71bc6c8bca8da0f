/*
 * Marks a field for AnnotationUtil.bindView. RUNTIME retention is what lets getAnnotation see it
 * by reflection.
 */
package com.zalrivia.library.basecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注一个view字段: id为布局中的id, onclick为true时把宿主设为它的点击监听
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    int id();

    boolean onclick() default false;
}
