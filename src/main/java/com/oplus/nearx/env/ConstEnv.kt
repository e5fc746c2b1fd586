/*
 * Supplies cloud config values that depend on the environment. The signature key comes from
 * TestEnv when the controller is debuggable and is a fixed string otherwise, while the URL and
 * resource lookups always come from TestEnv.
 */
package com.oplus.nearx.env

import com.heytap.env.TestEnv
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.AreaHost
import java.io.InputStream

internal object ConstEnv {

    internal fun CloudConfigCtrl.signatureKey(): String =
        if (this.debuggable()) TestEnv.cloudConfigSignatureKey()
        else "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"

    fun testConfigUrl(): String = TestEnv.cloudConfigUrl()

    fun AreaHost.cloudConfigResource(resourceName: String): InputStream =
        TestEnv.cloudConfigResource(resourceName)
}
