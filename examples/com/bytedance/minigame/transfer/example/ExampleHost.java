/*
 * Runs the plug-in example as a single JUnit test under Robolectric. It starts the local server,
 * builds an ordered table of named jobs, picks the jobs named by the jobs system property, and
 * runs each in turn, printing one line per name. All jobs share the one Robolectric application,
 * so state a job leaves behind can reach the jobs after it. A failing job is caught and printed,
 * so the rest still run.
 */
package com.bytedance.minigame.transfer.example;

import android.content.Context;
import android.content.ContextWrapper;

import com.bytedance.minigame.transfer.plugin.PluginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

/**
 * The example host: does the host's part and no more. It loads the plug-in as the host's plug-in
 * framework would, starts the local stand-in server, and runs the jobs named by -Djobs=a,b (all of
 * them when the property is absent), printing each job's result. Each part adds its jobs in a
 * class of its own (PartJobs.register) and one line below.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** One job, run from the program's start; returns the result to print. */
    public interface Job {
        /**
         * Any exception thrown here is caught in run and printed as the job's result; it is not
         * rethrown.
         */
        String run() throws Exception;
    }

    static Map<String, Job> jobs() {
        // LinkedHashMap keeps insertion order, which is the run order when no list is given. A
        // part that puts a name already present replaces that job but keeps its original position.
        Map<String, Job> jobs = new LinkedHashMap<>();
        jobs.put("load", () -> "plug-in attached to "
                + loadPlugin(RuntimeEnvironment.getApplication()).getBaseContext().getPackageName());
        PayJobs.register(jobs);
        FaceJobs.register(jobs);
        AnalyticsJobs.register(jobs);
        ImagesJobs.register(jobs);
        CertJobs.register(jobs);
        WebJobs.register(jobs);
        XBridgeJobs.register(jobs);
        AccountJobs.register(jobs);
        NetworkJobs.register(jobs);
        StartJobs.register(jobs);
        return jobs;
    }

    /** Loads the plug-in: creates PluginApplication and attaches the host's context to it. */
    public static PluginApplication loadPlugin(Context hostContext) throws Exception {
        PluginApplication plugin = new PluginApplication();
        // attachBaseContext is protected and declared on ContextWrapper, so it is looked up there
        // and opened by reflection. invoke still dispatches virtually, so an override in
        // PluginApplication runs.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(plugin, hostContext);
        return plugin;
    }

    @Test
    public void run() throws Exception {
        LocalServer.start();
        Map<String, Job> jobs = jobs();
        String wanted = System.getProperty("jobs", "");
        // For example, -Djobs=load, blurhash splits into "load" and " blurhash". Names are trimmed
        // at lookup, so the space does no harm. An empty or absent property runs every registered
        // job.
        List<String> names = wanted.isEmpty() ? new ArrayList<>(jobs.keySet()) : Arrays.asList(wanted.split(","));
        for (String name : names) {
            Job job = jobs.get(name.trim());
            String result;
            try {
                // An unknown name is reported as a result rather than stopping the loop.
                result = job == null ? "no such job" : job.run();
            } catch (Exception e) {
                result = "failed: " + e;
            }
            System.out.println("[job " + name.trim() + "] " + result);
        }
    }
}
