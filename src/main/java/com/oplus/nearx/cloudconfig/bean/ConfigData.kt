/*
 * Holds one config's id, its type and a mutable version, both numbers defaulting to zero.
 */
package com.oplus.nearx.cloudconfig.bean

data class ConfigData(
    val configId: String,               // 变量配置ID
    val configType: Int = 0,            // 变量配置的类型
    var configVersion: Int = 0          // 变量配置的版本号
) {

}
