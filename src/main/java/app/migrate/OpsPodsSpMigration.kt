/*
 * Migration step that sets the statement agreement in BleSupportChecker when the "cta" preferences
 * have recorded network consent; it returns true on every path, and close only logs.
 */
package app.migrate

import android.content.Context
import app.utils.Logger2
import app.utils2.BleSupportChecker

class OpsPodsSpMigration : AbsDataMigratePolicy() {

    companion object {
        const val TAG = "OpsPodsSpMigrate"
    }

    override fun close() {
        Logger2.debug(TAG, "cleanUp ")
    }

    override fun migrate(): Boolean {
        Logger2.debug(TAG, "migrate started")
        val context = context
        // A missing key reads as false, so nothing is accepted.
        val isAgree = context.getSharedPreferences("cta", Context.MODE_PRIVATE)
            .getBoolean("network", false)
        if (isAgree) {
            BleSupportChecker.acceptStatement()
        }
        Logger2.debug(TAG, "SpMigrate: is agree statement :$isAgree")

        Logger2.debug(TAG, "migrateAutoOtaStatus ")
        return true
    }
}
