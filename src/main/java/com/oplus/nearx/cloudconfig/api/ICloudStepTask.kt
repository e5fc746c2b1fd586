/*
 * One processing step for a config, identified by configId, that produces Out.
 */
package com.oplus.nearx.cloudconfig.api

interface ICloudStepTask<In, Out> {

    fun configId(): String

    fun process(): Out
}
