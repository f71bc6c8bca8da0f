/*
 * Starts WrapperActivity so that a Fragment class can be opened as its own screen. Each overload
 * builds an explicit Intent to WrapperActivity and stores the class under the key
 * WrapperActivity.name, which WrapperActivity reads back to create the fragment. Optional values
 * go under the fixed keys ARG1 to ARG3, and the Intent is then started from the given context.
 * WrapperActivity itself never reads the ARG extras.
 */
package com.zalrivia.library.basecore.ui;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * <p>将acyivity用fragment的形式启动
 *    也就是说WrapperActivity可以理解为一个Adapter，
 *    作用是将使用activity方式的加载类用fragment的方式进行加载渲染
 * </p>
 */
public class UiSwitch {

    /**
     * 启动的参数标识
     */
    public static final String ARG1 = "arg1";
    /**
     * Every overload below stores ARG2 and ARG3 as int extras, so they must be read with
     * getIntExtra and a default value.
     */
    public static final String ARG2 = "arg2";
    public static final String ARG3 = "arg3";
    
    /**
     * 类加载加载到包装页面
     * @param context 上下文
     * @param cls 类对象
     */
    public static void switchWithWrapperActivity(Context context, Class cls){
        Intent intent = new Intent(context, WrapperActivity.class);
        // Class implements Serializable, so this resolves to putExtra(String, Serializable),
        // matching the getSerializableExtra cast in WrapperActivity.
        intent.putExtra(WrapperActivity.name, cls);
        context.startActivity(intent);
    }
    
    /**
     * 类加载加载到包装页面,并传递一个参数，字符串类型
     * @param context 上下文
     * @param cls 类对象
     */
    public static void switchWithWrapperActivity(Context context, Class cls, String arg1){
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, cls);
        // Overload choice is static: a String argument lands here as a string extra (read with
        // getStringExtra), while a String held in a Serializable variable takes the next overload.
        intent.putExtra(ARG1, arg1);
        context.startActivity(intent);
    }
    
    /**
     * 类加载加载到包装页面,并传递一个参数，serializable类型
     * @param context 上下文
     * @param cls 类对象
     */
    public static void switchWithWrapperActivity(Context context, Class cls, Serializable arg1){
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, cls);
        intent.putExtra(ARG1, arg1);
        context.startActivity(intent);
    }
    
    /**
     * 类加载加载到包装页面,并传递两个参数
     * @param context 上下文
     * @param cls 类对象
     */
    public static void switchWithWrapperActivity(Context context, Class cls, Serializable arg1, int arg2){
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, cls);
        intent.putExtra(ARG1, arg1);
        // An int here is boxed into neither ARG1 nor a Serializable; it stays a primitive int
        // extra.
        intent.putExtra(ARG2, arg2);
        context.startActivity(intent);
    }
    
    /**
     * 类加载加载到包装页面,并传递三个参数
     * @param context 上下文
     * @param cls 类对象
     */
    public static void switchWithWrapperActivity(Context context, Class cls, Serializable arg1, int arg2, int arg3){
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, cls);
        intent.putExtra(ARG1, arg1);
        intent.putExtra(ARG2, arg2);
        intent.putExtra(ARG3, arg3);
        context.startActivity(intent);
    }
    
    /**
     * 类加载加载到包装页面,并传递两个int参数
     * @param context 上下文
     * @param cls 类对象
     */
    public static void switchWithWrapperActivity(Context context, Class cls, int arg2, int arg3){
        // ARG1 is simply absent in this overload, so readers asking for ARG1 get null while ARG2
        // and ARG3 keep their usual keys.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(WrapperActivity.name, cls);
        intent.putExtra(ARG2, arg2);
        intent.putExtra(ARG3, arg3);
        context.startActivity(intent);
    }
    
}
