/*
 * Adds no members to IHostNetworkDepend, only a distinct type.
 */
package com.bytedance.ies.xbridge.base.runtime.depend

interface IHostPureNetworkDepend : IHostNetworkDepend
