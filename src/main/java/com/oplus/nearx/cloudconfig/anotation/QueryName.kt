package com.oplus.nearx.cloudconfig.anotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Used to indicate the query parameter which`fieldName` is used to mark the corresponding
 * query field name.
 *
 */
@MustBeDocumented
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class QueryName(val fieldName: String = "")
