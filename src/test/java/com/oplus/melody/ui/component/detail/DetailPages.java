package com.oplus.melody.ui.component.detail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

import org.robolectric.RuntimeEnvironment;

import app.config2.FilterConfig;
import app.utils.JsonUtils;
import app.utils2.BleSupportChecker;
import melody.whitelist.MainWhiteListRepository;

/**
 * Test helper: the state in which the detail pages open: statement accepted and permissions
 * granted, the product in the whitelist, and the connected earphone of {@link ConnectedEarphone}.
 */
public final class DetailPages {
    public static final String ADDRESS = ConnectedEarphone.ADDRESS;

    private DetailPages() {
    }

    public static void connect() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BleSupportChecker.acceptStatement();
        ConnectedEarphone.connect();
        // The product's whitelist entry, as the whitelist repository publishes it once read.
        MainWhiteListRepository.whitelistLiveData.setValue(JsonUtils.fromJson("{\"versionCode\":99,\"whiteList\":[{\"id\":\""
                + ConnectedEarphone.PRODUCT_ID + "\",\"name\":\"" + ConnectedEarphone.NAME + "\",\"type\":\"T\",\"function\":{}}]}", FilterConfig.class));
    }

    /** The intent that the route table starts for the earphone's page, as the detail list's items build it. */
    public static Intent route(String path) {
        return ConnectedEarphone.route(path);
    }
}
