/*
 * Combines an earphone's equalizer state, copied at construction, with the whitelist entry found
 * by its product id and name. The mode list comes from that entry and is pruned against the
 * earphone's firmware version. Custom EQ counts as supported only when the earphone and the
 * whitelist both allow it. Type and connection state are returned from the construction-time copy.
 */
package app.melody.equalizer;

import app.config2.ObjectCopier;
import app.config2.ProductInfo;
import app.config2.ProductInfo.EqMode;
import app.config2.ProductInfo.FunctionInfo;
import app.common2.LogHelper;
import app.common2.BundleFactory;
import app.common2.StringUtils;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import melody.whitelist.WhiteListRepository;

import java.util.ArrayList;
import java.util.Iterator;

public class EqualizerInfo extends ObjectCopier {
    private static final String TAG = "EqualizerVO";
    /**
     * Kept after construction only so the firmware version can be read when the mode list is
     * built.
     */
    private EarphoneDTO mEarphone;
    private boolean mSupportCustomEq;
    private int mType = 0;
    private int mConnectionState = 0;
    private String mProductId = "";
    private String mProductName = null;

    public EqualizerInfo(EarphoneDTO earphone) {
        this.mEarphone = earphone;
        this.mType = earphone.getEqType();
        this.mConnectionState = earphone.getConnectionState();
        this.mProductId = earphone.getProductId();
        this.mProductName = earphone.getName();
        this.mSupportCustomEq = earphone.getSupportCustomEq();
    }

    /**
     * Removes, in place, modes whose minimum firmware version exceeds the earphone's, and ignores
     * a null list. If parsing the version throws, the error is logged and no mode is removed.
     */
    private void refreshEqModelList(ArrayList<ProductInfo.EqMode> eqModeList) {
        int sysVersionCode = 0;
        if (eqModeList == null) {
            return;
        }
        try {
            String sysVersionName = EarphoneHelper.getVersion(this.mEarphone);
            String[] split = sysVersionName != null ? sysVersionName.split("\\.") : null;
            if (split != null) {
                // With three parts, the smaller nonzero one of the first two is used: "3.5.1"
                // gives 3, "0.5.1" gives 5, and "2.0.9" gives 2.
                if (split.length == 3) {
                    int parseInt = Integer.parseInt(split[0]);
                    int parseInt2 = Integer.parseInt(split[1]);
                    if (parseInt == 0 || parseInt2 == 0) {
                        sysVersionCode = parseInt == 0 ? parseInt2 : parseInt;
                    } else {
                        sysVersionCode = Math.min(parseInt, parseInt2);
                    }
                } else {
                    // Any other part count uses only the first part, so "4.1" gives 4. A null
                    // version leaves the code at 0, which removes every mode with a nonzero
                    // minimum.
                    sysVersionCode = Integer.parseInt(split[0]);
                }
            }
            Logger2.info(TAG, "earphone version " + sysVersionCode);
            // Drop modes that need a newer firmware than the earphone has
            Iterator<EqMode> iterator = eqModeList.iterator();
            while (iterator.hasNext()) {
                EqMode next = iterator.next();
                if (next.getMinFirmVersion() != 0 && next.getMinFirmVersion() > sysVersionCode) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, StringUtils.concat("parse version info error ", e));
        }
    }

    public boolean isWhiteSupportCustomEq() {
        FunctionInfo functionInfo;
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(this.mProductId, this.mProductName);
        if (!(productInfo == null || (functionInfo = productInfo.getFunction()) == null)) {
            return FeatureSupportUtils.isSupported(functionInfo.getCustomEqualizer());
        }
        return false;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public ArrayList<EqMode> getEqualizerModeList() {
        // Starts empty so that a missing whitelist entry or missing function info yields an empty
        // list; otherwise the entry's own list is pruned and returned.
        ArrayList<EqMode> arrayList = new ArrayList<>();
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(this.mProductId, this.mProductName);
        if (productInfo != null) {
            FunctionInfo functionInfo = productInfo.getFunction();
            if (functionInfo != null) {
                arrayList = (ArrayList) functionInfo.getEqualizerMode();
            }
        }
        refreshEqModelList(arrayList);
        return arrayList;
    }

    public boolean getSupportCustomEq() {
        boolean supported;
        // Support needs both the earphone's flag and the whitelist feature. The whitelist lookup
        // is skipped when the earphone flag is false.
        if (!this.mSupportCustomEq || !isWhiteSupportCustomEq()) {
            supported = false;
        } else {
            supported = true;
        }
        LogHelper.appendAndLog(BundleFactory.startMessage("getSupportCustomEq result=", supported, " mSupportCustomEq="), this.mSupportCustomEq, TAG);
        return supported;
    }

    public int getType() {
        return this.mType;
    }
}
