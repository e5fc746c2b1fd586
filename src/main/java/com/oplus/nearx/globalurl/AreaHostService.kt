/*
 * Declares the query that the cloud config controller implements, returning area host entries that
 * match the given parameters.
 */
package com.oplus.nearx.globalurl

import com.oplus.nearx.cloudconfig.anotation.QueryLike
import com.oplus.nearx.cloudconfig.observable.Observable
import com.oplus.nearx.globalurl.entity.AreaHostEntity

interface AreaHostService {
    fun observeHost(@QueryLike parameters: Map<String, String>): Observable<List<AreaHostEntity>>
}
