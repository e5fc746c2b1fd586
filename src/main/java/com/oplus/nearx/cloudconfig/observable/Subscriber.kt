package com.oplus.nearx.cloudconfig.observable

/**
 * @Description 数据订阅者
 */
interface Subscriber<in T> : (DataResult<T>) -> Unit, OnErrorSubscriber
