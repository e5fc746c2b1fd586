/*
 * Holds area host entries, or null, plus an error message.
 */
package com.oplus.nearx.globalurl.entity

data class Response(var areaEntity: List<AreaHostEntity>? = null,
                    var errorMessage: String = "")
