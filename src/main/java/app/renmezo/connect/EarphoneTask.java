/*
 * Carries one earphone event and, when run, either reports it to app tracking or stores it in the
 * data-collection repository. The path is fixed at construction by the constructor's parameter
 * order, and run uses the three values unchanged.
 */
package app.renmezo.connect;

import app.earphone.task.DataCollectRepository;
import app.track.AppTrackHelper;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

public final class EarphoneTask implements Runnable{

    public final int type;

    public final int index;
    public final int value;

    public final String address;

    /**
     * Address-first parameter order selects type 0, the tracking path.
     */
    public EarphoneTask(String address, int index, int value) {
        this.type = 0;
        this.address = address;
        this.index = index;
        this.value = value;
    }

    /**
     * Index-first order selects type 1; run sends every type other than 0 to
     * DataCollectRepository.
     */
    public EarphoneTask(int index, int value, String address) {
        this.type = 1;
        this.index = index;
        this.value = value;
        this.address = address;
    }

    @Override
    public final void run() {
        switch (this.type) {

            case 0:
                String earphoneAddress = this.address;
                int connectIndex = this.index;
                int connectValue = this.value;
                EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(earphoneAddress);
                // An address the repository doesn't know gives null, and the event is dropped
                // without tracking.
                if (earphone != null) {
                    AppTrackHelper.trackLeConnectSpp(earphone.getProductId(), earphone.getMacAddress(), EarphoneHelper.getDeviceName(earphone), connectIndex, 0, connectValue);
                    return;
                }
                return;

            default:
                int dataIndex = this.index;
                int dataValue = this.value;
                String dataAddress = this.address;
                DataCollectRepository.INSTANCE.insertData(dataIndex, dataValue, dataAddress);
                return;
        }

    }
}
