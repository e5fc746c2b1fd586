/*
 * Lists the two resource kinds, 2D and 3D.
 */
package com.oplus.mydevices.sdk.devResource.bean

/**
 * 资源类型
 */
enum class ResourceType {
    Resource_2D,
    Resource_3D,
}
