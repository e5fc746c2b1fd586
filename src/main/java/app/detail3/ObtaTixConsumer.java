/*
 * whenComplete callback for the ObtaTix request. On success it logs the data size and posts the
 * DTO to the view model's obtaTixData. It then requests the dress series list for the same product
 * id and type, and ObtaTixSeriesConsumer handles that result. On failure it only logs the elapsed
 * time and the error.
 */
package app.detail3;

import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;

import app.utils.Logger2;

import java.util.Objects;
import java.util.function.BiConsumer;

public final class ObtaTixConsumer implements BiConsumer {
    public final NoiseSelectArgs owner;
    public final long startTime;
    public final String productId;
    public final int type;

    public ObtaTixConsumer(NoiseSelectArgs detailViewModel, long startTime, String productId, int type) {
        this.owner = detailViewModel;
        this.startTime = startTime;
        this.productId = productId;
        this.type = type;
    }

    @Override
    public final void accept(Object object, Object object2) {
        NoiseSelectArgs detailViewModel = this.owner;
        long start = this.startTime;
        String id = this.productId;
        int dressType = this.type;
        ObtaTixDTO obtaTixDTO = (ObtaTixDTO)object;
        Throwable throwable = (Throwable)object2;
        Objects.requireNonNull(detailViewModel);
        // Success needs a DTO with non-null data and no error; a DTO with null data counts as a
        // failure.
        if (obtaTixDTO != null && obtaTixDTO.getObtaTixData() != null && throwable == null) {
            Logger2.debug( "DetailMainViewModel", "startRequestObtaTixDto ok, totalTime: " + (System.currentTimeMillis() - start) + ", mObtaTixResSet: " + obtaTixDTO.getObtaTixData().size());
            // postValue hands the value to the main thread, so this callback may run on any
            // thread.
            detailViewModel.obtaTixData.postValue(obtaTixDTO);
            // A fresh start time means the series log measures only the series request, not the
            // whole chain.
            long seriesStart = System.currentTimeMillis();
            ObtaTixSource.getInstance().getDressSeriesList(id, dressType, true).whenComplete(new ObtaTixSeriesConsumer(seriesStart, id, dressType));
        } else {
            // Nothing is posted on failure, so obtaTixData keeps its previous value.
            Logger2.debug( "DetailMainViewModel", "startRequestObtaTixDto failed, totalTime: " + (System.currentTimeMillis() - start) + ", error: " + throwable);
        }
    }
}
