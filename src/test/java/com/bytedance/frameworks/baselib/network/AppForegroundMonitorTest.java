/*
 * A Robolectric test that registers an AppForegroundMonitor as the application's activity
 * lifecycle callbacks and adds two listeners, each built with 1000. It then pauses a set-up
 * activity, advances the main looper two seconds, and checks that both background callbacks ran in
 * the order the listeners were added.
 */
package com.bytedance.frameworks.baselib.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppForegroundMonitorTest {

    @Test
    public void everyListenerHearsTheAppGoToTheBackgroundOnceItStaysPaused() {
        AppForegroundMonitor monitor = new AppForegroundMonitor();
        List<String> heard = new ArrayList<>();
        for (String name : new String[] {"first", "second"}) {
            monitor.addListener(new AppForegroundMonitor.ForegroundListener(1000) {
                @Override
                public void onEnterBackground() {
                    heard.add(name);
                }

                @Override
                public void onEnterForeground() {
                }
            });
        }
        // Registered before the activity is built so the monitor sees its create, resume and
        // pause.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(monitor);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();

        game.pause();
        // Two seconds of looper time passes the 1000 given to each listener; the background
        // callbacks are expected only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of("first", "second"), heard);
    }
}
