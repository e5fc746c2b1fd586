/*
 * Receives BLE scan callbacks and hands each result to ScanManager's two-thread pool as a
 * BleScanTask. It keeps the state those tasks and BrDeviceFoundTask share: maps of found BLE and
 * classic devices and per-address countdowns. A Timer firing every second decrements the
 * countdowns and reports each device whose count reaches zero as gone, while a main-thread Handler
 * task stops that timer after 60 seconds without new sightings. The scanning flag, guarded by
 * scanLock, keeps a second timer from being scheduled. The constructor registers its adapter with
 * ScanManager so the tasks can reach this instance.
 */
package scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.scan.BleScanElement;
import com.oplus.melody.btsdk.scan.BrScanElement;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.utils.Logger2;
import app.common2.StringUtils;
import app.utils.AppConfig2;
import app.utils.AppContext;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 负责扫描，提供监听接口。
 */
public class Scanner extends ScanCallback {
    static final String TAG = "Scanner";
    public static final Object scanLock = new Object();
    public ScanListener listener;
    public ScanConfig scanConfig;
    public ConcurrentHashMap<String, BleScanElement> bleDevices;
    public ConcurrentHashMap<String, BrScanElement> brDevices;
    public Timer timer;
    /**
     * True while the expiry Timer is scheduled; read and written only under scanLock.
     */
    public boolean scanning = false;
    public boolean discovering = false;
    /**
     * Remaining one-second ticks per address; BLE sightings set 8, classic ones 30.
     */
    public Map<String, Integer> blePendingTimeouts = new ConcurrentHashMap();
    public Map<String, Integer> brPendingTimeouts = new ConcurrentHashMap();
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a 60-second delay and reposted on each accepted sighting, so it runs only after
     * a quiet minute. Countdown entries are left in place and resume when the timer next starts.
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            synchronized (Scanner.scanLock) {
                if (Scanner.this.scanning) {
                    Logger2.info(Scanner.TAG, "timer cancel!");
                    Scanner.this.timer.cancel();
                    Scanner.this.timer = null;
                    Scanner.this.scanning = false;
                }
            }
        }
    };

    public void onDiscoveryFlag(int flag) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Logger2.info(TAG, "FLAG_DISCOVERY_START: bluetoothAdapter == null return...");
        } else if (flag == 0) {
            Logger2.info(TAG, "FLAG_DISCOVERY_START");
        } else if (flag == 1 && this.discovering) {
            // With ScanConfig.defaultConfig (flags 1) bit 2 is clear, so finished discovery is not
            // restarted.
            if ((this.scanConfig.flags & 2) != 0) {
                Logger2.info(TAG, "FLAG_DISCOVERY_FINISH startDiscovery");
                bluetoothAdapter.startDiscovery();
            }
        }
    }

    public static void startTimer(Scanner scanner) {
        synchronized (scanLock) {
            if (!scanner.scanning) {
                Logger2.info(TAG, "mTimer.schedule");
                scanner.timer = new Timer();
                // No initial delay and a 1000 ms period; each run is one countdown tick.
                scanner.timer.schedule(scanner.new ExpireTimerTask(), 0L, 1000L);
                scanner.scanning = true;
            }
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> list) {
        super.onBatchScanResults(list);
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        StringUtils.logValue("onScanFailed errorCode = ", errorCode, TAG);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult scanResult) {
        Logger2.info(TAG, "onScanResult: **********************");
        super.onScanResult(callbackType, scanResult);
        ScanManager scanManager = ScanManager.getInstance();
        if (scanResult != null) {
            // The pool is created on the first result, with two core and two maximum threads and
            // an unbounded queue, so bursts wait in the queue rather than being rejected.
            synchronized (scanManager.executorLock) {
                if (scanManager.executor == null) {
                    scanManager.executor = new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
                }
            }
            if (scanResult.getDevice() != null) {
                synchronized (scanManager.executorLock) {
                    // Depending on app config, the raw result is either forwarded as is or parsed
                    // by a BleScanTask, never both.
                    if (AppConfig2.shouldForwardScanResult(AppContext.context)) {
                        HeadsetCoreService.Holder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048656, scanResult));
                    } else {
                        scanManager.executor.execute(new BleScanTask(scanManager, scanResult));
                    }
                }
            }
        }
    }

    public Scanner(DefaultConstructorMarker callback) {
        this.listener = new ScanListenerAdapter();
        this.scanConfig = ScanConfig.defaultConfig;
        this.bleDevices = new ConcurrentHashMap<>();
        this.brDevices = new ConcurrentHashMap<>();
        // This registration is what lets BleScanTask cast ScanManager.listener back to
        // ScanListenerAdapter.
        ScanManager.getInstance().listener = listener;
    }

    /**
     * Listener registered with {@link ScanManager}; lets the scan tasks reach this scanner.
     */
    public class ScanListenerAdapter implements ScanListener {
        final Scanner scanner = Scanner.this;
    }

    public static class SingletonHolder {
        /**
         * Built once when the holder class is first loaded, which also registers it with
         * ScanManager.
         */
        public static Scanner instance = new Scanner((DefaultConstructorMarker) null);
    }

    public class ExpireTimerTask extends TimerTask {
        @Override
        public void run() {
            // ConcurrentHashMap iterators tolerate the puts and removes made in this loop.
            // Example: an entry at 1 drops to 0, so a stored element is reported gone and both
            // element and countdown are removed; with no stored element only the countdown is
            // dropped.
            for (String adr : Scanner.this.blePendingTimeouts.keySet()) {
                int value = Scanner.this.blePendingTimeouts.get(adr).intValue();
                Scanner.this.blePendingTimeouts.put(adr, Integer.valueOf(value - 1));
                if ((value - 1) <= 0) {
                    BleScanElement bleScanElement = Scanner.this.bleDevices.get(adr);
                    if (bleScanElement != null) {
                        HeadsetCoreService.Holder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048636, bleScanElement));
                        Scanner.this.bleDevices.remove(adr);
                    }
                    Scanner.this.blePendingTimeouts.remove(adr);
                }
                Logger2.info(Scanner.TAG, "key = " + Logger2.maskAddress(adr) + ", value = " + (value - 1));
            }
            // Classic devices expire the same way, starting from 30 ticks and reporting with their
            // own event code.
            for (String adr2 : Scanner.this.brPendingTimeouts.keySet()) {
                int value = Scanner.this.brPendingTimeouts.get(adr2).intValue();
                Scanner.this.brPendingTimeouts.put(adr2, Integer.valueOf(value - 1));
                if ((value - 1) <= 0) {
                    BrScanElement brScanElement = Scanner.this.brDevices.get(adr2);
                    if (brScanElement != null) {
                        HeadsetCoreService coreService = HeadsetCoreService.Holder.INSTANCE;
                        coreService.notifyReceiveData(new BluetoothReceiveData<>(1048638, brScanElement));
                        Scanner.this.brDevices.remove(adr2);
                    }
                    Scanner.this.brPendingTimeouts.remove(adr2);
                }
                Logger2.info(Scanner.TAG, "ScanDeviceTimeTask adr = " + Logger2.maskAddress(adr2) + ", value = " + (value - 1));
            }
        }
    }
}
