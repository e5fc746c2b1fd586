/*
 * Static helpers for reading layout and theme attributes, with fallbacks. Most helpers take a
 * primary attribute and a secondary one and read the second only when the first gives nothing; the
 * rest return a default. The parser-based helpers first check whether the raw XML tag names the
 * attribute in the Android namespace, and only then read the TypedArray at the given index, so a
 * value that comes only from a style is ignored there.
 */
package app.dispatch;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ComplexColorCompat;

import org.xmlpull.v1.XmlPullParser;

public class TypedArrayUtils {
    /**
     * Returns an attribute id, not a resolved value: attr itself when the theme resolves it to a
     * resource, and fallbackAttr when resourceId comes back 0, for example when the attribute is
     * not set in the theme.
     */
    public static int resolveAttributeOr(Context context, int attr, int fallbackAttr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);

        // Check if the attribute was successfully resolved
        if (typedValue.resourceId != 0) {
            return attr; // Return the original attribute
        } else {
            return fallbackAttr; // Return the fallback attribute
        }
    }

    public static boolean getBooleanWithFallback(TypedArray typedArray, int attrId, int fallbackAttrId, boolean defaultValue) {
        // 优先从 attrId 获取，attrId 获取失败，则从 fallbackAttrId 获取，fallbackAttrId 获取失败，则返回 defaultValue。
        return typedArray.getBoolean(attrId, typedArray.getBoolean(fallbackAttrId, defaultValue));
    }

    /**
     * Gives a plain color when the attribute holds a color literal, an inflated complex color when
     * it points to a resource, and fallbackColor when the tag lacks the attribute or inflation
     * fails or returns null.
     */
    public static ComplexColorCompat getComplexColor(TypedArray typedArray, XmlPullParser parser, Resources.Theme theme, String str, int index, int fallbackColor) {
        if (TypedArrayUtils.hasAttribute(parser, str)) {
            TypedValue value = new TypedValue();
            // 直接从TypedArray获取
            typedArray.getValue(index, value);
            // 是color类型
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return new ComplexColorCompat(null, null, value.data);
            }

            ComplexColorCompat complexColor = null;
            Resources resources = typedArray.getResources();
            // Resolves to 0 when the value is not a reference; inflation is then attempted with
            // that id, and any exception is caught below.
            int attrResourceId = typedArray.getResourceId(index, 0);
            try {
                complexColor = ComplexColorCompat.inflate(resources, attrResourceId, theme);
            } catch (Exception e) {
                // Inflation failures are logged and not rethrown, so the caller falls through to
                // the fallback color.
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
            }

            if (complexColor != null) {
                return complexColor;
            }
        }
        return new ComplexColorCompat(null, null, fallbackColor);
    }

    public static int getIntIfPresent(TypedArray typedArray, XmlPullParser parser, String str, int index, int defaultValue) {
        // Presence is judged from the parser's tag, not from the array, so an attribute missing
        // from the tag returns the default even if a style supplies it.
        if (!TypedArrayUtils.hasAttribute(parser, str)) {
            return defaultValue;
        }
        // 从 typedArray 中获取在 index 处的整型值。
        return typedArray.getInt(index, defaultValue);
    }

    public static String getStringIfPresent(TypedArray typedArray, XmlPullParser parser, String str, int index) {
        // Returns null, not an empty string, when the tag lacks the attribute.
        if (!TypedArrayUtils.hasAttribute(parser, str)) {
            return null;
        }
        // 从 typedArray 中获取在 index 处的字符串。
        return typedArray.getString(index);
    }

    public static int getResourceIdWithFallback(TypedArray typedArray, int attrId, int fallbackAttrId, int defaultResourceId) {
        // 优先从 attrId 获取，attrId 获取失败，则从 fallbackAttrId 获取，fallbackAttrId 获取失败，则返回 defaultResourceId。
        return typedArray.getResourceId(attrId, typedArray.getResourceId(fallbackAttrId, defaultResourceId));
    }

    // 获取两个属性 id 对应的字符串。
    public static String getStringWithFallback(TypedArray array, int attr1, int attr2) {
        // The second attribute is read only when the first gives null; an empty string from the
        // first still wins.
        String value = array.getString(attr1);
        if (value == null) {
            value = array.getString(attr2);
        }
        return value;
    }

    // 获取两个属性 id 对应的文本数组。
    public static CharSequence[] getTextArrayWithFallback(TypedArray array, int attr1, int attr2) {
        CharSequence[] textArray = array.getTextArray(attr1);
        if (textArray == null) {
            textArray = array.getTextArray(attr2);
        }
        return textArray;
    }

    public static boolean hasAttribute(XmlPullParser xmlPullParser, String str) {
        // Only attributes in the Android namespace are seen, so app-namespace attributes always
        // count as absent.
        return xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", str) != null;
    }

    public static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] iArr) {
        // A null theme reads the raw attributes without theme resolution; otherwise no default
        // style attribute or resource is applied.
        if (theme == null) {
            return resources.obtainAttributes(attributeSet, iArr);
        }
        return theme.obtainStyledAttributes(attributeSet, iArr, 0, 0);
    }
}
