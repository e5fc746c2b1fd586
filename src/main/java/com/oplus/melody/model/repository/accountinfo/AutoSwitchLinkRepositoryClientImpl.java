package com.oplus.melody.model.repository.accountinfo;

/**
 * Client side of the auto-switch link (the devices bound to the signed-in account). The shared
 * parsers that read its answers touch these constants first.
 */
public final class AutoSwitchLinkRepositoryClientImpl {
    public static final int DEFAULT_VALUE = 0;
    public static final int INIT_TOKEN = 0;

    private AutoSwitchLinkRepositoryClientImpl() {
    }
}
