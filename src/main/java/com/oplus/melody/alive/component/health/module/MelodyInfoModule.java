/*
 * Overrides answer so that every message routed here is replied to with the earphone list
 * currently held by the repository's live data, serialised to JSON.
 */
package com.oplus.melody.alive.component.health.module;

import com.heytap.health.rpc.RpcMsg;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import java.util.ArrayList;
import java.util.List;

import app.utils.JsonUtils;

/**
 * Device information (cid 5 and 6): the earphones that the earphone repository knows, in the JSON
 * form that the app's processes exchange them in.
 */
public class MelodyInfoModule extends BaseHealthModule {

    @Override
    protected String answer(RpcMsg msg) {
        List<EarphoneDTO> earphones = EarphoneRepository.getInstance().observeEarphoneList().getValue();
        // A list not yet set becomes an empty one, so toJson never gets null.
        return JsonUtils.toJson(earphones != null ? earphones : new ArrayList<>());
    }
}
