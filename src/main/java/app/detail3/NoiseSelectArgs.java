/*
 * Holds the identity of the shown earphone and the page's LiveData and bit flags, all fed from
 * EarphoneRepository and ObtaTixSource. setDeviceAddress fills the product, colour and name from
 * the repository's current record. startRequestObtaTixDto needs both an address and a productId,
 * so it must run after setDeviceAddress has found a record. The observe methods wrap the
 * repository's per-address earphone stream and drop repeats both before and after mapping. The
 * state and dialog bits are plain ints that change only through masked updates.
 */
package app.detail3;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;

import app.account.AccountRepository;
import app.detail.ControlCommand;
import app.utils.Logger2;
import guide.EarphoneMapper;

/**
 * View model of the device detail page, shared by DetailMainActivity, DetailMainFragment and the
 * items of its function list (all get it from the activity's ViewModelProvider). It holds the
 * device that the page shows and the page's state and dialog bits.
 */
public class NoiseSelectArgs extends ViewModel {
    private static final String TAG = "DetailMainViewModel";
    public String address;
    public String deviceName;
    public String aliasName;
    public String deviceSn;
    public String productId;
    public String modelId;
    public String productName;
    public int colorId;
    public boolean foreground;
    public FragmentManager fragmentManager;
    /** The "route_from" extra that opened the page. */
    public final MutableLiveData<String> routeData = new MutableLiveData<>();
    /** The model or picture source of the device, shown by DetailDataObserver. */
    public final MutableLiveData<ControlCommand> sourceData = new MutableLiveData<>();
    /** The device's theme (dress) data, posted by ObtaTixConsumer. */
    public final MutableLiveData<Object> obtaTixData = new MutableLiveData<>();
    /** Page state bits, set with updateState (bit 1: paused). */
    private int mState;
    /** Bits of the dialogs shown over the page (4: rename, 8: account), set with updateDialogFlags. */
    private int mDialogFlags;

    /**
     * Sets the shown device and takes its product, color and name from the repository's record,
     * when it has one.
     */
    public void setDeviceAddress(String address) {
        this.address = address;
        // A missing record leaves the earlier product, colour and name in place, so a call with an
        // unknown address keeps the previous device's productId.
        EarphoneDTO earphone = getEarphoneDto(address);
        if (earphone != null) {
            this.productId = earphone.getProductId();
            this.modelId = earphone.getProductId();
            this.productName = earphone.getName();
            this.colorId = earphone.getColorId();
        }
        // The address is masked before logging, while the productId is logged as it is.
        Logger2.debug(TAG, "setDeviceAddress " + Logger2.maskAddress(address) + ", productId = " + this.productId);
    }

    /**
     * Fetches the dresses of the device's product in its colour; ObtaTixConsumer posts them to
     * obtaTixData, whose count gives the page its dresses' row.
     */
    public void startRequestObtaTixDto() {
        // Without an address or a product, nothing is requested and no ObtaTixConsumer is created.
        if (this.address == null || this.productId == null) {
            return;
        }
        // The consumer captures productId and colorId at this call, so later changes to these
        // fields don't reach this request's consumer.
        ObtaTixSource.getInstance().getObtaTix(this.address, this.productId, this.colorId, false)
                .whenComplete(new ObtaTixConsumer(this, System.currentTimeMillis(), this.productId, this.colorId));
    }

    /** Sets only the address, as the noise dialogs do when they are re-created. */
    public void setAddress(String address) {
        this.address = address;
    }

    /** The device's ear status (both ears in or not), repeated only when it changes. */
    public LiveData<EarStatusDTO> observeEarCheck(String address) {
        // The inner filter skips repeated records before mapping, and the outer one drops ear
        // statuses equal to the last one. An update that changes only other fields therefore emits
        // nothing here.
        return Transformations.distinctUntilChanged(Transformations.map(
                Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(address)),
                dto -> (EarStatusDTO) EarphoneMapper.earStatusMapper.apply(dto)));
    }

    /** The device's connection state, repeated only when it changes. */
    public LiveData<Integer> observeState(String address) {
        // This uses the same two-stage filtering as observeEarCheck. For example, distinct records
        // whose states are 2, 2, 0 emit only 2 and then 0.
        return Transformations.distinctUntilChanged(Transformations.map(
                Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(address)),
                dto -> (Integer) EarphoneMapper.connectionStateMapper.apply(dto)));
    }

    /**
     * This reads the repository's current record once. setDeviceAddress treats a null result as no
     * record.
     */
    public EarphoneDTO getEarphoneDto(String address) {
        return EarphoneRepository.getInstance().getEarphone(address);
    }

    /**
     * This is the same lookup under a second name.
     */
    public EarphoneDTO getDeviceByAddress(String address) {
        return getEarphoneDto(address);
    }

    /** The device record as the repository publishes it, repeated only when it changes. */
    public LiveData<EarphoneDTO> observeDeviceState(String address) {
        // Unlike observeState, this leaves the filtering of repeats to the repository.
        return EarphoneRepository.getInstance().getDistinctEarphone(address);
    }

    /**
     * The account id is read from AccountRepository on every call and is not cached here.
     */
    public String getSsoid() {
        return AccountRepository.getInstance().getSsoid();
    }

    /** Sets the bits of mask to those of value: updateState(1, 1) sets bit 1, (1, 0) clears it. */
    public void updateState(int mask, int value) {
        // Bits outside mask are untouched, and bits of value outside mask are ignored. With mState
        // 0b101, updateState(1, 0) gives 0b100 and updateState(2, 3) gives 0b111.
        this.mState = (this.mState & ~mask) | (value & mask);
    }

    public int getState() {
        return this.mState;
    }

    /** Sets the bits of mask to those of value, like updateState. */
    public void updateDialogFlags(int mask, int value) {
        // With rename shown (4), updateDialogFlags(8, 8) gives 12. Then updateDialogFlags(4, 0)
        // leaves 8.
        this.mDialogFlags = (this.mDialogFlags & ~mask) | (value & mask);
    }

    public int getDialogFlags() {
        return this.mDialogFlags;
    }
}
