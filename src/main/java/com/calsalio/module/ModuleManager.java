/*
 * Keeps a process-wide map from integer id to Module and builds modules by reflection. Modules
 * arrive as instances, as classes, or as ClassBeans with constructor types and arguments. Every
 * path ends in a put that replaces any module already held under the same id. Reflective failures
 * are printed and swallowed, so callers get no signal and the map stays unchanged. The map is a
 * plain HashMap used without locking.
 */
package com.calsalio.module;

import com.calsalio.module.base.Module;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.module.utils.IdGenerator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ModuleManager {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ModuleManager instance = null;
    private Map<Integer, Module> modules = new HashMap<Integer, Module>();

    /**
     * Package-private, so only code in this package, such as ModuleRegistry, can create or extend
     * it directly.
     */
    ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    public void register(Module module) {
        try {
            if (module != null) {
                int id = module.getModuleId();
                // Registering a second module under an id replaces the first; the newest
                // registration wins.
                if (modules.containsKey(id)) {
                    modules.remove(id);
                }
                modules.put(id, module);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerWithId(int id, Module module) {
        try {
            if (module != null) {
                if (modules.containsKey(id)) {
                    modules.remove(id);
                }
                modules.put(id, module);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerClass(Class clazz) {
        try {
            // The class is loaded by name and its public no-argument constructor is invoked; a
            // class without one throws NoSuchMethodException, which is only printed. The key comes
            // from the module's own getModuleId.
            Module module = (Module) Class.forName(clazz.getName()).getConstructor().newInstance();
            if (module != null) {
                registerWithId(module.getModuleId(), module);
            } else {
                throw new Exception("registerModule failed.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerClassWithId(int id, Class clazz) {
        try {
            Module module = (Module) Class.forName(clazz.getName()).getConstructor().newInstance();
            if (module != null) {
                // The given id overrides whatever getModuleId returns.
                registerWithId(id, module);
            } else {
                throw new Exception("registerModule failed.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecked cast: asking for the wrong T fails with ClassCastException at the caller, and an
     * unknown id gives null.
     */
    public <T extends Module> T getModule(int id) {
        return (T) modules.get(id);
    }

    public int nextId(){
        // Draws from IdGenerator until an id not in the map appears; the id is not reserved, so
        // two calls before a registration can return the same value.
        int id=IdGenerator.next();
        while(modules.containsKey(id)){
            id=IdGenerator.next();
        }
        return id;
    }

    public void registerBean(ClassBean<?> classBean) {
        try {
            if (classBean != null) {
                // The bean's parameter types select the public constructor, and its args must
                // match them in count and type.
                Module module = (Module) newInstance(findConstructor(classBean.getClazz(), classBean.getParamTypes()), classBean.getArgs());
                if (module != null) {
                    registerWithId(module.getModuleId(), module);
                } else {
                    throw new Exception("registerModule failed.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
}
