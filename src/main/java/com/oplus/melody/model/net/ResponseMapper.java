/*
 * Maps reply text to a ResourceItem when kind is 2; the kind is checked on every apply rather than
 * at construction, so a wrong kind only shows once a reply arrives.
 */
package com.oplus.melody.model.net;

import app.utils.JsonUtils;

import db.ResourceItem;

import java.util.function.Function;

/**
 * Reads a NetClient reply. Kind 2: the dress query (fetchDressInfo): the pop-up dress's animation files.
 */
public final class ResponseMapper implements Function<String, ResourceItem> {
    public final NetClient client;
    public final int kind;

    public ResponseMapper(NetClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public ResourceItem apply(String json) {
        if (kind == 2) {
            return JsonUtils.fromJson(json, ResourceItem.class);
        }
        throw new IllegalStateException("ResponseMapper kind " + kind);
    }
}
