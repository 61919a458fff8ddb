/*
 * Two callbacks: one for connect events with JSON data, and one for incoming WsMessage objects.
 */
package com.bytedance.common.wschannel.callback;

import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.model.WsMessage;

import org.json.JSONObject;

public interface MessageReceiveListener {
    void onWsEvent(ConnectEvent event, JSONObject data);
    void onMessage(WsMessage message);
}
