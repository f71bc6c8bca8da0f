/*
 * Set up by chaining, because parmType and args return the bean itself. Both arrays default to
 * empty, so a bare ClassBean describes a constructor with no arguments. The arrays are stored as
 * given, not copied, and calling either method with nothing sets an empty array.
 */
package com.calsalio.module.bean;

/**
 * A class to build by reflection, with the constructor's parameter types and the arguments.
 */
public class ClassBean<T> {
    private Class<T> clazz;
    private Class<?>[] paramTypes = new Class<?>[0];
    private Object[] args = new Object[0];

    public ClassBean(Class<T> clazz) {
        this.clazz = clazz;
    }

    public ClassBean<T> parmType(Class<?>... paramTypes) {
        this.paramTypes = paramTypes;
        return this;
    }

    public ClassBean<T> args(Object... args) {
        this.args = args;
        return this;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes;
    }

    public Object[] getArgs() {
        return args;
    }
}
