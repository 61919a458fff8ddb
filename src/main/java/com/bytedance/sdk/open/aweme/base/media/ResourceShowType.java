/*
 * Maps show types to and from the numbers carried in a bundle; getShowType checks each constant in
 * turn.
 */
package com.bytedance.sdk.open.aweme.base.media;

/**
 * How the host app shows the shared media resources; the bundle carries its number.
 */
public enum ResourceShowType {
    DEFAULT(0);

    /**
     * A new constant needs its own number, because getShowType returns the first match.
     */
    public final int type;

    ResourceShowType(int type) {
        this.type = type;
    }

    /** The show type with that number, or null for an unknown number. */
    public static ResourceShowType getShowType(int type) {
        for (ResourceShowType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
