/*
 * Single-method callback that receives a sequence number and a message id.
 */
package com.bytedance.common.wschannel.callback;

public interface AckListener {
    void onAck(int seq, long messageId);
}
