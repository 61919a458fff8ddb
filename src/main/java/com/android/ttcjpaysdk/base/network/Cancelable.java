/*
 * Lets a pending operation be stopped; RequestManager cancels these when evicting or clearing.
 */
package com.android.ttcjpaysdk.base.network;

public interface Cancelable {

    void cancel();
}
