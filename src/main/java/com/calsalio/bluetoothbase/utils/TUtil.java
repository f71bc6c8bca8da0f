/*
 * Reads generic type arguments from an object's class by reflection, through its parameterized
 * superclass or its first interface. Depending on the method, it returns the type, creates an
 * instance of it, or invokes setContext on a new instance of the superclass. Checked reflection
 * failures are printed, and the method then returns null or does nothing.
 */
package com.calsalio.bluetoothbase.utils;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

/**
 * 三种方式获取acticity中各个泛型具体引用对象
 */
public class TUtil {

    /**
     * 1、通过getGenericSuperclass()获取父类的泛型
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<?> getTT(Object obj) {
        Class<?> cla = null;
        try {
            // The superclass must be parameterized with a plain class as its first argument, or
            // the cast fails and null is returned; the class is then loaded again by its name.
            cla = Class.forName(((Class<T>) ((ParameterizedType) obj.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0]).getName());
            System.out.println(cla);
        } catch (ClassCastException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cla;
    }

    /**
     * 2、通过getGenericInterfaces()获取接口的泛型
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<?> getITT(Object obj) {
        Class<?> cla = null;
        try {
            // The class must declare at least one interface, and only the first one is read.
            cla = (Class<T>) ((ParameterizedType) obj.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            System.out.println(cla);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return cla;
    }

    /**
     * 3、通过getRawType()获取类型的泛型
     */
    @SuppressWarnings("unchecked")
    public static void getTTK(Object obj) {
        try {
            Class<?> cla = null;
            // getRawType gives the superclass itself; a new instance is made with its no-argument
            // constructor, and its own setContext(Activity) is called with obj, so obj must be an
            // Activity.
            cla = Class.forName(((Class<?>) ((ParameterizedType) obj.getClass()
                    .getGenericSuperclass()).getRawType()).getName());
            Method m = cla.getDeclaredMethod("setContext", Activity.class);
            m.invoke(cla.newInstance(), obj);
            System.out.println("sssssss");
        } catch (ClassCastException | InstantiationException
                | InvocationTargetException | IllegalAccessException
                | NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static <T> T getT(Object obj, int i) {
        T t = null;
        try {
            // i picks the type argument: for a class extending Base<Foo, Bar>, i = 1 returns a new
            // Bar().
            t = ((Class<T>) ((ParameterizedType) obj.getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[i])
                    .newInstance();
        } catch (InstantiationException | ClassCastException
                | IllegalAccessException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static Class<?> forName(String clazzName){
        Class clazz=null;
        try {

            clazz=Class.forName(clazzName);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        }
        return clazz;
    }



}
