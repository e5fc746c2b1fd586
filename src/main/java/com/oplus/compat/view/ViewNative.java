package com.oplus.compat.view;

import android.view.View;

import com.oplus.utils.reflect.MethodName;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

import app.version.VersionUtils;

public class ViewNative {

    private ViewNative() {
    }

    public static boolean isVisibleToUser(View v) {
        // Reads VersionUtils' one static field, which loads that class; the value is not used.
        int versionCode = VersionUtils.UNSET_VERSION;
        // Calls the hidden View method through the reflection handle bound in ReflectInfo.
        return ReflectInfo.isVisibleToUser.call(v);
    }

    /**
     * Loading binds the annotated fields to View methods by name when the class is first used.
     */
    public static class ReflectInfo {

        static {
            RefClass.load(ReflectInfo.class, View.class);
        }

        /**
         * Empty params selects the no-argument overload.
         */
        @MethodName(name = "isVisibleToUser", params = {})
        private static RefMethod<Boolean> isVisibleToUser;

        private ReflectInfo() {
        }
    }

    public static boolean requestAccessibilityFocus(View v) {
        // Reads VersionUtils' one static field, which loads that class; the value is not used.
        int versionCode = VersionUtils.UNSET_VERSION;
        return v.requestAccessibilityFocus();
    }
}
