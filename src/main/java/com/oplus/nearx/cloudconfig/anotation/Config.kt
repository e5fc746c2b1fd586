package com.oplus.nearx.cloudconfig.anotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Used to indicate the interface configuration information.
 *
 * @param configCode the configuration code
 * @param type the type of configuration
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Config(
    val configCode: String = "",
    val type: Int = 0
)
