/*
 * Maps an EarphoneDTO to one derived value, picked by the kind fixed at construction; five shared
 * instances cover kinds 0 to 4. Kind 0 builds a fresh DeviceInfo2 from name, address, product,
 * color and connection state, kinds 1 and 2 read ear status and hearing enhancement usage, and
 * kinds 3 and 4 box the connection state.
 */
package guide;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import androidx.arch.core.util.Function;

public final class EarphoneMapper implements Function {
    public static final EarphoneMapper deviceInfoMapper = new EarphoneMapper(0);
    public static final EarphoneMapper earStatusMapper = new EarphoneMapper(1);
    public static final EarphoneMapper hearingEnhanceMapper = new EarphoneMapper(2);
    public static final EarphoneMapper connectionStateMapper = new EarphoneMapper(3);
    public static final EarphoneMapper connectionStateChecker = new EarphoneMapper(4);
    /**
     * Any value other than 0 to 3 takes the default branch, so it behaves like kind 4.
     */
    public final int kind;

    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // Every kind casts obj to EarphoneDTO, so input of another type throws
                // ClassCastException.
                EarphoneDTO earphoneDTO = (EarphoneDTO) obj;
                DeviceInfo2 deviceInfo2 = new DeviceInfo2();
                deviceInfo2.setDeviceName(earphoneDTO.getName());
                deviceInfo2.setAddress(earphoneDTO.getMacAddress());
                deviceInfo2.setProductId(earphoneDTO.getProductId());
                deviceInfo2.setProductColor(earphoneDTO.getColorId());
                // Only connection state 2 counts as connected; any other value gives false.
                deviceInfo2.setConnected(earphoneDTO.getConnectionState() == 2);
                return deviceInfo2;
            case 1:
                return ((EarphoneDTO) obj).getEarStatus();
            case 2:
                return ((EarphoneDTO) obj).getHearingEnhanceUsageStatus();
            case 3:
                // Kinds 3 and 4 return the same value, but only kind 4 checks obj for null first,
                // through checkNotNullParameter.
                return Integer.valueOf(((EarphoneDTO) obj).getConnectionState());
            default:
                EarphoneDTO earphoneDTO2 = (EarphoneDTO) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(earphoneDTO2, "obj");
                return Integer.valueOf(earphoneDTO2.getConnectionState());
        }
    }

    public EarphoneMapper(int kind) {
        this.kind = kind;
    }
}
