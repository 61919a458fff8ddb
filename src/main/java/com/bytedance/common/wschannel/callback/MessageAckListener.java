/*
 * Single-method callback that receives a MessageAckEvent through onMessageAck.
 */
package com.bytedance.common.wschannel.callback;

import com.bytedance.common.wschannel.event.MessageAckEvent;

public interface MessageAckListener {
    void onMessageAck(MessageAckEvent messageAckEvent);
}
