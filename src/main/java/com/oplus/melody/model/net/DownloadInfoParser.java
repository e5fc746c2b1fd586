/*
 * Turns reply text into a DownloadInfo as a Function, so it can be chained onto a NetClient
 * future. The kind is checked on each apply, not in the constructor, so any kind other than 0
 * throws IllegalStateException only when a reply arrives, which fails the stage that ran it.
 */
package com.oplus.melody.model.net;

import app.utils.JsonUtils;

import java.util.function.Function;

/**
 * Reads a NetClient reply. Kind 0: the whitelist query's answer, the newest whitelist's version
 * and download address.
 */
public final class DownloadInfoParser implements Function<String, DownloadInfoParser.DownloadInfo> {
    public final NetClient client;
    public final int kind;

    public DownloadInfoParser(NetClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public DownloadInfo apply(String json) {
        if (kind == 0) {
            return JsonUtils.fromJson(json, DownloadInfo.class);
        }
        throw new IllegalStateException("DownloadInfoParser kind " + kind);
    }

    /** A file that the server offers: its version and where to download it. */
    public static final class DownloadInfo {
        private long version;
        private String downloadUrl;

        public long getVersion() {
            return version;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
