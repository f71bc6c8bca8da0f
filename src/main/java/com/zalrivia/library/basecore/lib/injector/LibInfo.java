/*
 * Holds the names a library registers for injection: the class to instantiate, the method called
 * at init, an optional method called at destroy, and a scope. Injector runs only entries whose
 * scope equals TYPE_SCOPE_APPLICATION.
 */
package com.zalrivia.library.basecore.lib.injector;

public class LibInfo {
    /**
     * The scope value the injector acts on, and also the default that the parser and the
     * three-argument constructor fill in.
     */
    public static final String TYPE_SCOPE_APPLICATION = "app";

    private String initClassName;
    private String initMethodName;
    private String destroyMethodName;
    private String scope;

    /**
     * 库的入口类名和方法名
     *
     * @param initClassName
     * @param initMethodName    固定接收一个Context参数
     * @param destroyMethodName 可为空
     * @param scope             can be null
     */
    public LibInfo(String initClassName, String initMethodName, String destroyMethodName, String scope) {
        this.initClassName = initClassName;
        this.initMethodName = initMethodName;
        this.destroyMethodName = destroyMethodName;
        this.scope = scope;
    }

    /**
     * Delegates with the scope fixed to "app", so entries built this way pass the injector's scope
     * check.
     */
    public LibInfo(String initClassName, String initMethodName, String destroyMethodName) {
        this(initClassName, initMethodName, destroyMethodName, TYPE_SCOPE_APPLICATION);
    }

    public String getInitClassName() {
        return initClassName;
    }

    public void setInitClassName(String initClassName) {
        this.initClassName = initClassName;
    }

    public String getInitMethodName() {
        return initMethodName;
    }

    public void setInitMethodName(String initMethodName) {
        this.initMethodName = initMethodName;
    }

    public String getDestroyMethodName() {
        return destroyMethodName;
    }

    public void setDestroyMethodName(String destroyMethodName) {
        this.destroyMethodName = destroyMethodName;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    @Override
    public String toString() {
        StringBuilder stringBuffer = new StringBuilder();
        if (initClassName != null) {
            stringBuffer.append("LibInfo： initClass ="
                    + "【" + initClassName + "】");
        }
        if (initMethodName != null) {
            stringBuffer.append(" initMethod ="
                    + "【" + initMethodName + "】");
        }
        if (destroyMethodName != null) {
            stringBuffer.append(" desctroyMethod = " + "【" + destroyMethodName + "】");
        }
        stringBuffer.append(" scope = " + "【" + scope + "】");
        return stringBuffer.toString();
    }
}
