/*
 * Plugin lifecycle: each callback receives the AppLogContext, and getName identifies the plugin.
 */
package com.bytedance.applog.plugin;

import com.bytedance.applog.AppLogContext;

public interface Plugin {

    String getName();

    void onAttach(AppLogContext context);

    void onStart(AppLogContext context);

    void onStop(AppLogContext context);

    void onDetach(AppLogContext context);
}
