package com.bytedance.ies.xbridge.base.runtime.depend

/**
 * Where the host's media picker reports (IHostMediaDepend.handleJsInvoke); nothing here calls it.
 */
interface IChooseMediaResultCallback
