/*
 * Maps a key class to a list of ClassBeans that describe implementations, and builds a new
 * instance by reflection on each lookup. Beans are filed under an explicit key or under the first
 * interface an implementation declares, and duplicate registrations are kept in order. get builds
 * only the first bean for a key, while getAll builds each bean and skips any whose construction
 * fails. Lookups return null rather than an empty result, and the static HashMap is used without
 * locking.
 */
package com.calsalio.module.api;

import com.calsalio.module.api.demo.DemoModule;
import com.calsalio.module.api.listener.DemoListener;
import com.calsalio.module.bean.ClassBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceLocator {
    /**
     * Each key keeps its beans in registration order; index 0 is the one get builds.
     */
    private static HashMap<Class<?>, List<ClassBean<?>>> beanMap = new HashMap<>();

    private static Constructor<?> findConstructor(Class clazz, Class<?>... paramTypes) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(clazz.getName())
                .getConstructor(paramTypes);
    }

    private static Constructor<?> findConstructorByName(String className, Class<?>... paramTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className)
                .getConstructor(paramTypes);
    }

    private static Object newInstance(Constructor<?> constructor, Object... args)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return constructor.newInstance(args);
    }

    public static <T> void register(Class<T> clazz, Class<?> className) {
        // Wraps the implementation class in a ClassBean and files it under clazz.
        addBean(clazz, new ClassBean(className));
    }

    public static <T> void addBean(Class<T> interfaces, ClassBean<?> clazzBean) {
        if (interfaces != null) {
            List<ClassBean<?>> list = beanMap.get(interfaces);
            // An empty existing list is replaced by a new one; in every case the bean is appended,
            // so registering a class twice gives two entries.
            if (list == null || list.isEmpty()) {
                list = new ArrayList<>();
                beanMap.put(interfaces, list);
            }
            list.add(clazzBean);
        }
    }

    public static void registerAll(Map<Class<?>, ClassBean<?>> featureServiceMap) {
        if (featureServiceMap != null && !featureServiceMap.isEmpty()) {
            Set<Class<?>> set = featureServiceMap.keySet();
            if (set != null) {
                Iterator<Class<?>> it = set.iterator();
                if (it != null) {
                    while (it.hasNext()) {
                        Class<?> key = it.next();
                        ClassBean<?> value = featureServiceMap.get(key);
                        // Entries with a null key or a null value are skipped; each remaining
                        // entry adds one bean under its key.
                        if (key != null && value != null) {
                            addBean(key, value);
                        }
                    }
                }
            }
        }
    }

    public static void registerImplementation(Class<?> className) {
        // getInterfaces lists only the interfaces this class declares directly, and only the first
        // is used as the key. For example, a class implementing A and B is found by get(A) but not
        // by get(B).
        Class<?>[] interfaces = className.getInterfaces();
        if (interfaces != null && interfaces.length > 0) {
            Class<?> interfaceClazz = interfaces[0];
            if (interfaceClazz != null) {
                List<ClassBean<?>> list = beanMap.get(interfaceClazz);
                if (list == null || list.isEmpty()) {
                    list = new ArrayList<>();
                    beanMap.put(interfaceClazz, list);
                }
                list.add(new ClassBean(className));
            }
        }
    }

    public static void addBeanForInterface(ClassBean<?> clazzBean) {
        if (clazzBean != null && clazzBean.getClazz() != null) {
            Class<?>[] interfaces = clazzBean.getClazz().getInterfaces();
            if (interfaces != null && interfaces.length > 0) {
                Class<?> interfaceClazz = interfaces[0];
                if (interfaceClazz != null) {
                    List<ClassBean<?>> list = beanMap.get(interfaceClazz);
                    if (list == null || list.isEmpty()) {
                        list = new ArrayList<>();
                        beanMap.put(interfaceClazz, list);
                    }
                    list.add(clazzBean);
                }
            }
        }
    }

    /**
     * Each call builds a new instance, and nothing is cached; a reflective failure is printed and
     * gives null, the same result as having no registration.
     */
    public static <T> T get(Class<T> interfaces) {
        List<ClassBean<?>> list = beanMap.get(interfaces);
        if (list == null || list.isEmpty()) {
            return null;
        }
        try {
            ClassBean<?> bean = list.get(0);
            Constructor<?> constructor = findConstructor(bean.getClazz(), bean.getParamTypes());
            // Unchecked cast: a bean filed under the wrong key fails with ClassCastException at
            // the caller.
            return (T) newInstance(constructor, bean.getArgs());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> List<T> getAll(Class<T> interfaces) {
        List<ClassBean<?>> list = beanMap.get(interfaces);
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<T> data = new ArrayList<>();
        for (ClassBean<?> bean : list) {
            if (bean != null) {
                try {
                    Constructor<?> constructor = findConstructor(bean.getClazz(), bean.getParamTypes());
                    T t = (T) newInstance(constructor, bean.getArgs());
                    data.add(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null when no bean could be built, so callers must check for null rather than for
        // an empty list.
        return data.isEmpty() ? null : data;
    }

    public static void runDemo(String []args){
        ServiceLocator.registerImplementation(DemoModule.class);
        // This lookup finds the module only if DemoListener is the first interface that DemoModule
        // declares.
        DemoListener demoListener=ServiceLocator.get(DemoListener.class);
        demoListener.onMessage("wahahahahahah....");
    }
}
