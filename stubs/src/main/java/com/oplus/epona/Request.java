package com.oplus.epona;

import android.os.Bundle;

/**
 * Stand-in for the vendor ROM's cross-process call framework (com.oplus.epona): a request names a system
 * component and one of its actions, with the arguments in a Bundle.
 */
public class Request {
    private final String componentName;
    private final String actionName;
    private final Bundle bundle;

    public Request(String componentName, String actionName, Bundle bundle, String callerPackageName, Object extra) {
        this.componentName = componentName;
        this.actionName = actionName;
        this.bundle = bundle;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
