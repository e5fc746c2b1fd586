/*
 * Hosts a bound service whose binder is a OnePlusPodDeviceStub subclass. The binder is created
 * once in onCreate and returned by every onBind call, and the service also holds a device DAO
 * fetched at creation.
 */
package com.brilanex.onepluspods.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import pods.aidl.OnePlusPodDeviceStub
import com.oplus.melody.model.db.DeviceDbUtil
import com.oplus.melody.model.db.MelodyEquipmentDao
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao
import app.utils.IntentUtils
import app.utils.Logger2

class MultiDeviceCoreService : Service() {

    inner class BinderStub: OnePlusPodDeviceStub() {
        /**
         * Gives code holding the binder a direct reference back to the owning service instance.
         */
        @JvmField val service = this@MultiDeviceCoreService
    }

    lateinit var mOnePlusPodsStub: OnePlusPodDeviceStub

    lateinit var mDeviceDao: MelodyEquipmentDao

    override fun onBind(intent: Intent?): IBinder {
        Logger2.d("MultiDeviceCoreService", "onBind: ${IntentUtils.getStringExtra(intent, "address")}", null)
        return mOnePlusPodsStub
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.f("MultiDeviceCoreService", "onCreate: ")
        DeviceDbUtil.getInstance().run {
            // Android calls onCreate before onBind, so both lateinit fields are set before onBind
            // reads the stub.
            mDeviceDao = MelodyEquipmentEncryptDao.getInstance()
        }
        mOnePlusPodsStub = BinderStub()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        return super.onStartCommand(intent, flags, startId)
    }


}
