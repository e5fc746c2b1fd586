/*
 * Bundles a target, two arguments and a kind into one Runnable; run casts them as the kind
 * requires and throws IllegalStateException otherwise. The kinds report a failed direct
 * connection, replace plain rows with encrypted ones in two DAOs, and continue an automatic
 * firmware upgrade with its notice.
 */
package androidx.emoji2.text;

import com.oplus.melody.model.db.ConnectedDeviceDao;
import com.oplus.melody.model.db.ConnectedDeviceEncryptDao;
import com.oplus.melody.model.db.MelodyEquipmentDao;
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao;

import java.io.File;
import java.util.List;

import app.firmware.FirmwareStateHolder;
import app.renmezo.connect.RenmeZoConnectSppManager;
import app.utils.AppContext;
import ui.ToastUtils;

/**
 * Deferred actions of the app with three arguments (not an emoji2 class); kind selects the action.
 */
public final class e implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public e(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                // A direct connection that failed without a retry; a missing status reads as -1.
                RenmeZoConnectSppManager.DirectConnectCallback callback = (RenmeZoConnectSppManager.DirectConnectCallback) target;
                Integer status = (Integer) second;
                // With no callback the result is dropped, whatever the address and status hold.
                if (callback != null) {
                    callback.onConnectResult((String) first, status != null ? status : -1);
                }
                return;
            }
            case 4: {
                // Stored plain rows are replaced by their encrypted copies, written as they are.
                ConnectedDeviceDao dao = ((ConnectedDeviceEncryptDao) target).dao;
                // With no DAO neither list is touched, so the plain rows stay as they were.
                if (dao != null) {
                    // Delete runs before insert, so a row that is in both lists ends up stored; in
                    // the reverse order it would be removed.
                    dao.delete((List) first);
                    dao.insert((List) second);
                }
                return;
            }
            case 5: {
                // Runs inside the caller's transaction: the first list is deleted, the second
                // inserted.
                MelodyEquipmentDao dao = ((MelodyEquipmentEncryptDao) target).delegate;
                // Same delete-then-insert order as kind 4, here on the equipment DAO.
                if (dao != null) {
                    dao.delete((List) first);
                    dao.insert((List) second);
                }
                return;
            }
            case 7: {
                // The earphone is linked for the automatic upgrade: it goes on as for an earphone
                // that needed no link (AutoUpgradeStarter), with the notice of the firmware file.
                FirmwareStateHolder holder = (FirmwareStateHolder) first;
                // The upgrade type is set on the holder before the notice is shown.
                holder.setUpgradeType(1);
                // target must be a String and second a File; the notice receives the file's
                // absolute path.
                ToastUtils.showUpgradeNotice(AppContext.context, 1, 1, (String) target, ((File) second).getAbsolutePath());
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
