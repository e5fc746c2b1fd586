/*
 * An RPC service base that admits a caller uid only when one of its packages has one of two fixed
 * names and a first signing certificate whose SHA-1 fingerprint equals a fixed string. It hands
 * every incoming message to RpcDispatcher's single-thread executor. The check is final, so
 * subclasses cannot change it.
 */
package app.rpc

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Log
import androidx.emoji2.text.PostedAction
import com.heytap.health.rpc.RpcMsg
import rpcbase.BaseRpcService
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

abstract class SignedCallerRpcService : BaseRpcService() {
    // Only the health app packages signed with the expected certificate may call in
    final override fun isCallerAllowed(uid: Int): Boolean {
        // A uid can map to several packages; a null array rejects the caller at once.
        val packagesForUid: Array<String>? = packageManager.getPackagesForUid(uid)
        if (packagesForUid == null) {
            Log.i("RpcLog", "Calling packages is null")
            return false
        }
        for (callerPackage in packagesForUid) {
            val message = "Calling package name=${callerPackage ?: "null"}"
            Log.i("RpcLog", message)
            // Reset for each package, so a failed lookup leaves null, which never matches, and the
            // loop moves on.
            var sha1: String? = null
            if (!"com.heytap.health".equals(callerPackage) && !"com.heytap.health.international".equals(callerPackage)) {
                continue
            } else {
                try {
                    val packageInfo = packageManager.getPackageInfo(callerPackage, 64)
                    var signature: Signature?
                    if (packageInfo != null) {
                        val signatureArr = packageInfo.signatures
                        // Only the first signature is hashed.
                        signature = if (signatureArr != null) signatureArr[0] else null
                    } else {
                        signature = null
                    }
                    val digest = MessageDigest.getInstance("SHA1").digest(signature!!.toByteArray())
                    // Colon separated upper case hex, e.g. "0A:1B:..."
                    val sb = StringBuilder()
                    for (b in digest) {
                        // Masking with 255 turns the signed byte into 0..255. For example, byte -1
                        // gives "FF" and byte 10 gives "A", which is padded to "0A".
                        val hexString = Integer.toHexString(b.toInt() and 255).uppercase(Locale.ROOT)
                        if (hexString.length == 1) {
                            sb.append("0")
                        }
                        sb.append(hexString).append(":")
                    }
                    val joined = sb.toString()
                    // Drops the trailing colon, so a 20-byte SHA-1 digest becomes 59 characters.
                    sha1 = joined.substring(0, joined.length - 1)
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e("RpcLog", "Package info not found, package=" + callerPackage + ", error=" + e)
                } catch (e: NoSuchAlgorithmException) {
                    Log.e("RpcLog", "NoSuchAlgorithmException, error=$e")
                }
                Log.i("RpcLog", "Calling package name=" + callerPackage + " sha1=" + sha1)
                // The comparison is exact and case-sensitive, so the uppercase letters and zero
                // padding above are required; the first matching package returns true.
                if ("B5:8D:9A:4C:E2:94:AB:E1:AB:8E:57:7D:20:23:31:22:B1:A4:91:99".equals(sha1)) {
                    return true
                }
            }
        }
        // Reached when no package had an allowed name with a matching fingerprint.
        return false
    }

    override fun dispatchMessage(rpcMsg: RpcMsg) {
        // Returns at once; messages are handled one at a time on the dispatcher thread, in the
        // order they were submitted.
        RpcDispatcher.executor.execute(PostedAction(rpcMsg, 8))
    }
}
