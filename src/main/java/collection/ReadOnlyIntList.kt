/*
 * Presents an IntArray as a read-only List<Int> that reads straight from that same array, so later
 * writes to the array show through.
 */
package collection

import java.util.RandomAccess

/**
 * 以 [IntArray] 为底层数组的只读列表
 *
 * @param values 底层数组
 */
class ReadOnlyIntList(@JvmField val values: IntArray) : AbstractList<Int>(), RandomAccess {
    override val size: Int
        get() = values.size

    override fun get(index: Int) = values[index]

    override fun indexOf(element: Int) = values.indexOf(element)

    /**
     * Scans from the end and gives -1 when absent.
     */
    override fun lastIndexOf(element: Int) = values.indexOfLast { it == element }

    override fun contains(element: Int) = element in values

    override fun isEmpty() = values.isEmpty()
}
