package com.oplus.nearx.track.internal.remoteconfig

/**
 * Receives the outcome of an event-rule fetch; both callbacks carry the event rule version id.
 */
interface RemoteEventRuleCallback {
    /**
     * 拉取成功，返回值是eventRuleId
     */
    fun onEventRuleSuccess(eventRuleVersionId: Long)

    /**
     * 拉取失败， 返回值是主动拉取的事件规则ID
     */
    fun onEventRuleError(eventRuleVersionId: Long)
}
