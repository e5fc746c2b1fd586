/*
 * Contract for turning a method parameter's annotation into a ParameterHandler. isSupport tells
 * whether this parser accepts the annotation, and parseParamAnnotationHandler builds the handler.
 */
package com.oplus.nearx.cloudconfig.anotation

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.proxy.ParameterHandler
import java.lang.annotation.Annotation
import java.lang.reflect.Method
import java.lang.reflect.Type

internal interface AnnotationParser {

    fun <T> parseParamAnnotationHandler(
        configCtrl: CloudConfigCtrl,
        method: Method,
        parameterIndex: Int,
        parameterType: Type,
        parameterAnnotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<T>

    fun isSupport(annotation: Annotation): Boolean
}
