/*
 * Receives the Response built by AreaContext.hostObservable, on success or on error.
 */
package com.oplus.nearx.globalurl

import com.oplus.nearx.globalurl.entity.Response

interface CallBack {
    fun invoke(response: Response)
}
