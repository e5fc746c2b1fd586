package com.oplus.nearx.cloudconfig;

public final class BuildConfig {
    @Deprecated
    public static final String APPLICATION_ID = "com.oplus.nearx.cloudconfig";
    public static final String BUILD_TYPE = "release";
    public static final String CC_VERSION = "3.4.2";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.nearx.cloudconfig";
    public static final String SIGNATURE_KEY_RLS = "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final Boolean isDebug = Boolean.FALSE;
}
