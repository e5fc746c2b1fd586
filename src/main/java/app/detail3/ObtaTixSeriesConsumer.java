/*
 * whenComplete callback for the dress series list request. On success it logs the series count
 * and, one second later on the scheduled executor, runs a GattCallbackTask (kind 2) with the DTO,
 * id and type. On failure it only logs the elapsed time and the error.
 */
package app.detail3;

import com.oplus.melody.model.repository.obtatix.DressSeriesDTO;

import app.bluetooth.gatt.GattCallbackTask;
import app.executor.ThreadPools;
import app.utils.Logger2;

import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

public final class ObtaTixSeriesConsumer implements BiConsumer {
    public final long startTime;
    public final String seriesId;
    public final int type;

    public ObtaTixSeriesConsumer(long startTime, String seriesId, int type) {
        this.startTime = startTime;
        this.seriesId = seriesId;
        this.type = type;
    }

    @Override
    public final void accept(Object object, Object object2) {
        long start = this.startTime;
        String id = this.seriesId;
        int dressType = this.type;
        DressSeriesDTO dressSeriesDTO = (DressSeriesDTO)object;
        Throwable throwable = (Throwable)object2;
        // getSeriesList must return non-null in this branch, or the size call throws.
        if (dressSeriesDTO != null && throwable == null) {
            Logger2.debug( "DetailMainViewModel", "startRequestObtaTixSeriesDto ok, totalTime: " + (System.currentTimeMillis() - start) + ", seriesData: " + dressSeriesDTO.getSeriesList().size());
            // The delay is 1000 ms; the task receives the same id and type that were passed to
            // this consumer.
            ThreadPools.MainAndSerialExecutors.scheduledExecutor.schedule(new GattCallbackTask(dressSeriesDTO, id, dressType, 2), 1000L, TimeUnit.MILLISECONDS);
        } else {
            // No task is scheduled on failure, including a null DTO with no error.
            Logger2.debug( "DetailMainViewModel", "startRequestObtaTixSeriesDto failed, totalTime: " + (System.currentTimeMillis() - start) + ", error: " + throwable);
        }
    }
}
