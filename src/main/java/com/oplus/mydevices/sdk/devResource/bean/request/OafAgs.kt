package com.oplus.mydevices.sdk.devResource.bean.request

/**
 * 需要拉取的参数信息
 */
data class OafAgs(
    /**
     * 需要拉取的原子资源
     */
    var aids: List<Aids>,

    /**
     *  资源匹配条件
     */
    var condition: Condition,

    /**
     * 拉取资源形态
     */
    var mode: Int = 1,

    /**
     * 设备唯一标识
     */
    var devId: String? = null,

    /**
     *  业务场景
     */
    var bizVersion: Int = 1,
)
