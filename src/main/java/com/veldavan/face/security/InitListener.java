/*
 * Callback for an initialisation outcome: success, or failure carrying a message.
 */
package com.veldavan.face.security;

public interface InitListener {
    void onSuccess();

    void onFailure(String str);
}
