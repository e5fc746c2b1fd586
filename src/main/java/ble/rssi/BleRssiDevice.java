/*
 * Tracks received signal strength samples for one Bluetooth device and turns them into an
 * estimated RSSI for near/far detection. addRssi keeps the latest 30 samples with running 15- and
 * 30-sample averages, and at timed intervals it lowers the high threshold through
 * tryAdjustThreshold. getEstimatedRssi then picks an average by comparing it with both thresholds.
 */
package ble.rssi;

import android.os.SystemClock;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import app.utils.Logger2;

/**
 * 支持蓝牙信号距离靠近检测设备类型。
 */
public class BleRssiDevice {
    public boolean reportApp;
    public double secondThresholdRssi; // 高信号阈值
    public double initialSecondThresholdRssi; // 高信号阈值的初始值
    /**
     * Holds the newest sample at the end and the oldest at index 0, with at most 30 entries.
     */
    public final List<Float> rssiList;
    public double average15; // 15次平均rssi值
    public double average30; // 30次平均rssi值
    public long updateTime; // 更新时间
    public String deviceAddress;
    public int firstThresholdRssi; // 低信号阈值
    /**
     * Starts at 1, so the first threshold drop uses a 2.0 step after 3 s. Each successful drop
     * increments it, and later drops use 1.0 steps every 1 s.
     */
    public int count = 1; // 调整次数
    public long secondThresholdRssiUpdateTime; // 选择调整高信号阈值的时间
    public int sampleCount = 0; // 采样次数，上限30

    public BleRssiDevice(String mAddress, int mFirstThresholdRssi, double mSecondThresholdRssi) {
        rssiList = new CopyOnWriteArrayList<>();
        this.deviceAddress = mAddress;
        // 当程序启动后，默认远离，小于低信号阈值
        this.reportApp = false;
        this.firstThresholdRssi = mFirstThresholdRssi;
        this.secondThresholdRssi = mSecondThresholdRssi;
        this.initialSecondThresholdRssi = mSecondThresholdRssi;
        this.average15 = 0.0;
        this.average30 = 0.0;
        this.secondThresholdRssiUpdateTime = SystemClock.elapsedRealtime();
        this.updateTime = this.secondThresholdRssiUpdateTime;
    }

    public void addRssi(float mRssi) {
        sampleCount++;
        if (sampleCount >= 30) {
            sampleCount = 30;
        }
        updateTime = SystemClock.elapsedRealtime();
        if (count == 1) {
            // 上次调整阈值距离当前时间大于3s，可以进行调整阈值。
            if (SystemClock.elapsedRealtime() - secondThresholdRssiUpdateTime > 3000 && tryAdjustThreshold(2.0)) {
                // tryAdjustThreshold already stamps the time, so this only repeats it after a
                // drop. A refused drop keeps the old stamp, and the next sample retries.
                secondThresholdRssiUpdateTime = SystemClock.elapsedRealtime();
            }
        } else {
            if (SystemClock.elapsedRealtime() - secondThresholdRssiUpdateTime > 1000 && tryAdjustThreshold(1.0)) {
                secondThresholdRssiUpdateTime = SystemClock.elapsedRealtime();
            }
        }

        if (rssiList.size() == 0) {
            this.average15 = mRssi;
            this.average30 = mRssi;
            rssiList.add(mRssi);
        } else {
            // 计算平均
            if (rssiList.size() < 30) {
                // While the window is still growing, 3 samples averaging -70 plus a new -66 give
                // (-210 - 66) / 4 = -69.
                average30 = (average30 * rssiList.size() + mRssi) / (rssiList.size() + 1);
            } else {
                float oldRssi = rssiList.remove(0);
                average30 = (average30 * 30.0 + mRssi - oldRssi) / 30.0;
            }
            if (rssiList.size() > 15) {
                // Index size - 15 is the sample leaving the 15-wide window. After the removal
                // above, 29 remain and index 14 drops out.
                average15 = (average15 * 15.0 + mRssi - rssiList.get(rssiList.size() - 15)) / 15.0;
            } else {
                average15 = average30;
            }
            rssiList.add(mRssi);
        }
    }

    public double getEstimatedRssi() {
        // The int cast truncates toward zero, so -80.7 becomes -80. With a low threshold of -80,
        // that passes the -79 test and the short average is returned.
        if ((int) average15 <= firstThresholdRssi + 1) {
            return average15;
        } else {
            // 如果mRssiList采样点小于30个的话，判断mAverage15 是否不大于 secondThresholdRssi - 2.0，
            // 是则返回mAverage15 ，
            // 否则返回mAverage30+1.0
            if (rssiList.size() < 30) {
                // With fewer than 30 samples, the short average is used only when it is at least
                // 2.0 below the high threshold. Otherwise the long average plus 1.0 is used.
                return average15 <= secondThresholdRssi - 2.0 ? average15 : average30 + 1.0;
            } else {
                return average30;
            }
        }
    }

    /**
     * 调整二级信号阈值,在初始高信号阈值与低信号阈值中间值阈值范围内
     */
    public final boolean tryAdjustThreshold(double mChangeThreshold) {
        // With an initial high of -60 and a low of -80, the midpoint floor is -70. Drops of 2.0
        // and then 1.0 move the threshold -60, -62, -63 … -70, and at -70 the test -70 < -69
        // refuses any further drop.
        if (secondThresholdRssi < (initialSecondThresholdRssi + firstThresholdRssi) / 2.0 + mChangeThreshold || secondThresholdRssi <= firstThresholdRssi + mChangeThreshold) {
            return false;
        } else {
            secondThresholdRssi = secondThresholdRssi - mChangeThreshold;
            secondThresholdRssiUpdateTime = SystemClock.elapsedRealtime();
            count = count + 1;
            return true;
        }
    }

    @Override
    public boolean equals(Object has) {
        if (has == null || !(has instanceof BleRssiDevice)) {
            return false;
        }
        // Only the address is compared, matching hashCode, so a set holds one entry per address.
        return this.deviceAddress.equals(((BleRssiDevice) has).deviceAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceAddress);
    }

    @Override
    public String toString() {
        return "OplusBleRssiDetectionDistanceDevice{" +
            "mRssiList=" + rssiList +
            ", mDeviceAddress='" + Logger2.maskAddress(deviceAddress) + '\'' +
            ", mCloseHandleOver=" + false +
            ", mPromoteFlag=" + false +
            ", mReportApp=" + reportApp +
            ", mFirstThresholdRssi=" + firstThresholdRssi +
            ", mSecondThresholdRssi=" + secondThresholdRssi +
            ", mInitialSecondThresholdRssi=" + initialSecondThresholdRssi +
            ", mAverage15=" + average15 +
            ", mAverage30=" + average30 +
            ", mUpdateTime=" + updateTime +
            ", mCount=" + count +
            ", mSecondThresholdRssiUpdateTime=" + secondThresholdRssiUpdateTime +
            ", mScanCount=" + sampleCount +
            '}';
    }
}
