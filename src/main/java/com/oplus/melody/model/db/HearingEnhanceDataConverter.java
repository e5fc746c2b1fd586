/*
 * Turns a JSON string into a HearingEnhanceDataDTO by delegating to JsonUtils.fromJson.
 */
package com.oplus.melody.model.db;

import app.utils.JsonUtils;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

public final class HearingEnhanceDataConverter {
    public static HearingEnhanceDataDTO stringToData(String json) {
        return JsonUtils.fromJson(json, HearingEnhanceDataDTO.class);
    }
}
