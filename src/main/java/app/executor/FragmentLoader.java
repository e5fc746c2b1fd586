/*
 * load resolves a class name once and turns a missing or broken class into a null clazz, while of
 * wraps an existing object and its class. create, invoke and getValue each check clazz first. They
 * then look the member up by the TypedArg types, open it with setAccessible and call it with the
 * TypedArg values. Any failure becomes a logged null, so a null result cannot tell a missing
 * member from a method that returned null.
 */
package app.executor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.task.TypedArg;
import app.utils.Logger2;

/**
 * Reaches a class that may be absent from this build (a demo, an SDK agent, the BuildConfig) by
 * name: creates it, calls its methods on {@link #target} (null for static ones) and reads its
 * static fields. When the class or member is missing every call gives null.
 */
public final class FragmentLoader {
    private static final String TAG = "ReflectHelper";
    /** The loaded class, null when it is not in the build. */
    public final Class<?> clazz;
    /** The instance that methods are called on; null calls static methods. */
    public Object target;

    public FragmentLoader(Class<?> clazz) {
        this.clazz = clazz;
    }

    public static FragmentLoader load(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            // LinkageError also covers a class that is found but fails to link or initialise, such
            // as ExceptionInInitializerError; in every case clazz stays null.
            Logger2.warn(TAG, "load: no class " + className);
        }
        return new FragmentLoader(clazz);
    }

    /** Reaches the members of this object, whose class may hide them. */
    public static FragmentLoader of(Object target) {
        // target must not be null: getClass on it throws NullPointerException.
        FragmentLoader loader = new FragmentLoader(target.getClass());
        loader.target = target;
        return loader;
    }

    /**
     * types and values read the same array in the same order, so index i of each stays paired with
     * args[i].
     */
    private static Class<?>[] types(TypedArg[] args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].type;
        }
        return types;
    }

    private static Object[] values(TypedArg[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i].value;
        }
        return values;
    }

    /** A new instance through the constructor with these parameter types. */
    public Object create(TypedArg... args) {
        if (clazz == null) {
            return null;
        }
        try {
            // Parameter types must match exactly, so an int TypedArg does not find a constructor
            // taking Integer; declared lookup reaches private constructors but not inherited ones.
            Constructor<?> constructor = clazz.getDeclaredConstructor(types(args));
            constructor.setAccessible(true);
            return constructor.newInstance(values(args));
        } catch (Exception e) {
            // Reached by a missing constructor, an abstract class, or an exception thrown by the
            // constructor itself, which reflection wraps in InvocationTargetException.
            Logger2.error(TAG, "create " + clazz, e);
            return null;
        }
    }

    /** Calls the method, declared by the class or a superclass, on {@link #target}; null when it is missing or throws. */
    public Object invoke(String name, TypedArg... args) {
        if (clazz == null) {
            return null;
        }
        try {
            Method method = findMethod(clazz, name, types(args));
            method.setAccessible(true);
            // With target null only a static method can run; an instance method then throws
            // NullPointerException, which the catch turns into null.
            return method.invoke(target, values(args));
        } catch (Exception e) {
            Logger2.error(TAG, "invoke " + clazz + "." + name, e);
            return null;
        }
    }

    /** The method as the class or its nearest superclass declares it. */
    private static Method findMethod(Class<?> clazz, String name, Class<?>[] types) throws NoSuchMethodException {
        // Walks up to Object. getDeclaredMethod finds private methods too, which getMethod would
        // not, but interfaces are never searched.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    /** The value of a field of {@link #target} (or of a static field). */
    public Object getValue(String name) {
        // Unlike findMethod, findField looks only in clazz itself, so a field declared by a
        // superclass gives null.
        Field field = clazz == null ? null : findField(clazz, name);
        try {
            return field == null ? null : field.get(target);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** The declared field, made accessible; null when there is none. */
    public static Field findField(Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            Logger2.warn(TAG, "findField: no " + name + " in " + clazz);
            return null;
        }
    }
}
