/*
 * Maps route paths to screen classes and launches them. init creates the singleton once, and
 * getInstance throws until then. resolveRoute asks the configured resolver first and falls back to
 * a built-in path table, wrapping the result in a RouteBuilder. The builder gathers flags, params,
 * data and extras, and doNavigate applies them to its Intent. Activity targets are started
 * directly, and any other class is hosted by StandardActivity, which receives its name in
 * "route_class". The launch goes through a result launcher, startActivityForResult or
 * startActivity.
 */
package ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.basic.StandardActivity;
import com.oplus.melody.ui.component.control.EarControlActivity;
import com.oplus.melody.ui.component.control.guide.WelleVelActivity;
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity;
import com.oplus.melody.ui.component.control.guide.GuideEntranceActivity;
import com.oplus.melody.ui.component.detail.DetailMainActivity;
import com.oplus.melody.ui.component.detail.aicallassist.AICallAssistActivity;
import com.oplus.melody.ui.component.detail.about.MelodyAboutActivity;
import com.oplus.melody.ui.component.detail.about.PrivacyActivity;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeActivity;
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity;
import com.oplus.melody.ui.component.detail.camera.HeadsetShootActivity;
import com.oplus.melody.ui.component.detail.dress.ObtaTixActivity;
import com.oplus.melody.ui.component.detail.dress.ObtaTixDetailActivity;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.detail.equalizer.CustomEqActivity;
import com.oplus.melody.ui.component.detail.gamemode.GameSetActivity;
import com.oplus.melody.ui.component.detail.highaudio.HighAudioActivity;
import com.oplus.melody.ui.component.detail.lab.MelodyLabActivity;
import com.oplus.melody.ui.component.detail.zendedex.ZendeDexActivity;
import com.oplus.melody.ui.component.detail.spinehealth.SpineHealthActivity;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistActivity;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceCommandActivity;
import com.oplus.melody.ui.component.detail.weardetection.WearDetectionActivity;
import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeMainActivity;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneActivity;
import com.oplus.melody.ui.component.finddevice.FindDeviceActivity;
import com.oplus.melody.ui.component.fitdetection.FitDetectionActivity;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.component.multidevicesconnnect.MultipleDevicesConnectionActivity;

import java.util.Map;
import java.util.function.Function;

import app.executor.FragmentLoader;
import app.executor.MelodyException;

import app.utils.ActivityLauncher;
import app.utils.AppConfig2;
import app.utils.IntentUtils;
import app.utils.Logger2;

import androidx.collection.ArrayMap;

import wellevel.WelleVelFinishFragment;
import guide.GuideFragment;

public final class MelodyUiManager {

    /**
     * volatile, so an instance written inside the lock in init is seen fully by threads reading it
     * without the lock.
     */
    public static volatile MelodyUiManager instance;

    public final Function<String, Class<?>> routeResolver;

    public MelodyUiManager(UiConfig config) {
        this.routeResolver = config.routeResolver;
    }

    /**
     * @return 初始化完成返回 MelodyUiManager 无初始化抛出异常
     */
    public static MelodyUiManager getInstance() {
        if (instance == null) {
            // Throws instead of creating lazily, because building an instance needs the UiConfig
            // that only init receives.
            throw MelodyException.newException("call MelodyUiManager.init() first");
        }
        return instance;
    }

    /**
     * 初始化 MelodyUiManager
     *
     * @param context Context
     * @param config  UiConfig
     */
    public static void init(Context context, UiConfig config) {
        // Double-checked locking. After the first call, later init calls and their configs are
        // ignored, so the first config wins.
        if (instance == null) {
            synchronized (MelodyUiManager.class) {
                if (instance == null) {
                    instance = new MelodyUiManager(config);
                }
            }
        }
    }

    /**
     * Reads the export setting from config.AppConfig2, which is a different class from the
     * imported app.utils.AppConfig2.
     */
    public boolean isFeatureEnabled() {
        return config.AppConfig2.getInstance().isExport();
    }

    public boolean isTablet(Context context) {
        // Needs SDK level 26 or higher. The && short-circuits, so on lower levels the sw610dp
        // resource is not read.
        return (AppConfig2.getSdkVersion() >= 26 &&
                context.getResources().getBoolean(R.bool.melody_ui_is_sw610dp));
    }

    /**
     * 根据页面路径构建 navigation
     *
     * @param path 页面路径
     * @return RouteBuilder
     */
    public RouteBuilder resolveRoute(String path) {

        // The configured resolver wins. The built-in table is used only when there is no resolver
        // or it returns null. An unknown path leaves targetClass null, and doNavigate then just
        // logs a failure.
        Class<?> targetClass = routeResolver != null ? routeResolver.apply(path) : null;
        if (targetClass == null) {
            // A null path that reaches this switch throws NullPointerException, so the path must
            // be non-null unless the resolver handles it.
            switch (path) {
                case "/home/detail":
                    targetClass = DetailMainActivity.class;
                    break;
                case "/home/detail/lab":
                    targetClass = MelodyLabActivity.class;
                    break;
                case "/home/detail/equalizer":
                    targetClass = CustomEqActivity.class;
                    break;
                case "/home/detail/dress":
                    targetClass = ObtaTixActivity.class;
                    break;
                case "/home/detail/dress/detail":
                    targetClass = ObtaTixDetailActivity.class;
                    break;
                case "/home/detail/dress/custom":
                    targetClass = CustomDressActivity.class;
                    break;
                case "/control/auto/volume":
                    targetClass = ControlAutoVolumeActivity.class;
                    break;
                case "/home/detail/voice_assist":
                    targetClass = VoiceAssistActivity.class;
                    break;
                case "/home/detail/voice_assist/voice_order":
                    targetClass = VoiceCommandActivity.class;
                    break;
                case "/home/detail/spatial_audio":
                    targetClass = ZendeDexActivity.class;
                    break;
                case "/home/detail/spine_health":
                    targetClass = SpineHealthActivity.class;
                    break;
                case "/home/detail/wear_detection":
                    targetClass = WearDetectionActivity.class;
                    break;
                case "/home/detail/fit_detection":
                    targetClass = FitDetectionActivity.class;
                    break;
                case "/home/detail/multi_connect":
                    targetClass = MultipleDevicesConnectionActivity.class;
                    break;
                case "/home/detail/about":
                    targetClass = MelodyAboutActivity.class;
                    break;
                case "/device_detail/privacy":
                    targetClass = PrivacyActivity.class;
                    break;
                case "/home/detail/firmware_upgrade":
                    targetClass = FirmwareUpgradeActivity.class;
                    break;
                case "/home/detail/collect_logs":
                    // These two entries are resolved by class name through FragmentLoader.load
                    // when the route is built, taking its clazz field.
                    targetClass = FragmentLoader.load("com.oplus.melody.collectlogs.CollectLogsActivity").clazz;
                    break;
                case "/home/detail/diagnosis":
                    targetClass = FragmentLoader.load("com.oplus.melody.demo.diagnosis.DiagnosisFragment").clazz;
                    break;
                case "/home/detail/game_sound":
                    targetClass = GameSetActivity.class;
                    break;
                case "/home/detail/ear_control":
                    targetClass = EarControlActivity.class;
                    break;
                case "/home/detail/high_audio":
                    targetClass = HighAudioActivity.class;
                    break;
                case "/home/detail/hearing_enhance":
                    targetClass = HearingEnhancementActivity.class;
                    break;
                case "/home/detail/headset_shoot":
                    targetClass = HeadsetShootActivity.class;
                    break;
                case "/home/detail/zen_mode_main":
                    targetClass = ZenModeMainActivity.class;
                    break;
                case "/home/detail/zen_mode_scene":
                    targetClass = ZenModeSceneActivity.class;
                    break;
                case "/home/detail/guide":
                    targetClass = GuideFragment.class;
                    break;
                case "/home/guide_entrance":
                    targetClass = GuideEntranceActivity.class;
                    break;
                case "/home/detail/ai_call_assist":
                    targetClass = AICallAssistActivity.class;
                    break;
                case "/home/detail/find_device":
                    targetClass = FindDeviceActivity.class;
                    break;
                case "/control/guide/detect":
                    targetClass = GuideEarDetectActivity.class;
                    break;
                case "/control/guide/progress":
                    targetClass = WelleVelActivity.class;
                    break;
                case "/control/guide/finish":
                    targetClass = WelleVelFinishFragment.class;
                    break;
                default:
                    targetClass = null;
                    break;
            }
        }
        return new RouteBuilder(path, targetClass);
    }

    public static final class RouteBuilder {

        public final String path;

        public final Class<?> targetClass;

        /**
         * One Intent per builder. putString and putExtra write into it immediately, while action,
         * flags, params and data are applied only inside doNavigate.
         */
        public final Intent intent = new Intent();

        public String action = Intent.ACTION_VIEW;

        /**
         * Created on first withParam. A repeated key replaces its earlier value.
         */
        public ArrayMap<String, String> params;

        /**
         * Bit 1 forces FLAG_ACTIVITY_NEW_TASK. Bits 2 and 4 each add a fixed value through
         * IntentUtils.addOplusFlags.
         */
        public int flags;

        /**
         * Applied to the intent only when non-null.
         */
        public Uri data;

        RouteBuilder(String path, Class<?> targetClass) {
            this.path = path;
            this.targetClass = targetClass;
        }

        /**
         * setFlags
         *
         * @return RouteBuilder
         */
        public RouteBuilder setFlags(int flag) {
            // Sets the given bits and keeps all others; bits are never cleared. For example, flags
            // = 1 then setFlags(4) gives 4 | (1 & ~4) = 5.
            flags = flag & flag | flags & ~flag;
            return this;
        }

        /**
         * withParam
         *
         * @return RouteBuilder
         */
        public RouteBuilder withParam(String key, String value) {
            if (params == null) {
                params = new ArrayMap<>();
            }
            params.put(key, value);
            return this;
        }

        /** Puts the value straight into the route's intent as a string extra. */
        public RouteBuilder putString(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        /** Puts the flag straight into the route's intent as a boolean extra. */
        public RouteBuilder putExtra(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        public void navigate(Context context) {
            // A request code of -1 with no launcher selects the plain startActivity path.
            doNavigate(context, null, -1);
        }

        public void navigate(Fragment fragment) {
            // getActivity() is null for a detached fragment, in which case doNavigate only logs
            // the failure.
            doNavigate(fragment.getActivity(), null, -1);
        }

        public void navigate(View v) {
            doNavigate(v.getContext(), null, -1);
        }

        public void navigate(Context context, ActivityResultLauncher<Intent> launcher, int requestCode) {
            doNavigate(context, launcher, requestCode);
        }

        public final void doNavigate(final Context context, final ActivityResultLauncher<Intent> launcher, final int requestCode) {
            // A null context or an unresolved target is logged and ignored without throwing.
            if (context != null && targetClass != null) {
                intent.setAction(action);
                Logger2.d("MelodyUiManager", "navigation to " + path + " args=" + params, null);

                // Activity subclasses are targeted directly. Any other class, such as a fragment,
                // is launched inside StandardActivity, which is given the class name.
                if (Activity.class.isAssignableFrom(targetClass)) {
                    intent.setClass(context, targetClass);
                } else {
                    intent.setClass(context, StandardActivity.class);
                    intent.putExtra("route_class", targetClass.getName());
                }

                // The route path is always attached, whichever branch chose the component.
                intent.putExtra("route_path", path);

                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // so it is added there even without bit 1.
                if ((flags & 1) != 0 || !(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                if ((flags & 4) != 0) {
                    IntentUtils.addOplusFlags(intent, 536870912);
                }

                if ((flags & 2) != 0) {
                    IntentUtils.addOplusFlags(intent, 268435456);
                }

                // Params are written after route_class, route_path and any earlier putString
                // extras. A param with the same key, for example "route_path", overwrites that
                // value.
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }

                if (data != null) {
                    intent.setData(data);
                }

                // A launcher takes priority over the request code and is launched without options.
                if (launcher != null) {
                    launcher.launch(intent, null);
                } else if (requestCode != -1) {
                    // A result request needs an Activity context. Any other context throws a
                    // MelodyException.
                    if (context instanceof Activity) {
                        ActivityLauncher.startActivityForResult((Activity) context, intent, requestCode);
                    } else {
                        throw MelodyException.newException("navigation context is null or not activty|fragment, path=" + path);
                    }
                } else {
                    ActivityLauncher.startActivity(context, intent);
                }
            } else {
                Logger2.e("MelodyUiManager", "navigation failed for " + path);
            }
        }
    }

    /**
     * Optional path-to-class resolver. When it is null, resolveRoute uses only the built-in table.
     */
    public static final class UiConfig {

        public Function<String, Class<?>> routeResolver;

    }

}
