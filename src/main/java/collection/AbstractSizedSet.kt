package collection

import melody.base.Sized

/**
 * [Set] 的 [Sized] 实现。实现类继承本类并只需要重写 [count] 即能够获取到 [Set.size]，而无需再重写。
 *
 */
abstract class AbstractSizedSet<E> : java.util.AbstractSet<E>(), Sized {
    /**
     * 实现此函数获取集合中元素的个数。
     *
     * @return 集合中元素对应的个数
     */
    abstract fun count(): Int

    /**
     * Final, so subclasses report size only through count().
     */
    final override val size: Int get() = count()
}
