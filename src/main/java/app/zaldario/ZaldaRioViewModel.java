/*
 * Holds the state for the earphone control screen. controlSource carries the parsed resource
 * config once a download finishes, colorIdData carries a color id, and getZaldaRioVO builds a
 * merged stream from whitelist product data and live earphone state. requestControlSource starts
 * the download and hands the file asynchronously to ControlSourceConsumer, which dispatches into
 * controlSource. Failures go to a shared exception handler.
 */
package app.zaldario;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.oplus.melody.component.discovery.DiscoveryListObserver;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import activity.BaseViewModel;
import app.common2.BundleFactory;
import app.common2.LogHelper;
import app.common2.StringUtils;
import app.firmware.HolderFactory;
import app.model.banner.DeviceResourceConfig;
import app.task.ScrollChangeListener;
import app.utils.Logger2;
import app.network2.ControlPresenter;
import config.AppConfig2;
import download.DownloadRepository;
import melody.whitelist.ObtaTixConnectTask;
import melody.whitelist.WhiteListRepository;
import observer.MelodyObserverRouter;

/**
 * A ViewModel for the earphone control.
 *
 */
public class ZaldaRioViewModel extends BaseViewModel {

    /**
     * The field is final, so every request dispatches into the same instance the fragment
     * observes.
     */
    public final ControlPresenter<DeviceResourceConfig> controlSource = new ControlPresenter<>();

    public FragmentManager fragmentManager;

    public ZaldaRioViewModel() {
        this.colorIdData = new MutableLiveData<>();
    }

    /**
     * Returns null for an empty MAC, so callers must check before observing. The result merges
     * product whitelist data with live earphone state into one ZaldaRioVO stream.
     */
    public LiveData<ZaldaRioVO> getZaldaRioVO(String productId, String deviceMac, String deviceName) {
        LiveData productWhiteListLiveData = null;
        if (TextUtils.isEmpty(deviceMac)) {
            return null;
        }
        MediatorLiveData<ZaldaRioVO> zaldaRioAggregateLiveData = new MediatorLiveData<ZaldaRioVO>();
        WhiteListRepository whiteListRepository = WhiteListRepository.getInstance();
        // First map picks this product's entry from the whitelist, then the converter turns it
        // into an ZaldaRioVO built from the aggregate's current value.
        productWhiteListLiveData =
                Transformations.map(whiteListRepository.getWhiteListLiveData(), new ObtaTixConnectTask(whiteListRepository, productId, deviceName));
        productWhiteListLiveData =
                Transformations.map(productWhiteListLiveData, new ZaldaRioConverter(this, zaldaRioAggregateLiveData, deviceMac));

        LiveData earphoneDTOLiveData = null;
        if (!TextUtils.isEmpty(deviceMac)) {
            earphoneDTOLiveData = BundleFactory.getEarphoneLiveData(deviceMac);
        }
        LogHelper.appendAndLog(StringUtils.newBuilder("getZaldaRioVO: earphoneDTOLiveData==null:"), earphoneDTOLiveData == null, "ZaldaRioViewModel");

        if (earphoneDTOLiveData != null) {
            // The earphone snapshot is logged only outside release builds; it may be null if no
            // earphone data has arrived yet.
            if (AppConfig2.getInstance().isNotRelease()) {
                Logger2.d("ZaldaRioViewModel", StringUtils.newBuilder(" EarphoneDTO:").append(earphoneDTOLiveData.getValue()).toString());
            }
            // Wraps the earphone stream in a map that holds the aggregate, so both sources below
            // feed the same MediatorLiveData.
            earphoneDTOLiveData =
                    Transformations.map(earphoneDTOLiveData, new ScrollChangeListener(zaldaRioAggregateLiveData, 4));
        }
        // MediatorLiveData subscribes to its sources only while it has an active observer. The
        // whitelist and earphone chains therefore run only while the fragment's view observes the
        // result.
        zaldaRioAggregateLiveData.addSource(productWhiteListLiveData, new DiscoveryListObserver(zaldaRioAggregateLiveData, 1));
        if (earphoneDTOLiveData != null) {
            zaldaRioAggregateLiveData.addSource(earphoneDTOLiveData, new MelodyObserverRouter(zaldaRioAggregateLiveData, 13));
        }
        return zaldaRioAggregateLiveData;
    }

    /**
     * Gets the earphone for the address.
     *
     * @param address Earphone address.
     */
    public EarphoneDTO getEarphoneDTO(String address) {
        // The converter calls this to read the device version and treats a null result as having
        // no version list.
        return EarphoneRepository.getInstance().getEarphone(address);
    }

    /**
     * Get Control Resource data from downloading files.
     *
     * @param productId product Id
     */
    public void requestControlSource(String productId, int colorId) {
        // The download future completes with the resource file, and thenAcceptAsync runs the
        // consumer asynchronously. exceptionally is attached to the stage returned by
        // thenAcceptAsync, so it receives failures from either the download or the parsing.
        DownloadRepository.getInstance()
                .downloadControlResource(productId, colorId)
                .thenAcceptAsync(
                        new ControlSourceConsumer(this, productId, colorId))
                .exceptionally(
                        HolderFactory.EXCEPTION_HANDLER);
    }

    /**
     * Created in the constructor and observed by the fragment for color changes.
     */
    public final MutableLiveData<Integer> colorIdData;

}
