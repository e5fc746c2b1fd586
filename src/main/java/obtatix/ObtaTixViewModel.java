/*
 * Holds the dress store's shared state for one device. init stores the address, product and
 * colour, and every request uses these fields as they stand when it is called, so init comes
 * first. The earphone and its capabilities are read through EarphoneRepository by address. The
 * series list and each series' dresses are fetched through ObtaTixSource and posted into LiveData
 * that the pages observe. Per-series LiveData are created on first request and kept by series id
 * for the life of the view model.
 */
package obtatix;

import android.content.Context;
import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.oplus.melody.model.repository.earphone.EarToneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.obtatix.DressBySeriesDTO;
import com.oplus.melody.model.repository.obtatix.DressSeriesDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.utils.AppContext;
import app.utils.Logger2;

/**
 * The dress store's state, shared by its activity and pages: the device, its capabilities and
 * ear tones, and the dress series and their dresses as the server gives them.
 */
public class ObtaTixViewModel extends ViewModel {
    private static final String TAG = "ObtaTixViewModel";

    public final Context context = AppContext.context;
    public String address;
    public String productId;
    public int colorId;
    /** Whether the earphones take ear tones; the capability handlers set it. */
    public boolean supportsEarTone;
    /** The ear tones on the earphones, by id. */
    public final MutableLiveData<Map<String, EarToneDTO>> earToneLiveData = new MutableLiveData<>();
    /** The tone files fetched for previewing. */
    public final List<File> previewToneFiles = new ArrayList<>();
    private final MutableLiveData<DressSeriesDTO> mSeriesLiveData = new MutableLiveData<>();
    /**
     * Entries are never removed, so each series' last result stays available as long as the view
     * model lives.
     */
    private final SparseArray<MutableLiveData<DressBySeriesDTO>> mSeriesDressLiveData = new SparseArray<>();

    /** Sets the device whose dresses are shown. */
    public void init(String address, String productId, int colorId) {
        this.address = address;
        this.productId = productId;
        this.colorId = colorId;
    }

    public LiveData<EarphoneDTO> getEarphoneLiveData() {
        // Looked up again on every call, using the address that init stored.
        return EarphoneRepository.getInstance().getDistinctEarphone(this.address);
    }

    /** The device's capability list. */
    public LiveData<List<Integer>> getCapabilityLiveData() {
        // The map turns a missing earphone into a null list. distinctUntilChanged then passes on a
        // list only when it differs from the last one, so the same capabilities do not notify
        // again.
        return Transformations.distinctUntilChanged(Transformations.map(getEarphoneLiveData(), earphone -> earphone == null ? null : earphone.getEarCapability()));
    }

    public LiveData<DressSeriesDTO> getSeriesLiveData() {
        return this.mSeriesLiveData;
    }

    /** Asks the server for the product's dress series. */
    public void requestSeries() {
        // postValue is used because the future may complete off the main thread. A failure only
        // logs, so observers keep the previous series, or none.
        ObtaTixSource.getInstance().getDressSeriesList(this.productId, this.colorId, false).whenComplete((dto, e) -> {
            if (dto != null) {
                this.mSeriesLiveData.postValue(dto);
            } else {
                Logger2.w(TAG, "requestSeries failed " + e);
            }
        });
    }

    public LiveData<DressBySeriesDTO> getSeriesDressLiveData(int seriesId) {
        MutableLiveData<DressBySeriesDTO> liveData = this.mSeriesDressLiveData.get(seriesId);
        // The first request for a series creates its LiveData and later requests return the same
        // instance, so observers attached before or after a fetch share one source.
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            this.mSeriesDressLiveData.put(seriesId, liveData);
        }
        return liveData;
    }

    /** Asks the server for the dresses of a series. */
    public void requestDressBySeries(int seriesId) {
        // The cast holds because getSeriesDressLiveData stores only MutableLiveData. The instance
        // is captured before the request so the result lands where the pages are observing.
        MutableLiveData<DressBySeriesDTO> liveData = (MutableLiveData<DressBySeriesDTO>) getSeriesDressLiveData(seriesId);
        ObtaTixSource.getInstance().getDressBySeries(this.productId, this.colorId, seriesId, false).whenComplete((dto, e) -> {
            if (dto != null) {
                liveData.postValue(dto);
            } else {
                Logger2.w(TAG, "requestDressBySeries " + seriesId + " failed " + e);
            }
        });
    }

    /**
     * Whether the earphone at this address reports the ear-tone capability (dress tones). The
     * dispatchers ask EarphoneHelper.isDressSupported, which cannot reach the earphones from there.
     */
    public static boolean isDressSupported(String address) {
        EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(address);
        // False when no earphone is known at this address; otherwise the capability list decides.
        return earphone != null && EarphoneHelper.isSupportEarTone(earphone.getEarCapability());
    }
}
