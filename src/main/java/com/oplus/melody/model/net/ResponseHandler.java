/*
 * Maps reply text to a FirmwareResponse for kind 0, typed as Object so callers must cast; any
 * other kind throws IllegalStateException at apply, failing whatever future stage runs it.
 */
package com.oplus.melody.model.net;

import app.utils.JsonUtils;

import java.util.function.Function;

import db.FirmwareResponse;

/**
 * Reads a NetClient reply. Kind 0: the firmware query's answer (NetClient.queryFirmwareInfo), which
 * FirmwareInfoConverter matches against the device.
 */
public final class ResponseHandler implements Function<String, Object> {
    public final NetClient client;
    public final int kind;

    public ResponseHandler(NetClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public Object apply(String json) {
        if (kind == 0) {
            return JsonUtils.fromJson(json, FirmwareResponse.class);
        }
        throw new IllegalStateException("ResponseHandler kind " + kind);
    }
}
