/*
 * Creates views of type T from a flutterUrl and receives their attach and detach hooks.
 */
package com.android.ttcjpaysdk.base.service;

import android.content.Context;

public interface ViewFactory<T> {

    T createView(Context context, String flutterUrl);

    void onDetach(T view);

    void onAttach(T view);
}
