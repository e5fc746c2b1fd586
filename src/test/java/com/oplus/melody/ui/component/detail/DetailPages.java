/*
 * Gives the detail-page tests one shared way to reach the connected earphone. Each member forwards
 * to ConnectedEarphone, so connect() runs before any intent from route() is built into an activity
 * for ADDRESS.
 */
package com.oplus.melody.ui.component.detail;

import android.content.Intent;

import com.oplus.melody.model.repository.earphone.ConnectedEarphone;

/**
 * Test helper: the state in which the detail pages open: the earphone of {@link ConnectedEarphone}
 * connected through the program's chain, its product in the whitelist.
 */
public final class DetailPages {
    public static final String ADDRESS = ConnectedEarphone.ADDRESS;

    private DetailPages() {
    }

    public static void connect() {
        ConnectedEarphone.connect();
    }

    /** The intent that the route table starts for the earphone's page, as the detail list's items build it. */
    public static Intent route(String path) {
        return ConnectedEarphone.route(path);
    }
}
