/*
 * Relays Bluetooth scan requests from a started, unbound service. Creation registers a receiver
 * for screen on/off and adapter state changes and then requests a scan. Start commands carrying
 * the boolean extra request a start or a stop, and destruction unregisters the receiver and
 * requests a stop. Each request is an intent built and sent through ToastUtils, tagged with a
 * request id and the current ScanStarter.status.
 */
package com.brilanex.onepluspods.scan

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.IBinder
import ui.ToastUtils
import receiver.ScreenReceiver
import app.scan.ScanStarter
import app.utils.Logger2

/**
 * 蓝牙后台扫描
 */
class ScanService : Service() {

    val screenReceiver = ScreenReceiver()

    /**
     * Differs from stopScan only in the request id. Both read ScanStarter.status at call time and
     * send it as the scan flag.
     */
    fun startScan() {
        val status = ScanStarter.status
        val aIntent = ToastUtils.newIntent(this)
        aIntent.putExtra("param_id", EXTRA_START_OR_STOP_SCAN)
        aIntent.putExtra("scan_flag", status)
        ToastUtils.sendIntent(this, aIntent)
    }

    fun stopScan() {
        val status = ScanStarter.status
        val aIntent = ToastUtils.newIntent(this)
        aIntent.putExtra("param_id", EXTRA_STOP_SCAN)
        aIntent.putExtra("scan_flag", status)
        ToastUtils.sendIntent(this, aIntent)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        Logger2.b(TAG, "onCreate")
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger2.e(TAG, "No FEATURE_BLUETOOTH_LE, stop self")
            stopSelf()
        }

        val intentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered here and unregistered in onDestroy, so the pair spans the service's whole
        // life.
        registerReceiver(screenReceiver, intentFilter)

        startScan()
    }

    override fun onDestroy() {
        Logger2.f(TAG, "onDestroy")
        unregisterReceiver(screenReceiver)
        stopScan()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.f(TAG, "onStartCommand: ")
        // True only for a non-null intent whose extras contain the key, and a missing boolean
        // value then means start. START_REDELIVER_INTENT makes the system restart the service with
        // this intent if it is killed, while other starts are not restarted.
        val shouldStart = intent?.extras?.containsKey(EXTRA_KEY_START_SCAN) == true
        return if (shouldStart) {
            if (intent.getBooleanExtra(EXTRA_KEY_START_SCAN, true)) {
                startScan()
            } else {
                stopScan()
            }
            START_REDELIVER_INTENT
        } else {
            START_NOT_STICKY
        }
    }

    companion object {
        private const val TAG = "ScanService"
        private const val EXTRA_START_OR_STOP_SCAN = 4150
        private const val EXTRA_STOP_SCAN = 4151
        private const val EXTRA_KEY_START_SCAN = "extra.should.start"
    }
}
