/*
 * Runs one of two earphone jobs, chosen by type, when the Runnable executes. Type 0 looks up the
 * earphone for the stored address. Once the privacy statement is accepted, it records the battery
 * levels and then the product and colour details into DataCollectRepository. Any other type builds
 * an intent through ToastUtils that carries a fixed parameter id and the address, and sends it.
 */
package app.earphone.task;

import android.content.Context;
import android.content.Intent;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import ui.ToastUtils;

import app.utils.AppContext;
import app.utils2.BleSupportChecker;

/**
 * 按类型执行的耳机异步任务：上报耳机数据，或发送带设备地址的 Intent
 */
public final class EarphoneTask implements Runnable {
    public final int type;
    public final String address;

    public EarphoneTask(String address, int type) {
        this.type = type;
        this.address = address;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                // earphone may be missing, so product info is recorded only when it is found.
                EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(this.address);
                // Left and right battery entries are written before the product details, each
                // under its own data key.
                if (BleSupportChecker.isPrivacyStatementAccepted()) {
                    DataCollectRepository dataCollectRepository = DataCollectRepository.INSTANCE;
                    dataCollectRepository.insertData(8, 1, EarphoneHelper.getLeftBatteryLevel(earphone));
                    dataCollectRepository.insertData(9, 1, EarphoneHelper.getRightBatteryLevel(earphone));
                }
                if (earphone != null && BleSupportChecker.isPrivacyStatementAccepted()) {
                    DataCollectRepository dataCollectRepository = DataCollectRepository.INSTANCE;
                    dataCollectRepository.insertData(6, 1, earphone.getProductId());
                    // A colour id of -1 is skipped, so only the product id is written in that
                    // case.
                    if (earphone.getColorId() != -1) {
                        dataCollectRepository.insertData(7, 1, String.valueOf(earphone.getColorId()));
                        return;
                    }
                    return;
                }
                return;
            // Every type other than 0 takes this branch, so whatever other type value was given
            // still sends the address.
            default:
                String address3 = this.address;
                Context context = AppContext.context;
                Intent createIntent = ToastUtils.newIntent(context);
                createIntent.putExtra("param_id", 4169);
                createIntent.putExtra("param_address", address3);
                ToastUtils.sendIntent(context, createIntent);
                return;
        }
    }
}
