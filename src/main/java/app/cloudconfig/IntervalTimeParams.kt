/*
 * Holds the delay settings that DelayParamsLoader fills, with every value except the switch in
 * milliseconds.
 */
package app.cloudconfig

internal data class IntervalTimeParams(
    var decentralizedSwitch: Long = 0, // 去中心化开关
    var intervalRandom: Long = 0,      // 随机间隔时间
    var maxInterval: Long = 0,         // 最大间隔时间
    var discreteTime1: Long = 0,       // 解散时间段1
    var discreteTime2: Long = 0,       // 解散时间段2
)
