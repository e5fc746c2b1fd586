/*
 * Used as a Consumer over module classes: each accept builds one instance through its declared
 * no-argument constructor and calls its public init(Context) with the stored context.
 */
package callback;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.function.Consumer;

import app.utils.Logger2;

/**
 * Creates one business module from its class and runs its init(Context). Modules are made by
 * reflection, so a private no-argument constructor is used as well.
 */
public final class InitCallback implements Consumer<Class<?>> {
    public final Context context;
    public final int kind;

    public InitCallback(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void accept(Class<?> type) {
        // One module failing to start is logged and does not stop the others.
        try {
            // getDeclaredConstructor ignores access level; a class without a no-argument
            // constructor throws NoSuchMethodException, which is caught below.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object module = constructor.newInstance();
            // Exceptions thrown inside init arrive wrapped in InvocationTargetException, so they
            // are logged as well.
            type.getMethod("init", Context.class).invoke(module, context);
        } catch (ReflectiveOperationException e) {
            Logger2.e("BusinessCenter", "init failed: " + type.getName(), e);
        }
    }
}
