/*
 * Carries one connection status report: its state, channel type, channel id and error code. All
 * four fields are public and final, so each is fixed once by the constructor.
 */
package com.bytedance.common.wschannel.event;

public class ConnectEvent {
    public final ConnectionState connectionState;
    public final ChannelType channelType;
    public final int channelId;

    public final int errorCode;

    public ConnectEvent(ConnectionState state, ChannelType type, int mChannelId, int errorCode) {
        this.connectionState = state;
        this.channelType = type;
        this.channelId = mChannelId;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // The labels differ from the field names: channelType prints as "mType" and channelId as
        // "mChannelId". Searches through logs need the printed labels.
        return "ConnectEvent{" +
                "mType=" + channelType +
                ", connectionState=" + connectionState +
                ", mChannelId=" + channelId +
                ", errorCode=" + errorCode +
                '}';
    }
}
