/*
 * Turns a server delay string into a new IntervalTimeParams and then swaps it into params. Any
 * malformed input falls back to all zeros.
 */
package app.cloudconfig

import app.cloudconfig2.CloudConfigInstance

internal class DelayParamsLoader(instance: CloudConfigInstance) {
    companion object {
        val defaultParams = listOf<Long>(0, 0, 0, 0, 0, 0)
    }
    private val logger = instance.logger
    var params = IntervalTimeParams()
    var lastUpdate: Long = 0

    /**
     * For "1,5,10,30,60,120": the switch becomes 1, intervalRandom is random in 300000..600000 ms,
     * maxInterval is 1800000, discreteTime1 is 3600000 and discreteTime2 is 7200000.
     */
    fun parseDelays(delayInfo: String) {
        val params = IntervalTimeParams()
        // A non-numeric part, or a min above the max that makes the random range empty, throws and
        // falls to the catch.
        val info = try {
            val split = delayInfo.split(",")
            if (split.size != 6) {
                logger.warn("Delay", "服务端设置未配置离散参数或格式不正确")
                defaultParams
            } else {
                listOf(
                    split[0].toLong(),
                    // 时间单位转换分钟->ms
                    (split[1].toLong() * 60 * 1000..split[2].toLong() * 60 * 1000).random(),
                    split[3].toLong() * 60 * 1000,
                    split[4].toLong() * 60 * 1000,
                    split[5].toLong() * 60 * 1000
                )
            }
        } catch (e: Exception) {
            logger.warn("Delay", "服务端设置未配置离散参数或格式不正确")
            defaultParams
        }
        params.decentralizedSwitch = info[0]
        params.intervalRandom = info[1]
        params.maxInterval = info[2]
        params.discreteTime1 = info[3]
        params.discreteTime2 = info[4]
        // The object is assigned only after it is fully filled, so readers never see a half-set
        // params.
        this.params = params
    }
}
