/*
 * Persists serialized CacheData entries on disk through DiskLruCache under filePath/cache, backing
 * OkHttpFinal's response cache. Each entry holds one string value at index 0, and every method
 * maps the caller's key through FileUtil.getMd5 the same way, so addCache, getCache and
 * deleteCache meet on the same entry. If opening the cache fails, diskCache stays null and every
 * operation does nothing or returns null.
 */
package com.oplus.mydevices.sdk.devResource.core

import com.google.gson.Gson
import com.jakewharton.disklrucache.DiskLruCache
import com.google.gson.reflect.TypeToken
import com.oplus.mydevices.sdk.devResource.bean.request.CacheData
import com.oplus.mydevices.sdk.devResource.utils.FileUtil
import app.logging.LogUtils
import okio.Buffer
import java.io.File
import java.io.IOException
import java.nio.charset.Charset

/**
 * Discription: 缓存管理器，主要完成网络缓存的磁盘操作
 */
class CacheManager(filePath: String,  maxSize: Long) {

    private val TAG = "CacheManager"
    //整个系统缓存存放的文件夹名
    private val fileName: String = "cache"
    private var diskCache: DiskLruCache? = null
    private var valueIndex: Int = 0
    private val valueCount: Int

    /**
     * The cache is opened as version 1 with one value per entry; an IOException here is only
     * logged.
     */
    init {
        valueCount = 1
        try {
            diskCache = DiskLruCache.open(File(filePath, fileName), 1, valueCount, maxSize)
        } catch (e: IOException) {
            LogUtils.instance.error(TAG, "DiskLruCache open error")
        }
    }

    fun addCache(key: String, data: CacheData) {
        val buffer = Buffer()
        val sinks: ByteArray
        val cacheKey = FileUtil.getMd5(key)
        try {
            val cacheData = Gson().toJson(data)
            buffer.write(cacheData.toByteArray())
            sinks = buffer.readByteArray()
            // edit returns null while another edit of the same entry is open, and in that case the
            // write is skipped.
            var editor = diskCache?.edit(cacheKey)
            if (editor != null) {
                editor.set(valueIndex, String(sinks, Charset.defaultCharset()))
            }
            editor?.commit()
        } catch (e: IOException) {
            // a failed write leaves the entry uncached
        } finally {
            buffer.clone()
        }
    }

    @Throws(IOException::class)
    fun deleteAllCache() {
        // With no open cache there is nothing to delete.
        val cache = diskCache ?: return
        // delete closes the cache and removes its files, so it must be reopened with the same
        // directory and size for later calls to keep working.
        cache.delete()
        diskCache = DiskLruCache.open(cache.directory, 1, valueCount, cache.maxSize)
    }

    fun deleteCache(cacheKey: String) {
        var snapshot: DiskLruCache.Snapshot?
        val cacheRequestKey = FileUtil.getMd5(cacheKey)
        try {
            // An entry is removed only if a snapshot exists for the mapped key.
            snapshot = diskCache?.get(cacheRequestKey)
            if (snapshot != null) {
                diskCache?.remove(cacheRequestKey)
            }
        } catch (e: IOException) {
            LogUtils.instance.error(TAG, "deleteCache error $e")
        }
    }

    fun getCache(key: String): CacheData? {
        var snapshot: DiskLruCache.Snapshot?
        var cacheData: CacheData? = null
        val cacheKey = FileUtil.getMd5(key)
        try {
            snapshot = diskCache?.get(cacheKey)
            val snapshotStr = snapshot?.getString(valueIndex)
            // A missing entry gives a null string, which Gson turns into a null result.
            cacheData = Gson().fromJson(snapshotStr, object : TypeToken<CacheData>() {}.type)
        } catch (e: IOException) {
            // unreadable entries are treated as missing
        }
        return cacheData
    }
}
