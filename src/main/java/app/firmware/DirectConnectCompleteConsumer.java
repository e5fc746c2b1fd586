/*
 * Completion handler for the auto-connect request made in AutoUpgradeStarter. If the request
 * succeeded with status 0, it schedules the next step on the main handler after 2000 ms, passing
 * the address, holder and firmware file. Otherwise it moves the holder from 1 to 4. A connection
 * tracking event is recorded in both cases.
 */
package app.firmware;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import app.executor.ThreadPools;
import app.track.AppTrackHelper;
import app.utils.Logger2;

import java.io.File;
import java.util.function.BiConsumer;

public final class DirectConnectCompleteConsumer implements BiConsumer {
    public final String address;
    public final FirmwareStateHolder callback;
    public final File firmwareFile;
    public final EarphoneDTO earphoneDto;

    public DirectConnectCompleteConsumer(String address, FirmwareStateHolder firmwareStateHolder, File file, EarphoneDTO earphoneDTO) {
        this.address = address;
        this.callback = firmwareStateHolder;
        this.firmwareFile = file;
        this.earphoneDto = earphoneDTO;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object result, Object error) {
        String address = this.address;
        FirmwareStateHolder firmwareStateHolder = this.callback;
        File file = this.firmwareFile;
        EarphoneDTO earphoneDTO = this.earphoneDto;
        SetCommandResult setCommandResult = (SetCommandResult) result;
        Throwable throwable = (Throwable) error;
        // A null result maps to -1, so it counts as a failure both in the branch below and in the
        // tracking value.
        int setCommandStatus = setCommandResult != null ? setCommandResult.getSetCommandStatus() : -1;
        Logger2.debug("FirmwareRepository", "m_spp_le.directConnectSpp complete, status: " + setCommandStatus + ", addr:" + address + ", err:" + throwable, null);
        if (throwable == null && setCommandStatus == 0) {
            // Posting through mainHandler runs the follow-up on the main thread after a two-second
            // delay, not inside this completion callback.
            ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new androidx.emoji2.text.e(address, firmwareStateHolder, file, 7), 2000L);
        } else {
            // Failure releases the claim only if the status is still 1.
            firmwareStateHolder.compareAndSetStatus(1, 4);
        }
        // The event uses the earphone snapshot captured at construction; the last argument is 1
        // for status 0 and -1 otherwise.
        AppTrackHelper.trackLeConnectSpp(earphoneDTO.getProductId(), earphoneDTO.getMacAddress(), EarphoneHelper.getVersion(earphoneDTO), 111, 1, setCommandStatus == 0 ? 1 : -1);
    }
}
