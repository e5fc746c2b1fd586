/*
 * Holds two int constants, both 0, and a Gson type token, and can't be instantiated. Subclassing
 * TypeToken keeps List<String> in the generic superclass, where Gson can read the element type.
 */
package com.oplus.melody.model.repository.accountinfo;

import com.google.gson.reflect.TypeToken;
import java.util.List;

/**
 * Client side of the auto-switch link (the devices bound to the signed-in account). The shared
 * parsers that read its answers touch these constants first.
 */
public final class AutoSwitchLinkRepositoryClientImpl {
    public static final int DEFAULT_VALUE = 0;
    public static final int INIT_TOKEN = 0;

    private AutoSwitchLinkRepositoryClientImpl() {
    }

    /**
     * The type of the account-bound device list (their addresses) as its JSON answer is parsed.
     */
    public static class BondDeviceListType extends TypeToken<List<String>> {
    }
}
