/*
 * Implements two unrelated interfaces over the same two untyped fields, whose meaning depends on
 * the method called. apply treats query as an SqlQuery and function as a mapping Function.
 * onResult treats query as the fragment and function as the hearing data DTO. Each method casts on
 * entry, so an instance built for one role throws ClassCastException when called in the other.
 */
package app.task;

import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

import app.hearing2.HearingEnhanceUtils;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.ResultCallback;
import app.utils.Logger;

import java.util.Objects;

/**
 * Two jobs under one class: as a Room function it binds a query's arguments to the compiled
 * statement; as the hearing result page's callback it takes the restore description id worked out
 * from the result's curve type, shows its description, and stores the result with its list.
 */
public final class RestoreDataCallback implements androidx.arch.core.util.Function, ResultCallback {

    public final Object query;
    public final Object function;

    @Override
    public Object apply(Object cb) {
        OpenHelperWrapper.SqlQuery sqlQuery = (OpenHelperWrapper.SqlQuery) query;
        androidx.arch.core.util.Function mappingFunction = (androidx.arch.core.util.Function) function;
        // cb must be the SupportSQLiteDatabase. compileStatement parses sqlQuery.sql once, and its
        // placeholders are filled in below.
        androidx.sqlite.db.SupportSQLiteProgram statement = ((androidx.sqlite.db.SupportSQLiteDatabase) cb).compileStatement(sqlQuery.sql);
        int index = 0;
        // Bind positions are 1-based, so bindArgs index 0 binds parameter 1.
        while (index < sqlQuery.bindArgs.size()) {
            Object arg = sqlQuery.bindArgs.get(index);
            int position = index + 1;
            // Only null, Long, Double, String and byte[] are bound. Arguments of any other type
            // are skipped by this loop.
            if (arg == null) {
                statement.bindNull(position);
            } else if (arg instanceof Long) {
                statement.bindLong(position, (Long) arg);
            } else if (arg instanceof Double) {
                statement.bindDouble(position, (Double) arg);
            } else if (arg instanceof String) {
                statement.bindString(position, (String) arg);
            } else if (arg instanceof byte[]) {
                statement.bindBlob(position, (byte[]) arg);
            }
            // index advances by one each pass, so a skipped argument still uses up its position.
            // With bindArgs [5L, 7, "x"], parameter 1 gets 5 and parameter 3 gets "x", and the
            // Integer 7 leaves parameter 2 untouched.
            index = position;
        }
        // The mapping function receives the statement with every argument already bound.
        return mappingFunction.apply(statement);
    }

    @Override
    public void onResult(Object cb) {
        HearingEnhancementDetectCompleteFragment fragment = (HearingEnhancementDetectCompleteFragment) query;
        HearingEnhanceDataDTO hearingEnhanceDataDTO = (HearingEnhanceDataDTO) function;
        Integer num = (Integer) cb;
        float[] frequencies = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
        // A null fragment throws here, before any field is changed.
        Objects.requireNonNull(fragment);
        // restoreDescId must be set first, because the description lookup and setRestoreDesId both
        // read it.
        fragment.restoreDescId = num;
        Logger.debug("HearingEnhancementDetectCompleteFragment", "initEnhancementDescribeTip, enhanceTypeDec = " + num);
        // The tip text depends on both the id and whether the view model reports ear-scan support.
        fragment.updateEnhancingTips(HearingEnhanceUtils.getDescription(fragment.restoreDescId, fragment.viewModel.isEarScanSupported()));
        hearingEnhanceDataDTO.setRestoreDesId(fragment.restoreDescId);
        // The DTO is filled before the detection info is saved.
        hearingEnhanceDataDTO.setHearingEnhancementList(fragment.detectCompleteInfoList);
        // The asynchronous save is given the fragment's detection info, not the DTO filled above.
        fragment.viewModel.saveEntityAsync(fragment.detectionInfo);
    }

    public RestoreDataCallback(Object query, Object function) {
        this.query = query;
        this.function = function;
    }
}
