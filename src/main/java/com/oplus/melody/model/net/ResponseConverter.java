/*
 * Maps reply text to a ResourceFile when built with kind 2, as a stage on a NetClient future; any
 * other kind throws IllegalStateException at apply, failing that stage.
 */
package com.oplus.melody.model.net;

import app.utils.JsonUtils;

import db.ResourceFile;

import java.util.function.Function;

/**
 * Reads a NetClient reply. Kind 2: the resource package query (fetchResource): the package's file name, address and SHA-256.
 */
public final class ResponseConverter implements Function<String, ResourceFile> {
    public final NetClient client;
    public final int kind;

    public ResponseConverter(NetClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public ResourceFile apply(String json) {
        if (kind == 2) {
            return JsonUtils.fromJson(json, ResourceFile.class);
        }
        throw new IllegalStateException("ResponseConverter kind " + kind);
    }
}
