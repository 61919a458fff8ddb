/*
 * Maps the integer channel type codes 1 and 2 to the two enum constants and back, and prints a
 * constant with its code.
 */
package com.bytedance.common.wschannel.event;

public enum ChannelType {
    CHANNEL_SELF(1),
    CHANNEL_OK(2);

    int mTypeValue;

    ChannelType(int val) {
        this.mTypeValue = val;
    }

    /**
     * Only 1 gives CHANNEL_SELF, and any other code falls through to CHANNEL_OK; for example,
     * of(0) and of(7) both return CHANNEL_OK.
     */
    public static ChannelType of(int channelType) {
        switch (channelType) {
            case 1:
                return CHANNEL_SELF;
            case 2:
            default:
                return CHANNEL_OK;

        }
    }

    @Override
    public String toString() {
        return "ChannelType{" +
                "Type=" + mTypeValue +
                '}';
    }

    public int getVal() {
        return mTypeValue;
    }
}
