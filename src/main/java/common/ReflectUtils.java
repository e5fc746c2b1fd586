package common;

import java.lang.reflect.Method;

import app.task.TypedArg;
import app.utils.Logger2;

/**
 * Calls methods of a class that is reached by name only (a part that may be left out of the
 * build). forName loads the class; callMethod calls a method on target, or a static method while
 * target is null. Any failure is logged and gives null.
 */
public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";
    private final Class<?> clazz;
    /** The instance that callMethod calls on; null for static methods. */
    public Object target;

    private ReflectUtils(Class<?> clazz) {
        this.clazz = clazz;
    }

    public static ReflectUtils forName(String className) {
        try {
            return new ReflectUtils(Class.forName(className));
        } catch (ClassNotFoundException e) {
            Logger2.w(TAG, "class not found: " + className);
            return new ReflectUtils(null);
        }
    }

    /** The method is looked up by name and the arguments' declared types. */
    public Object callMethod(String name, TypedArg... args) {
        if (clazz == null) {
            return null;
        }
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].type;
            values[i] = args[i].value;
        }
        try {
            Method method = clazz.getMethod(name, types);
            return method.invoke(target, values);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            Logger2.w(TAG, "callMethod " + name + " failed: " + e);
            return null;
        }
    }
}
