/*
 * Base for the spatial type view models: it holds the device address, the resource set and a
 * shared type LiveData. Subclasses supply observation, selection and resource lookup. init must
 * run before zipConfig or address is read.
 */
package app.melody2

import activity.BaseViewModel
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.ToastUtils
import java.io.File

abstract class ZendeDexViewModel : BaseViewModel() {

    /**
     * This stays unset if init receives null, and reading it in that case throws.
     */
    lateinit var zipConfig: MelodyResourceSet

    lateinit var address: String

    /**
     * Subclasses replace this in observeType, so observers must attach to the LiveData that call
     * returns.
     */
    var typeLiveData : MutableLiveData<Int?> = MutableLiveData()


    abstract fun onTypeSelected(type: Int, address: String)

    abstract fun observeType(address: String): LiveData<Int?>

    abstract fun getResourceFile(type: Int): File?

    abstract fun release()

    /** Sends the current type to the observers again, so that they redraw with the state read now. */
    fun refreshSpatialState() {
        ToastUtils.setValue(typeLiveData, typeLiveData.value)
    }

    open fun init(context: Context, address: String, zipConfig: MelodyResourceSet?) {
        this.address = address
        if (zipConfig != null) {
            this.zipConfig = zipConfig
        }
    }




}
