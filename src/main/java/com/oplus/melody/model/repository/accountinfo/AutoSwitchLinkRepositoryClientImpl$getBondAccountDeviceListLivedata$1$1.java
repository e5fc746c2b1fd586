package com.oplus.melody.model.repository.accountinfo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The type of the account-bound device list (their addresses) as its JSON answer is parsed.
 */
public class AutoSwitchLinkRepositoryClientImpl$getBondAccountDeviceListLivedata$1$1 extends TypeToken<List<String>> {
}
