/*
 * Declares the manifest's Application class as a BaseApplication with two public static int fields
 * added; all start-up behaviour is inherited.
 */
package com.ixlalor.twspods;

import com.oplus.melody.BaseApplication;

/**
 * The concrete Application that the manifest names; its start-up is BaseApplication's.
 */
public class OpsPodsApplication extends BaseApplication {
    /** Read by start-up tasks so that this class is initialised before they run. */
    public static int initState;
    public static int launchState;
}
