package com.bytedance.ies.xbridge.base.runtime.depend

/**
 * The host's user for the bridge runtime; the runtime calls none of its members here.
 */
interface IHostUserDepend
