/*
 * Controller contract that adds a class-keyed component registry, a config-check callback and a
 * debug flag to exception and stat handling.
 */
package com.oplus.nearx.cloudconfig.api

interface ICloudConfigCtrl : ExceptionHandler, StatHandler {

    fun <T> regComponent(clazz: Class<T>, component: T)

    fun <T> getComponent(clazz: Class<T>): T

    fun onConfigItemChecked(reqType: Int, configCode: String, cost: Int)

    fun debuggable(): Boolean
}
