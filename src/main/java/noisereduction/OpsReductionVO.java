package noisereduction;

import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;

/**
 * View object of the noise-reduction state read by the noise-reduction seek bar view
 * (EventDispatcher type 22).
 */
public class OpsReductionVO {
    /** Index of the current noise-reduction mode; a negative index means none is known. */
    private int currentNoiseReductionModeIndex;
    /** Noise-reduction info of the switch. */
    private NoiseReductionInfoDTO switchNoiseReductionInfo;
    /** Connection state of the earphone. */
    private int connectionState;

    public int getCurrentNoiseReductionModeIndex() {
        return currentNoiseReductionModeIndex;
    }

    public NoiseReductionInfoDTO getSwitchNoiseReductionInfo() {
        return switchNoiseReductionInfo;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /** The product's noise-reduction modes; nothing in the tree fills them yet. */
    public java.util.List<?> getNoiseReductionModeList() {
        return null;
    }

    /** The noise-reduction info the earphone supports; nothing in the tree fills it yet. */
    public NoiseReductionInfoDTO getSupportNoiseReductionInfo() {
        return null;
    }
}
