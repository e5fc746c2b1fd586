/*
 * Lists the release, test and development environments the cloud config can target.
 */
package app.cloudconfig2

import com.heytap.env.TestEnv

enum class CloudEnv {
    /**
     * 线上环境
     */
    RELEASE,

    /**
     * 测试环境
     */
    TEST,

    /**
     * 开发环境
     */
    DEV;

    val isNonRelease
        get() = when (this) {
            TEST -> true
            DEV -> true
            else -> false
        }

    /**
     * Built afresh on each read from the test-environment base URL plus "/v2/checkUpdate"; the
     * result is the same for every constant.
     */
    val checkUpdateUrl: String
        get() = StringBuilder().apply {
            append(TestEnv.cloudConfigUrl())
            append("/v2")
            append("/checkUpdate")
        }.toString()
}
