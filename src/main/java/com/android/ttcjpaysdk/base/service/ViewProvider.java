/*
 * Supplies the loading and empty-state views, each built from a given Context.
 */
package com.android.ttcjpaysdk.base.service;

import android.content.Context;
import android.view.View;

/***
 * 提供输出的视图
 */

public interface ViewProvider {

    View createLoadingView(Context context);

    View createEmptyView(Context context);
}
