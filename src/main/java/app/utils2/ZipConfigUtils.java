/*
 * Static helpers for an unpacked resource package directory. parseConfig reads its config.json and
 * records the directory as root path; loadStrings uses that root to build a string table with a
 * language file layered over the base file, and resolveStringRef looks references up in that
 * table. resizeView positions and sizes a view from left, top, right and bottom dimension strings
 * measured against a reference view, and cachePath memoizes a per-file value in a shared
 * concurrent map.
 */
package app.utils2;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import app.model.banner.ResourceRootConfig;
import app.executor.MelodyException;
import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.JsonUtils;
import app.utils.Logger2;
import androidx.collection.ArrayMap;
import download.FileContentFunction;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ZipConfigUtils {
    private static final String TAG = "ZipConfigUtils";
    /**
     * Keyed by absolute file path and shared across threads; no method here removes entries.
     */
    public static final Map<String, String> resourceCache = new ConcurrentHashMap<>();

    // Resolves "@string/<key>" references against the loaded strings
    public static String resolveStringRef(String str, Map<String, String> map) {
        // "@string/" is 8 characters, so "@string/title" looks up "title"; a missing key gives an
        // empty string, and null or non-reference text is returned unchanged.
        return str != null && str.startsWith("@string/") ? map.getOrDefault(str.substring(8), "") : str;
    }

    public static <T extends ResourceRootConfig> T parseConfig(File file, Class<T> cls) {
        // The directory must contain config.json; a null parse result throws, and the root path is
        // set before returning so loadStrings can resolve files against it.
        String readString = FileUtils.readString(new File(file, "config.json"));
        T t = (T) ((ResourceRootConfig) JsonUtils.fromJson(readString, cls));
        if (t != null) {
            t.setRootPath(file.getAbsolutePath());
            return t;
        }
        throw MelodyException.newException("parseConfig failed " + file);
    }

    public static Map<String, String> loadStrings(ResourceRootConfig resourceRootConfig) {
        String stringsFile = resourceRootConfig.getStringsFile();
        if (TextUtils.isEmpty(stringsFile)) {
            // With no configured file the default pattern is used; {LANG} is a placeholder filled
            // in below.
            stringsFile = "res/values{LANG}/strings.json";
        }
        // Base table first: dropping the placeholder turns the default pattern into
        // res/values/strings.json.
        Map<String, String> readStringsMap = readStringsMap(stringsFile.replace("{LANG}", ""), resourceRootConfig.getRootPath());
        String string = AppContext.context.getString(R.string.melody_common_lang);
        if (!TextUtils.isEmpty(string)) {
            // Language entries are merged on top, so a key in both files takes the language value;
            // with language "fr" the default pattern reads res/values-fr/strings.json. An empty
            // language string skips this layer.
            readStringsMap.putAll(readStringsMap(stringsFile.replace("{LANG}", "-" + string), resourceRootConfig.getRootPath()));
        }
        return readStringsMap;
    }

    public static Map<String, String> readStringsMap(String str, String str2) {
        Map<String, String> hashMap = new ArrayMap<>();
        // The path is resolved against the root directory; a null parse gives an empty map, not an
        // error.
        Map strinfo = JsonUtils.fromJson(FileUtils.readString(new File(str2, str)), Map.class);
        if (strinfo != null) {
            for (Map.Entry entry : (Set<Map.Entry>) strinfo.entrySet()) {
                String obj = entry.getValue().toString();
                // Values are stored as their toString() text and empty ones are skipped, so an
                // empty language entry cannot blank out a base string.
                if (!obj.isEmpty()) {
                    hashMap.put((String) entry.getKey(), obj);
                }
            }
        }
        return hashMap;
    }

    public static void resizeView(MelodyResourceDO melodyResourceDO, View view, View view2) {
        // Left and top are measured against the reference view's width and height, so "10%" of a
        // 1000 px wide reference is 100.
        int parseDimension = parseDimension(view.getContext(), melodyResourceDO.getLeft(), view2.getWidth());
        int parseDimension2 = parseDimension(view.getContext(), melodyResourceDO.getTop(), view2.getHeight());
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        boolean z = false;
        // Margins are applied only when the layout params support them; width and height below are
        // set either way.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (marginLayoutParams.leftMargin != parseDimension || marginLayoutParams.topMargin != parseDimension2) {
                boolean z2 = true;
                Logger2.debug(TAG, "resizeView left=" + parseDimension + " top=" + parseDimension2 + " view=" + view);
                marginLayoutParams.leftMargin = parseDimension;
                marginLayoutParams.topMargin = parseDimension2;
                z = z2;
            }
        }
        String right = melodyResourceDO.getRight();
        if (right != null) {
            int rightPx = parseDimension(view.getContext(), right, view2.getWidth());
            // Width is right minus left, so right "60%" and left "10%" on a 1000 px reference give
            // 500.
            if (layoutParams.width != rightPx - parseDimension) {
                int width = rightPx - parseDimension;
                Logger2.debug(TAG, "resizeView width=" + width + " view=" + view);
                layoutParams.width = width;
                z = true;
            }
        }
        String bottom = melodyResourceDO.getBottom();
        if (bottom != null) {
            int parseDimension3 = parseDimension(view.getContext(), bottom, view2.getHeight());
            if (layoutParams.height != parseDimension3 - parseDimension2) {
                int height = parseDimension3 - parseDimension2;
                Logger2.debug(TAG, "resizeView height=" + height + " view=" + view);
                layoutParams.height = height;
                z = true;
            }
        }
        // setLayoutParams is called only when something changed, avoiding a layout request on
        // every call.
        if (z) {
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns pixels for a number with an optional unit; null gives 0.
     */
    public static int parseDimension(Context context, String str, int i) {
        if (str == null) {
            return 0;
        }
        // Find where the trailing unit suffix starts
        int length = str.length();
        // "12.5dp" splits into 12.5 and "dp"; a string with no digits leaves an empty number and
        // Float.parseFloat throws.
        while (length > 0 && !Character.isDigit(str.charAt(length - 1))) {
            length--;
        }
        String substring = str.substring(length);
        float parseFloat = Float.parseFloat(str.substring(0, length));
        if ("%".equals(substring)) {
            // Percent is of the reference size, rounded: "25%" of 400 is 100.
            return Math.round((parseFloat * ((float) i)) / 100.0f);
        }
        if ("dp".equalsIgnoreCase(substring) || "dip".equalsIgnoreCase(substring)) {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; the cast truncates, so 10.7 px becomes 10.
            return (int) TypedValue.applyDimension(1, parseFloat, context.getResources().getDisplayMetrics());
        }
        // Any other or missing unit, such as "px", is taken as pixels and rounded.
        return Math.round(parseFloat);
    }

    public static String cachePath(File file) {
        // computeIfAbsent runs FileContentFunction at most once per path while an entry exists;
        // later calls return the stored value without touching the file.
        return (String) resourceCache.computeIfAbsent(file.getAbsolutePath(), new FileContentFunction(file, 1));
    }
}
