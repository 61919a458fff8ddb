/*
 * Two operating modes: realtime search or a full map.
 */
package com.bytedance.applog.map.api

/**
 * 实时模式
 * 完整模式
 */
enum class MapMode {

    RealtimeSearch,

    FullMap

}
