/*
 * Maps reply text to a ResourceInfo for kind 2 and throws IllegalStateException naming the kind
 * for any other; the check runs on each call, so one instance can map many replies.
 */
package com.oplus.melody.model.net;

import app.utils.JsonUtils;

import db.ResourceInfo;

import java.util.function.Function;

/**
 * Reads a NetClient reply. Kind 2: the pop-up resource query (fetchPopupInfo): the resource's addresses and SHA-256.
 */
public final class ResponseMapper2 implements Function<String, ResourceInfo> {
    public final NetClient client;
    public final int kind;

    public ResponseMapper2(NetClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public ResourceInfo apply(String json) {
        if (kind == 2) {
            return JsonUtils.fromJson(json, ResourceInfo.class);
        }
        throw new IllegalStateException("ResponseMapper2 kind " + kind);
    }
}
