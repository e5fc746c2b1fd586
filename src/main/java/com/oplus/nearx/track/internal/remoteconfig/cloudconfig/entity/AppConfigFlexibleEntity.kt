package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

/**
 * Flexible part of the app's cloud config; GlobalCloudConfig holds one, no field of it is read.
 */
class AppConfigFlexibleEntity
