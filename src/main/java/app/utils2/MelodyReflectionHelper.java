/*
 * Builds a single instance that, when constructed, registers itself through reflection as
 * MelodyBase's sMelodyInstance field.
 */
package app.utils2;

import java.lang.reflect.Field;

import app.common2.StringUtils;
import app.executor.FragmentLoader;
import app.utils.Logger2;
import core.MelodyBase;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MelodyReflectionHelper extends MelodyBase {
    public static final int INITIAL_STATE = 0;

    /**
     * Holder idiom: the instance is built on first access to INSTANCE, and class initialisation
     * runs that only once.
     */
    public static final class InstanceHolder {
        public static final MelodyReflectionHelper INSTANCE = new MelodyReflectionHelper(null);
    }

    public MelodyReflectionHelper(DefaultConstructorMarker itemHolderCallback) {
        FragmentLoader loader = new FragmentLoader(MelodyBase.class);
        // A missing field is skipped silently; a failing set is logged, not thrown.
        Field f = FragmentLoader.findField(MelodyBase.class, "sMelodyInstance");
        if (f != null) {
            try {
                f.set(loader.target, this);
            } catch (Exception err) {
                String str = StringUtils.concatException("setField error=", err);
                Logger2.error("ReflectHelper", str);
            }
        }
    }
}
