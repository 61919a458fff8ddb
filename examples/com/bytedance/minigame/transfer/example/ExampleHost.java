package com.bytedance.minigame.transfer.example;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.bytedance.minigame.transfer.plugin.PluginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import localserver.LocalServer;

/**
 * The example host: does the host's part and no more. It loads the plug-in as the host's plug-in
 * framework would, starts the local stand-in server, and runs the jobs named by -Djobs=a,b
 * (all of them when the property is absent), printing each job's result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** Loads the plug-in: creates PluginApplication and attaches the host's context to it. */
    public static PluginApplication loadPlugin(Context hostContext) throws Exception {
        PluginApplication plugin = new PluginApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(plugin, hostContext);
        return plugin;
    }

    @Test
    public void run() throws Exception {
        LocalServer.start();
        Set<String> jobs = new LinkedHashSet<>(Arrays.asList(System.getProperty("jobs", "load").split(",")));
        Application host = RuntimeEnvironment.getApplication();
        PluginApplication plugin = loadPlugin(host);
        print("load", "plug-in attached to " + plugin.getBaseContext().getPackageName());
    }

    private static void print(String job, String result) {
        System.out.println("[job " + job + "] " + result);
    }
}
