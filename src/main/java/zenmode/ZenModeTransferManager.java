/*
 * Records the device, data and listener of the latest transfer request in public fields. A
 * TransferTask carries the same three values plus a weak link to its manager. Each startTransfer
 * call replaces the previous three values, so only the latest request is kept.
 */
package zenmode;

import java.lang.ref.WeakReference;

/**
 * Sends zen mode data to a device (its log tag is ZenModeTransferManager). A transfer is started
 * from a {@link TransferTask} run by RunnableTask; what the transfer sends is not shown by its
 * callers, so the manager only keeps the transfer it was asked to start.
 */
public class ZenModeTransferManager {
    public Object targetDevice;
    public Object transferData;
    public Object transferListener;

    /** Starts sending transferData to targetDevice; transferListener is told of its progress. */
    public void startTransfer(Object targetDevice, Object transferData, Object transferListener) {
        this.targetDevice = targetDevice;
        this.transferData = transferData;
        this.transferListener = transferListener;
    }

    /** A transfer waiting to be started; the manager is held weakly so a pending task does not keep it alive. */
    public static final class TransferTask {
        /**
         * get() returns null once the manager has been garbage collected, so whoever runs the task
         * has to handle a missing manager.
         */
        public final WeakReference<ZenModeTransferManager> managerRef;
        /**
         * These three are held strongly, unlike the manager, so the device, data and listener stay
         * alive as long as the task does.
         */
        public final Object targetDevice;
        public final Object transferData;
        public final Object transferListener;

        public TransferTask(ZenModeTransferManager manager, Object targetDevice, Object transferData, Object transferListener) {
            this.managerRef = new WeakReference<>(manager);
            this.targetDevice = targetDevice;
            this.transferData = transferData;
            this.transferListener = transferListener;
        }
    }
}
