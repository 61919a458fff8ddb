/*
 * Two constants only; ordinal 0 is foreground and 1 is background.
 */
package com.bytedance.common.wschannel.heartbeat.model;

/**
 * Whether the app is in the foreground or the background, as the heartbeat sees it.
 */
public enum AppState {
    STATE_FOREGROUND,
    STATE_BACKGROUND
}
