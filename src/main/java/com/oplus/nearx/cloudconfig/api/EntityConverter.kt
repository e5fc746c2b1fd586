package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.bean.CoreEntity
import java.lang.annotation.Annotation
import java.lang.reflect.Type

/**
 * the converter of entity
 */
interface EntityConverter<F, T> {

    /**
     * converts the incoming entity into the type of entity
     *
     * @return an instance of T to converter of entity
     */
    fun convert(entity: F): T

    /**
     * the implement of EntityConverter.Factory
     */
    open class Factory {

        /**
         * Returns null by default, meaning this factory offers no converter for the type;
         * subclasses override to supply one.
         */
        open fun <T> entityConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: CloudConfigCtrl
        ): EntityConverter<CoreEntity, T>? {
            return null
        }

    }

    /**
     * the implement of EntityConverter.ConverterFactory
     */
    open class ConverterFactory {

        /**
         * Also returns null by default; a null result means no converter exists for the given
         * inType to outType pair.
         */
        open fun <In, Out> createConverter(
            retrofit: CloudConfigCtrl,
            inType: Type,
            outType: Type
        ): EntityConverter<In, Out>? {
            return null
        }
    }
}
