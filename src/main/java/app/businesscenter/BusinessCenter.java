/*
 * Builds, once per process through InstanceHolder, an ordered list of component classes chosen by
 * app configuration. BelnoLorManager, HealthManager and the two game managers are always listed. A
 * middle group is listed only when the context is not restricted. TriangleManager is added last,
 * only for non-export, non-restricted and non-limited setups. Two classes are resolved by name, so
 * a build without them still constructs the list and simply leaves them out.
 */
package app.businesscenter;

import app.common2.LogHelper;

import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;

import com.oplus.melody.alive.component.clicktakephoto.CameraManager;
import com.oplus.melody.alive.component.gameeq.GameEqualizerManager;
import com.oplus.melody.alive.component.gamesound.GameSoundManager;
import com.oplus.melody.alive.component.health.HealthManager;
import com.oplus.melody.alive.component.zendedex.ZendeDexManager;
import com.oplus.melody.alive.component.speechfind.SpeechFindManager;
import com.oplus.melody.alive.component.belnolor.BelnoLorManager;
import com.oplus.melody.triangle.manager.TriangleManager;

import java.util.ArrayList;
import java.util.List;

public class BusinessCenter {
    public final List<Class<?>> componentClasses = new ArrayList<>();
    public boolean initialized = false;

    public static class InstanceHolder {
        public static final BusinessCenter instance = new BusinessCenter();
    }

    public BusinessCenter() {
        componentClasses.add(BelnoLorManager.class);
        componentClasses.add(HealthManager.class);
        // Everything in this block depends on AppConfig2.isRestricted returning false. Classes
        // loaded by name are appended only when loadClass finds them.
        if (!AppConfig2.isRestricted(AppContext.context)) {
            Class<?> clazz = loadClass("com.oplus.melody.mydevices.devicecard.DeviceCardManager");
            if (clazz != null) {
                componentClasses.add(clazz);
            }
            componentClasses.add(SpeechFindManager.class);
            componentClasses.add(ZendeDexManager.class);
            componentClasses.add(CameraManager.class);
            Class<?> clazz2 = loadClass("com.oplus.melody.seedling.MelodySeedlingInit");
            if (clazz2 != null) {
                componentClasses.add(clazz2);
            }
        }
        componentClasses.add(GameEqualizerManager.class);
        componentClasses.add(GameSoundManager.class);
        // Any exception from these config checks is logged and leaves TriangleManager out, so the
        // constructor itself does not fail.
        try {
            if (!config.AppConfig2.getInstance().isExport() && !AppConfig2.isRestricted(AppContext.context) && !AppConfig2.isLimited(AppContext.context)) {
                componentClasses.add(TriangleManager.class);
            }
        } catch (Exception e) {
            Logger2.e("BusinessCenter", "TriangleManager not found");
        }
    }

    /**
     * Returns null instead of throwing when Class.forName fails, and logs the missing name.
     * Callers treat null as "component absent".
     */
    public final Class<?> loadClass(String str) {
        try {
            return Class.forName(str);
        } catch (Exception unused) {
            Logger2.e("BusinessCenter", LogHelper.concat("getClass not found:", str));
            return null;
        }
    }

}
