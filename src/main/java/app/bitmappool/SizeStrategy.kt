/*
 * Pools bitmaps by byte size, so a request can reuse any pooled bitmap whose allocation is at
 * least as large as the one asked for. put files each bitmap under its allocation byte count in
 * groupedMap and raises that size's counter in sizes. get finds the smallest counted size not
 * below the request in that sorted TreeMap, takes a bitmap from that bucket and reconfigures it.
 * sizes must stay in step with groupedMap's buckets, because decrement reads it with getValue and
 * both removal paths call it.
 */
package app.bitmappool

import android.graphics.Bitmap
import coil.bitmap.BitmapPoolStrategy
import coil.collection.LinkedMultimap
import coil.util.allocationByteCountCompat
import java.util.TreeMap

class SizeStrategy : BitmapPoolStrategy {

    val groupedMap: LinkedMultimap<Int, Bitmap> = LinkedMultimap()
    val sizes = TreeMap<Int, Int>()

    override fun stringify(width: Int, height: Int, config: Bitmap.Config): String {
        return "[${width * height * getBytesPerPixel(config)}]"
    }

    override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        // Byte estimate of the request, e.g. 100x100 ARGB_8888 gives 100 * 100 * 4 = 40000.
        var size = width * height * getBytesPerPixel(config)
        var key: Int?
        key = sizes.ceilingKey(size) // 获取不小于指定大小的最小KEY
        if (key != null) {
            // With a request of 40000 and a smallest key of 200000, 200000 > 160000 clears the
            // key, so the lookup stays on the exact size 40000.
            if (key > size * 4) key = null  // 最小值大于指定值4倍以上的不回收
            if (key != null) size = key // 符合要求的key替换原大小
        }
        // Takes one bitmap from the chosen size bucket; the result is null when that bucket is
        // empty.
        val result = groupedMap.removeLast(size)
        if (result != null) {
            // The counter drops only when a bitmap was actually taken.
            decrement(size) // 使用掉一个Bitmap
            // A bitmap from a larger bucket is reshaped to the requested dimensions and config.
            result.reconfigure(width, height, config)
        }
        return result
    }

    override fun put(bitmap: Bitmap) {
        // The actual allocation, not width*height, is the key, so get's ceiling search can match
        // it.
        val size = bitmap.allocationByteCountCompat
        groupedMap.put(size, bitmap) // 一个KEY对应多个Bitmap
        val current = sizes[size]
        sizes[size] = if (current == null) 1 else 1 + current // 每个KEY对等一个计数器,统计一类Bitmap的总数
    }

    override fun removeLast(): Bitmap? {
        // Evicts a bitmap in groupedMap's own order, regardless of size.
        val removed = groupedMap.removeLast()
        if (removed != null) {
            // The counter is decremented by allocation size, so this matches the key under put
            // only when allocationByteCountCompat returns the same value.
            val removedSize = removed.allocationByteCount // 占用的内存
            decrement(removedSize)
        }
        return removed
    }

    override fun stringify(bitmap: Bitmap): String {
        return "[${bitmap.allocationByteCountCompat}]"
    }

    /**
     * getValue throws if size has no counter; removing the key at 1 keeps ceilingKey from ever
     * landing on an empty size.
     */
    fun decrement(size: Int) {
        val current = sizes.getValue(size)
        if (current == 1) { // 只剩一个就干脆全删除
            sizes.remove(size)
        } else {
            sizes[size] = current - 1
        }
    }

    // 每个像素占用的字节数
    private fun getBytesPerPixel(config: Bitmap.Config): Int {
        // Any config not listed, ARGB_8888 included, counts 4 bytes per pixel.
        return when {
            config == Bitmap.Config.ALPHA_8 -> 1
            config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444 -> 2
            config == Bitmap.Config.RGBA_F16 -> 8
            else -> 4
        }
    }

    override fun toString(): String {
        return "SizeStrategy: entries=$groupedMap, sizes=$sizes"
    }
}
