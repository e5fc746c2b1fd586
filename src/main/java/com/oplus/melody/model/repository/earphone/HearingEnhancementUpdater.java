/*
 * Acts as a remapping function chosen by mode, with arg holding a Supplier, an entity or a Kotlin
 * Function2. Mode 0 keeps a running future and asks the supplier for a new one only when none
 * exists or the old one is done. Mode 1 stores the new HearingEnhancementEntity when it differs
 * from the stored one and logs its fields; when the two are equal it keeps the stored instance.
 * Other modes hand the key and value to the function and cast its result to FilterConfig.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementConstants;

import app.config2.FilterConfig;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import app.utils.Logger2;
import melody.whitelist.MainWhiteListRepository;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public final class HearingEnhancementUpdater implements BiFunction {
    // 0 reuses a running future, 1 keeps an equal entity, any other value delegates to a function
    public final int mode;
    public final Object arg;

    public HearingEnhancementUpdater(Object arg, int mode) {
        this.mode = mode;
        this.arg = arg;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object key, Object value) {
        switch (this.mode) {
            case 0:
                Supplier supplier = (Supplier) this.arg;
                String str = (String) key;
                CompletableFuture completableFuture = (CompletableFuture) value;
                // Example: a stored future that has already failed counts as done, so the supplier
                // builds a fresh one; a still-pending future is returned as is.
                return (completableFuture == null || completableFuture.isDone()) ? (CompletableFuture) supplier.get() : completableFuture;
            case 1:
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) this.arg;
                String str2 = (String) key;
                HearingEnhancementEntity existingEntity = (HearingEnhancementEntity) value;
                int defaultValue = HearingEnhancementConstants.DEFAULT_VALUE;
                // Objects.equals counts a null stored value as different from a non-null entity,
                // so a first insert is logged and stored.
                if (!Objects.equals(existingEntity, hearingEnhancementEntity)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("HearingEnhancementRepository , entity addr: ");
                    sb.append(hearingEnhancementEntity.getAddress());
                    sb.append(", name: ");
                    sb.append(hearingEnhancementEntity.getName());
                    sb.append(", recordName: ");
                    // The record name is read only when data is present; otherwise it is logged as
                    // null.
                    sb.append(hearingEnhancementEntity.getData() != null ? hearingEnhancementEntity.getData().getRecordName() : null);
                    sb.append(", index: ");
                    sb.append(hearingEnhancementEntity.getLocalIndex());
                    sb.append(", createTime: ");
                    sb.append(hearingEnhancementEntity.getCreateTime());
                    sb.append(", uid: ");
                    sb.append(hearingEnhancementEntity.getUid());
                    // Logged at warn level with no throwable, so each replacement of a stored
                    // entity leaves a trace.
                    Logger2.warn("HearingEnhancementRepository", sb.toString(), null);
                    return hearingEnhancementEntity;
                }
                // Keeping the stored instance when the two are equal leaves the map value's
                // identity unchanged.
                return existingEntity;
            default:
                Function2 function2 = (Function2) this.arg;
                MainWhiteListRepository whitelistRepository = MainWhiteListRepository.INSTANCE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                // The cast fixes the result type, so a function that returns any other type fails
                // here with a ClassCastException.
                return (FilterConfig) function2.invoke(key, value);
        }
    }
}
