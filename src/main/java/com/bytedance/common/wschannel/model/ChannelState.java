/*
 * Wraps a single int state so it can cross Android Parcel boundaries: writeToParcel writes that
 * int, and CREATOR rebuilds the object by reading it back through the Parcel constructor.
 */
package com.bytedance.common.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelState implements Parcelable {

    public static final Parcelable.Creator<ChannelState> CREATOR =
            new Parcelable.Creator<ChannelState>() {
                @Override
                public ChannelState createFromParcel(Parcel source) {
                    return new ChannelState(source);
                }

                @Override
                public ChannelState[] newArray(int size) {
                    return new ChannelState[size];
                }
            };

    private final int state;

    public ChannelState(int state) {
        this.state = state;
    }

    /**
     * Reads exactly one int, so the read must stay in step with writeToParcel if fields are added.
     */
    public ChannelState(Parcel parcel) {
        state = parcel.readInt();
    }

    public int getState() {
        return state;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only an int and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
    }
}
