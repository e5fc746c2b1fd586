package com.oplus.nearx.globalurl.entity

import com.oplus.nearx.cloudconfig.anotation.FieldIndex

/**
 * 接口返回实体。
 */
data class AreaHostEntity(
        /**
         * 国家代码。
         */
        @FieldIndex(index = 2)
        val countryCode: String? = "",
        @FieldIndex(index = 1)
        val host: String = "",
        @FieldIndex(index = 3)
        val area: String = "",
        @FieldIndex(index = 4)
        val tag: String = "")
