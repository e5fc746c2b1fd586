/*
 * Implements the detail repository by forwarding every call to another process through
 * MessengerClientHelper, each operation tagged by its own numeric code and carrying its inputs as
 * "arg1", "arg2" and "arg3" Bundle entries. Replies to the calls that return futures pass through
 * a map function built around one of this package's parsers, which read JSON from the reply's
 * "value" entry. The one synchronous lookup uses queryValue with a string map instead.
 */
package app.detail

import android.text.TextUtils
import app.executor.MelodyException
import app.executor.MessengerClientHelper
import app.utils.AppContext
import app.utils.JsonUtils
import com.oplus.melody.alive.component.health.module.HealthDispatchFunction
import com.oplus.melody.model.db.DeviceResourceInfo
import app.common.ToastUtils
import java.util.concurrent.CompletableFuture

class DetailRepositoryStub : DetailRepository() {

    override fun requestDetail(
        detail: DeviceResourceInfo?,
        productId: String?,
        version: Int
    ): CompletableFuture<DeviceResourceInfo> {
        // A null or empty productId fails the future at once with a MelodyException, and no
        // message is sent.
        if (TextUtils.isEmpty(productId)) {
            return CompletableFuture<DeviceResourceInfo>().apply {
                completeExceptionally(
                    MelodyException.newException("productId is empty")
                )
            }
        }
        // detail travels as JSON text and version as an Int; the mapped future is then cast to the
        // declared type.
        return MessengerClientHelper.send(
            11005, ToastUtils.bundleOf(
                "arg1" to JsonUtils.toJson(detail), "arg2" to productId,
                "arg3" to version
            )
        )
            .thenApply(DetailMapFunction(EntityParserA, 1)) as CompletableFuture<DeviceResourceInfo>
    }

    override fun updateSupportModel(
        detail: DeviceResourceInfo?,
        supported: Boolean
    ): CompletableFuture<DeviceResourceInfo> {
        return MessengerClientHelper.send(
            11006, ToastUtils.bundleOf(
                "arg1" to JsonUtils.toJson(detail), "arg2" to supported
            )
        )
            .thenApply(DressMapFunction(EntityParserB, 1)) as CompletableFuture<DeviceResourceInfo>
    }

    /**
     * Returns null without querying when productId is null or empty, so the !! below cannot fail.
     */
    override fun getCachedDetail(productId: String?, version: Int): ControlCommand? {
        if (TextUtils.isEmpty(productId)) {
            return null
        }
        // Unlike the send calls, this passes version as a string and parses the reply with a
        // shared parser, cast to yield a ControlCommand.
        return MessengerClientHelper.queryValue(AppContext.context, 11001, mapOf(
            "arg1" to productId!!,
            "arg2" to version.toString()
        ), HealthDispatchFunction.EARPHONE_INFO_PARSER as java.util.function.Function<String, ControlCommand?>)
    }

    override fun fetchDetail(productId: String?, version: Int): CompletableFuture<DeviceResourceInfo> {
        if (TextUtils.isEmpty(productId)) {
            return CompletableFuture<DeviceResourceInfo>().apply {
                completeExceptionally(
                    MelodyException.newException("productId is empty")
                )
            }
        }
        return MessengerClientHelper.send(
            11007, ToastUtils.bundleOf(
                "arg1" to productId,
                "arg2" to version
            )
        )
            .thenApply(ObtaTixMapFunction(EntityParserC, 0)) as CompletableFuture<DeviceResourceInfo>
    }

    /**
     * Same empty-productId guard as fetchDetail, but the reply is parsed into a ControlCommand.
     */
    override fun fetchDetailSource(productId: String?, version: Int):
            CompletableFuture<ControlCommand> {
        if (TextUtils.isEmpty(productId)) {
            return CompletableFuture<ControlCommand>().apply {
                completeExceptionally(
                    MelodyException.newException("productId is empty")
                )
            }
        }
        return MessengerClientHelper.send(
            11003, ToastUtils.bundleOf(
                "arg1" to productId,
                "arg2" to version
            )
        )
            .thenApply(DressMapFunction(StatusParserA, 0)) as CompletableFuture<ControlCommand>
    }

    override fun prepareSource(detail: DeviceResourceInfo?): CompletableFuture<ControlCommand> {
        return MessengerClientHelper.send(11004, ToastUtils.bundleOf("arg1" to JsonUtils.toJson(detail)))
            .thenApply(DetailMapFunction(StatusParserB, 0)) as CompletableFuture<ControlCommand>
    }

    /**
     * The future from send is dropped, so callers see neither a result nor an error from the save.
     */
    override fun saveDetail(entity: DeviceResourceInfo) {
        MessengerClientHelper.send(11002, ToastUtils.bundleOf("arg1" to JsonUtils.toJson(entity)))
    }

    companion object {
        const val DEFAULT_VERSION: Int = 0
    }
}
