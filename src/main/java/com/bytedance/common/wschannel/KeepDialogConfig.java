package com.bytedance.common.wschannel;

/**
 * The optional logic switch that {@link WsChannelConfig} carries for the channel's owner; the
 * channel itself reads nothing from it.
 */
public class KeepDialogConfig<T> {
}
