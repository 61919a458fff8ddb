package com.bytedance.sdk.bridge.js.spec

/** A spec provider the app may hand JsBridgeManager; the bridge keeps it for the app. */
interface JsDispatchFilter
