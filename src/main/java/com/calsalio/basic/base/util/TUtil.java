/*
 * Resolves a class's generic type arguments by walking up its superclasses to the first
 * parameterized one, then instantiates the result through its no-argument constructor.
 * BaseActivity asks for index 0 for the presenter and 1 for the model. BaseRetrofit calls
 * getTypeClass directly for its service interface.
 */
package com.calsalio.basic.base.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Makes the presenter and model that a screen names as the type arguments of its base class.
 */
public class TUtil {

    /**
     * A new instance of type argument i of o's nearest generic superclass, or null when that
     * argument can't be made (an interface, an abstract class, no no-argument constructor).
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        Class<?> cls = getTypeClass(o.getClass(), i);
        if (cls == null) {
            return null;
        }
        try {
            // Any construction failure, including a linkage error, gives null instead of
            // propagating, so a screen without a usable presenter still opens.
            return (T) cls.newInstance();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /**
     * Same as getT; used for the model argument.
     */
    public static <T> T getTM(Object o, int i) {
        return getT(o, i);
    }

    /**
     * The class given as type argument i to the nearest generic superclass of cls.
     */
    public static Class<?> getTypeClass(Class<?> cls, int i) {
        // Stops at Object or when the chain runs out, giving null if no superclass is
        // parameterized.
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                // Only the first parameterized superclass is examined; if it has no argument i,
                // the search ends there instead of looking further up.
                if (i < args.length) {
                    Type arg = args[i];
                    // A parameterized argument such as List<String> gives List; a type variable or
                    // wildcard is not a Class, so it gives null.
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    return arg instanceof Class ? (Class<?>) arg : null;
                }
                return null;
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
