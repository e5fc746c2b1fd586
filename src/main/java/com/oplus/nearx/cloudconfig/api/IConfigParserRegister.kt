/*
 * Registers an optional config parser for the given classes, using an environment and a logger.
 */
package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.Env
import j6.Logger

internal interface IConfigParserRegister {

    fun registerConfigParser(parser: ConfigParser? = null, env: Env, logger: Logger, vararg classes: Class<*>)
}
