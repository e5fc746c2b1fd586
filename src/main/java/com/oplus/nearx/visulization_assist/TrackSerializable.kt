package com.oplus.nearx.visulization_assist

/**
 * Extra key-value properties attached to a tracked screen or crash record.
 */
interface TrackSerializable
