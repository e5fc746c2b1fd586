/*
 * whenComplete callback for the dress-by-series request that logs the elapsed time together with
 * either the data size or the error.
 */
package app.detail3;

import com.oplus.melody.model.repository.obtatix.DressBySeriesDTO;

import app.utils.Logger2;

import java.util.function.BiConsumer;

public final class DressBySeriesConsumer implements BiConsumer {
    public final long startTime;

    public DressBySeriesConsumer(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final void accept(Object object, Object object2) {
        // Elapsed time is the current time minus this start; for example, start 1000 and now 1350
        // logs totalTime: 350.
        long start = this.startTime;

        DressBySeriesDTO dressBySeriesDTO = (DressBySeriesDTO)object;
        Throwable throwable = (Throwable)object2;
        // Success needs a DTO and no error. In this branch getObtaTixData must be non-null,
        // or the size call throws.
        if (dressBySeriesDTO != null && throwable == null) {
            Logger2.debug( "DetailMainViewModel", "startRequestDressBySeriesDto ok, totalTime: " + (System.currentTimeMillis() - start) + ", dressData: " + dressBySeriesDTO.getObtaTixData().size());
        } else {
            // This branch also runs when the DTO is null without an error, and then the logged
            // error is null.
            Logger2.debug( "DetailMainViewModel", "startRequestDressBySeriesDto failed, totalTime: " + (System.currentTimeMillis() - start) + ", error: " + throwable);
        }
    }
}
