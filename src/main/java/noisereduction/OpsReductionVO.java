/*
 * Takes a snapshot of one earphone's noise-reduction state when it is built. Four values are read
 * from the earphone DTO, and the product's mode list is looked up in the whitelist by product id
 * and name. The fields are private and have no setters, so a newer earphone state needs a new
 * object; the getters only read the snapshot.
 */
package noisereduction;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;

import java.util.List;

import app.config2.ProductInfo;
import melody.whitelist.WhiteListRepository;

/**
 * View object of an earphone's noise-reduction state, read by the noise-reduction controls of the
 * detail page (NoiseReductionController) and the seek bar view (EventDispatcher type 22): the
 * product's modes from the whitelist and what the earphone reports.
 */
public class OpsReductionVO {
    /** Index of the current noise-reduction mode; a negative index means none is known. */
    private int currentNoiseReductionModeIndex;
    /** Noise-reduction info of the switch. */
    private NoiseReductionInfoDTO switchNoiseReductionInfo;
    /** Connection state of the earphone. */
    private int connectionState;
    /** The product's noise-reduction modes, as the whitelist names them. */
    private List<ProductInfo.NoiseReductionMode> noiseReductionModeList;
    /** The earphone's report of the modes it supports; null until it reports them. */
    private NoiseReductionInfoDTO supportNoiseReductionInfo;

    public OpsReductionVO(EarphoneDTO earphone) {
        this.currentNoiseReductionModeIndex = earphone.getNoiseReductionModeIndex();
        this.switchNoiseReductionInfo = earphone.getSwitchNoiseReductionInfo();
        this.supportNoiseReductionInfo = earphone.getSupportNoiseReductionInfo();
        this.connectionState = earphone.getConnectionState();
        // The lookup keys on both the product id and the device name, and the null check below
        // covers a lookup that finds nothing.
        ProductInfo product = WhiteListRepository.getInstance().getByModelAndName(earphone.getProductId(), earphone.getName());
        // Null when either the product or its function block is missing, so readers must handle
        // null as well as an empty list.
        this.noiseReductionModeList = product == null || product.getFunction() == null ? null : product.getFunction().getNoiseReductionMode();
    }

    public int getCurrentNoiseReductionModeIndex() {
        return currentNoiseReductionModeIndex;
    }

    public NoiseReductionInfoDTO getSwitchNoiseReductionInfo() {
        return switchNoiseReductionInfo;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * May return null (see the constructor). The list is returned as stored, so callers share it
     * with this object.
     */
    public List<ProductInfo.NoiseReductionMode> getNoiseReductionModeList() {
        return noiseReductionModeList;
    }

    public NoiseReductionInfoDTO getSupportNoiseReductionInfo() {
        return supportNoiseReductionInfo;
    }
}
