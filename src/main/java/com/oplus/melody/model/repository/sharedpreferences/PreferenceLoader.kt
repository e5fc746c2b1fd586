/*
 * For a preference name, builds a MessengerLiveData that sends message code 5001 with that name's
 * uri and turns the reply into a map through ResponseMapper.parsePreferencesMap.
 */
package com.oplus.melody.model.repository.sharedpreferences

import android.os.Bundle
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import app.executor.MessengerLiveData
import app.utils.AppContext
import repository.gamesound.ResponseMapper
import java.util.function.Function

val PreferenceLoader: (String) -> MessengerLiveData<Map<String, *>> = { key ->
    val bundle = Bundle()
    bundle.putParcelable(
        "uri",
        MelodyAlivePreferencesHelper.buildUri(AppContext.context, key)
    )
    @Suppress("UNCHECKED_CAST")
    MessengerLiveData(5001, bundle, ResponseMapper.parsePreferencesMap as Function<Any?, Map<String, *>>)
}
