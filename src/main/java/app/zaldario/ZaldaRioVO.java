/*
 * Holds one snapshot of the controls page as plain fields with accessors, plus one whitelist
 * lookup for the product's noise modes. Setters store the references they are given, so a list
 * handed in stays shared with the caller. Fields that are never set read as null or 0, except the
 * noise mode index, which starts at -1.
 */
package app.zaldario;

import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;

import java.util.List;

import app.config2.ObjectCopier;
import app.config2.ProductInfo;
import melody.whitelist.WhiteListRepository;

/**
 * What the earbud controls page shows: the product (from the whitelist, ZaldaRioConverter), its
 * control actions, and the earphones' key functions, versions, noise reduction and connection
 * state (ScrollChangeListener). Copied whole (ObjectCopier.copyOf) before each change.
 */
public class ZaldaRioVO extends ObjectCopier {
    private String mId;
    private String mBrand;
    private String mName;
    private String mType;
    private List<ActionItem> mControl;
    private List<KeyFunctionInfoDTO> mKeyFunctions;
    private List<DeviceVersionDTO> mDeviceVersionList;
    private NoiseReductionInfoDTO mNoiseReductionInfoVO;
    /**
     * Starts at -1 until setNoiseReductionModeIndex is called, so 0 is not its default.
     */
    private int mNoiseReductionModeIndex = -1;
    private int mConnectState;

    /** One control action of the product and how it is offered. */
    public static class ActionItem extends ObjectCopier {
        /**
         * ControlBaseFragment casts a row's selectedValue to ActionItem and sends this action,
         * converted by EarphoneHelper.toButtonAction, as the button action.
         */
        private int mAction;
        private List<Integer> mSupport;
        private int mEar;
        /**
         * Any nonzero value makes ControlBaseFragment.getShowEarText name the fragment's own ear,
         * while 0 gives the generic title (2).
         */
        private int mShowEar;
        private int mMinSelectCount;

        /**
         * Only the action is set here; the support list stays null and the other ints stay 0 until
         * their setters run.
         */
        public ActionItem(int action) {
            this.mAction = action;
        }

        public int getAction() {
            return mAction;
        }

        public void setAction(int action) {
            this.mAction = action;
        }

        public List<Integer> getSupport() {
            return mSupport;
        }

        public void setSupport(List<Integer> support) {
            this.mSupport = support;
        }

        public int getEar() {
            return mEar;
        }

        public void setEar(int ear) {
            this.mEar = ear;
        }

        public int getShowEar() {
            return mShowEar;
        }

        public void setShowEar(int showEar) {
            this.mShowEar = showEar;
        }

        public int getMinSelectCount() {
            return mMinSelectCount;
        }

        public void setMinSelectCount(int minSelectCount) {
            this.mMinSelectCount = minSelectCount;
        }
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public List<ActionItem> getControl() {
        return mControl;
    }

    public void setControl(List<ActionItem> control) {
        // Stores the list itself, so later edits by the caller show through getControl.
        this.mControl = control;
    }

    public List<KeyFunctionInfoDTO> getKeyFunctions() {
        return mKeyFunctions;
    }

    public void setKeyFunctions(List<KeyFunctionInfoDTO> keyFunctions) {
        // As with the other list setters, the reference is kept, not copied.
        this.mKeyFunctions = keyFunctions;
    }

    public List<DeviceVersionDTO> getDeviceVersionList() {
        return mDeviceVersionList;
    }

    public void setDeviceVersionList(List<DeviceVersionDTO> deviceVersionList) {
        this.mDeviceVersionList = deviceVersionList;
    }

    public NoiseReductionInfoDTO getNoiseReductionInfoVO() {
        return mNoiseReductionInfoVO;
    }

    public void setNoiseReductionInfoVO(NoiseReductionInfoDTO noiseReductionInfoVO) {
        this.mNoiseReductionInfoVO = noiseReductionInfoVO;
    }

    public void setNoiseReductionModeIndex(int index) {
        this.mNoiseReductionModeIndex = index;
    }

    public int getConnectState() {
        return mConnectState;
    }

    public void setConnectState(int connectState) {
        this.mConnectState = connectState;
    }

    /** The noise reduction modes of the product, from its whitelist entry; null when unknown. */
    public List<ProductInfo.NoiseReductionMode> getNoiseReductionModeList(String productId, String productName) {
        // Reads nothing from this object; the result depends only on the arguments and the
        // whitelist, which is queried on each call.
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(productId, productName);
        // When a function block is found, its own mode list is passed through unchanged.
        return productInfo == null || productInfo.getFunction() == null ? null : productInfo.getFunction().getNoiseReductionMode();
    }
}
