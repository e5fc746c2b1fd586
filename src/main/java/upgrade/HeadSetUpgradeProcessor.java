/*
 * Runs a firmware upgrade for one device address as a series of files, each driven by its own
 * UpgradeStateMachine on a shared background HandlerThread. startUpgrade drops missing files, sums
 * their compressed sizes and starts the last file in the list. The anonymous listener receives
 * each machine's start, progress and finish events. On finish it clears the session, may restart
 * the same file, then starts the next remaining file from the end of the list; only when none is
 * left does it quit the thread and report onFinish to the caller.
 */
package upgrade;

import android.os.Handler;
import android.os.HandlerThread;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import app.quareto.CoreService;
import upgradebase.DeviceInfoCallback;
import app.upgrade.UpgradeFileInfo;
import upgradebase.UpgradeInfoItem;
import upgradebase.UpgradeListener;

import statemachine.StateMachine;

import protocol.packet.Packet;

import app.utils.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HeadSetUpgradeProcessor extends UpgradeProcessor {
    public CoreService config;

    /**
     * Every read or write of session in this class happens while holding this lock.
     */
    public final Object lock = new Object();
    public List<UpgradeInfoItem> upgradeInfo;
    /**
     * The running state machine, or null when none; set by startUpgradeFile and cleared in
     * onUpgradeFinish.
     */
    public UpgradeStateMachine session;
    /**
     * Held weakly so this processor does not keep the caller's listener alive; events are dropped
     * once it is collected.
     */
    public WeakReference<UpgradeListener> listenerRef;
    public DeviceInfoManager deviceInfoManager;
    public int priority = 255;
    public ArrayList<UpgradeFileInfo> upgradeFiles;
    public long totalSize = 0;
    /**
     * Compressed bytes of files already finished or skipped; added to per-file progress, and above
     * zero it marks that a file has already ended.
     */
    public long completedBytes = 0;
    public HandlerThread upgradeThread;

    public int retryCount = 0;
    /**
     * Restarts of the current file after status 3 on device type 3; reset once a file is finished
     * for good.
     */
    public int startAttempts = 0;
    public boolean cancelled = false;

    public HeadSetUpgradeProcessor(String mac, CoreService api) {
        super(mac);
        this.config = api;
        deviceInfoManager = DeviceInfoManager.getInstance();
    }

    @Override
    public boolean cancelUpgrade() {
        Logger2.infoWithAddress("HeadSetProcessor", "cancelUpgrade device ", this.address);
        synchronized (lock) {
            if (session != null) {
                session.sendMessage(16777218);
                cancelled = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isUpgrading() {
        synchronized (lock) {
            if (session == null) {
                Logger2.infoWithAddress("HeadSetProcessor", "Upgrade is not going for device ", this.address);
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean startUpgrade(List<UpgradeFileInfo> fileList, UpgradeListener listener) {
        // Files that are missing are skipped; totalSize adds up only the files that are kept and
        // is the denominator for overall progress. It is reset at the start of each call.
        upgradeFiles = new ArrayList<>();
        totalSize = 0;
        completedBytes = 0;
        for(UpgradeFileInfo i: fileList) {
            if(i.file == null || !i.file.exists()) {
                Logger2.info("HeadSetProcessor", "File is not valid when start upgrade.");
                continue;
            }
            upgradeFiles.add(i);
            totalSize += i.getTotalCompressedSize();
        }
        if(upgradeFiles.isEmpty()) {
            Logger2.infoWithAddress("HeadSetProcessor", "There's no valid files for device ", this.address);
            return false;
        }
        Logger2.info("HeadSetProcessor", "Start upgrade mUpgradeFileInfoList.size()" + upgradeFiles.size());
        cancelled = false;
        DeviceInfo info = deviceInfoManager.getDeviceInfo(this.address);
        if (info != null) {
            upgradeInfo = info.getUpgradeInfo();
        }

        listenerRef = new WeakReference<>(listener);
        // Events go through this.listener, the anonymous callback below, which forwards them via
        // listenerRef; the list is consumed from its end, so the last file goes first.
        int idx = upgradeFiles.size() - 1;
        UpgradeFileInfo curFileSet = upgradeFiles.get(idx);
        return startUpgradeFile(curFileSet, this.listener);
    }

    @Override
    public void sendPacket(String device, Packet packet) {
        synchronized (lock) {
            if (session != null) {
                session.sendMessage(packet.cmd, packet);
            }
        }
    }

    /**
     * Answers synchronously through callback, always looking up this processor's address while
     * device is only passed on. A known type returns true even when no info is stored and callback
     * is not called.
     */
    public boolean queryDeviceInfo(String device, int type, DeviceInfoCallback callback) {
        DeviceInfo info;

        switch (type) {
            case 1:
                info = deviceInfoManager.getDeviceInfo(this.address);
                if (info != null) {
                    callback.onDeviceInfo(device, type, info.getBatteryInfo());
                }
                break;
            case 2:
                info = deviceInfoManager.getDeviceInfo(this.address);
                if (info != null) {
                    callback.onDeviceInfo(device, type, info.getVersionInfo());
                }
                break;
            case 3:
                info = deviceInfoManager.getDeviceInfo(this.address);
                if (info != null) {
                    callback.onDeviceInfo(device, type, info.getUpgradeInfo());
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Stores the mode for future machines. If a machine runs with a different mode, it updates it
     * and, for a file set of version 1 or higher, sends the message startUpgradeFile uses to begin
     * such files.
     */
    public void setPriority(int priority) {
        synchronized (this.lock) {
            this.priority = priority;

            UpgradeStateMachine session = this.session;
            if (session != null) {
                if (priority != session.upgradeMode) {
                    session.upgradeMode = priority;
                    UpgradeFileInfo fileSet = session.fileSet;
                    if (fileSet != null && fileSet.getVersion() >= 1) {
                        session.sendMessage(16777226);
                    }
                }
            }
        }
    }

    /**
     * Returns false if the file is missing or a machine is already held, so a caller must wait
     * until onUpgradeFinish clears session.
     */
    public final boolean startUpgradeFile(UpgradeFileInfo fileInfo, HeadSetUpgradeProcessor.UpgradeCallback callback) {
        if(fileInfo.file == null || !fileInfo.file.exists()) {
            Logger2.info("HeadSetProcessor", "File is not valid when start upgrade.");
            return false;
        }
        Logger2.info("HeadSetProcessor", "startUpgrade: UpgradeFileInfo:" + fileInfo.file.getAbsolutePath());
        synchronized (this.lock) {
            if (session != null) {
                Logger2.infoWithAddress("HeadSetProcessor", "Upgrade is going for device", this.address);
                return false;
            }
            if(upgradeThread == null) {
                upgradeThread = new HandlerThread("HeadSetProcessor", 10);
                upgradeThread.start();
            }
            // fileSet, upgradeMode and mtu are set before the first message is posted, so the
            // machine's thread sees them.
            UpgradeStateMachine machine = new UpgradeStateMachine(upgradeThread.getLooper(), this.address, this.config, callback);
            session = machine;
            machine.fileSet = fileInfo;
            machine.upgradeMode = priority;

            DeviceInfo info = DeviceInfoManager.getInstance().getDeviceInfo(machine.deviceAddress);
            // A negative MTU is unknown (an SPP link has none): the machine keeps its default.
            if (info != null && info.getMTU() >= 0) {
                machine.mtu = info.getMTU();
            }

            if (fileInfo.getVersion() >= 1) {
                machine.sendMessage(16777226);
            } else {
                machine.sendMessage(16777217);
            }
            return true;
        }
    }

    public interface UpgradeCallback {
        void onUpgradeStart(String device, UpgradeFileInfo fileInfo);

        void onUpgradeProgress(String device, UpgradeFileInfo fileInfo, int progress);

        void onUpgradeFinish(String device, UpgradeFileInfo fileInfo, int status);
    }

    public HeadSetUpgradeProcessor.UpgradeCallback listener = new HeadSetUpgradeProcessor.UpgradeCallback() {
        @Override
        public void onUpgradeStart(String s, UpgradeFileInfo fileSet) {
            // After a file has finished or been skipped, completedBytes is above zero and later
            // starts are not reported.
            if (completedBytes > 0) {
                Logger2.info("HeadSetProcessor", "This is not the first time we start upgrade.");
                return;
            }
            UpgradeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStart(s);
            }
        }

        @Override
        public void onUpgradeProgress(String s, UpgradeFileInfo fileSet, int confirmedBytes) {
            UpgradeListener listener = listenerRef.get();
            if (listener != null && totalSize > 0) {
                // Combines the bytes of finished files with the bytes confirmed of this file into
                // overall progress. For example, completedBytes 0, confirmedBytes 50 and totalSize
                // 200 gives 25. The guard on totalSize avoids dividing by zero.
                listener.onProgress(s, (int) ((confirmedBytes + completedBytes) * 100L / totalSize));
            }
        }

        @Override
        public void onUpgradeFinish(String s, UpgradeFileInfo fileSet, int status) {
            UpgradeCallback that = this;
            synchronized(lock) {
                if (session != null) {
                    // Quit the state machine ahead of any pending messages
                    Handler handler = session.smHandler;
                    if (handler != null) {
                        handler.sendMessageAtFrontOfQueue(
                                handler.obtainMessage(-1, StateMachine.SmHandler.HANDLER_OBJ));
                    }
                    // Clearing session lets startUpgradeFile below build the next machine and
                    // makes isUpgrading report false.
                    session = null;
                }
            }
            Logger2.infoWithAddress("HeadSetProcessor", "Upgrade finished, type = " + fileSet.deviceType + ", status " + status + ", retry time " + retryCount, s);

            // Status 6 marks the whole task cancelled, which blocks the restart and next-file
            // steps below.
            if (status == 6) {
                if (!cancelled) {
                    HeadSetUpgradeProcessor.this.cancelUpgrade();
                    cancelled = true;
                }
            }

            // A device type 3 file ending with status 3 is started again, at most three times,
            // unless cancelled; its new machine calls back here later.
            if(fileSet.deviceType == 3
            && status == 3) {
                if(!cancelled && startAttempts < 3) {
                    startUpgradeFile(fileSet, that);
                    startAttempts++;
                    return;
                }
            }

            // From here the file counts as done. For example, with sizes 100 and 300, finishing
            // the 300 file makes later progress start at 300 * 100 / 400 = 75.
            retryCount = 0;
            startAttempts = 0;
            completedBytes += fileSet.getTotalCompressedSize();
            upgradeFiles.remove(fileSet);

            boolean nextFileStarted = false;
            if (!cancelled) {
                // Walks from the end, as startUpgrade does; a file that fails to start counts as
                // done and is removed, and the walk tries the one before it.
                for(int i = upgradeFiles.size() - 1; i >= 0 ; i--) {
                    UpgradeFileInfo nextFileSet = upgradeFiles.get(i);
                    if (startUpgradeFile(nextFileSet, that)) {
                        nextFileStarted = true;
                        break;
                    }
                    Logger2.warn("HeadSetProcessor", "Start failed for device type " + nextFileSet);
                    completedBytes += nextFileSet.getTotalCompressedSize();
                    // Remove this file.
                    upgradeFiles.remove(i);
                }
            }
            if(nextFileStarted) {
                return;
            }
            // Reached when cancelled or when no file could be started; the caller gets the status
            // of the file that just ended.
            Logger2.info("HeadSetProcessor", "The upgrade task finished.");
            if (upgradeThread != null) {
                upgradeThread.quit();
                upgradeThread = null;
            }
            UpgradeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onFinish(s, status);
            }
        }
    };
}
