/*
 * Handles the result of one of two asynchronous calls, chosen by the type passed last to the
 * constructor. Type 0 takes a dress series and requests that series' dresses. Any other type takes
 * a bass-engine set-command result for a custom EQ screen and, on success, refreshes the EQ mode
 * and records a tracking event. The target object and the int value mean different things per
 * type, so the casts in accept must match the type.
 */
package app.detail3;

import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.obtatix.DressSeriesDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;

import app.melody.equalizer.CustomEqFragment;
import app.equalizer.EqRepository;
import app.track.AppTrackHelper;
import app.utils.Logger2;

import java.util.function.Consumer;

public final class CommandResultConsumer implements Consumer {
    public final int type;
    public final Object target;
    public final int value;

    /**
     * Arguments arrive as (target, value, type) with type last; swapping them selects the wrong
     * branch and the casts then fail.
     */
    public CommandResultConsumer(Object obj, int i, int i2) {
        this.type = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.type;
        Object obj2 = this.target;
        int i2 = this.value;
        switch (i) {
            case 0:
                String str = (String) obj2;
                DressSeriesDTO.SeriesData seriesData = (DressSeriesDTO.SeriesData) obj;
                // The start time is taken before the request and handed to the
                // DressBySeriesConsumer attached to the request's future.
                long currentTimeMillis = System.currentTimeMillis();
                ObtaTixSource.getInstance().getDressBySeries(str, i2, seriesData.getId(), true).whenComplete(new DressBySeriesConsumer(currentTimeMillis));
                return;
            default:
                CustomEqFragment customEqFragment = (CustomEqFragment) obj2;
                int i4 = i2;
                SetCommandResult setCommandResult = (SetCommandResult) obj;
                // Status 0 is treated as success; any other status only logs its code.
                if (setCommandResult.getSetCommandStatus() == 0) {
                    Logger2.info("CustomEqFragment", "setBassEngineValue succeed ");
                    EqRepository.getInstance().requestEqMode(customEqFragment.macAddress);
                    String str2 = customEqFragment.productId;
                    String str3 = customEqFragment.macAddress;
                    int bassEngineValue = customEqFragment.bassEngineViewModel.getBassEngineValue(str3);
                    // The tracked value is offset by 10000, so value 3 is sent as "10003"; the
                    // bass engine value is read back from the view model for the same address.
                    AppTrackHelper.trackFunClick(str2, str3, EarphoneHelper.formatValue(bassEngineValue), 35, String.valueOf(10000 + i4));
                    return;
                }
                Logger2.info("CustomEqFragment", "setBassEngineValue failed " + setCommandResult.getSetCommandStatus());
                return;
        }
    }
}
