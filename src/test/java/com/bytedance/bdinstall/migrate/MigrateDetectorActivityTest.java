/*
 * Checks that starting the plug-in application registers MigrateDetectorActivity as the target of
 * its stub activity, and that this activity finishes as soon as it is created. The test attaches a
 * PluginApplication to the Robolectric application by reflection and reads the first target that
 * ComponentManager maps to the stub's class name. It then launches that class with Robolectric.
 */
package com.bytedance.bdinstall.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.bytedance.minigame.transfer.plugin.PluginApplication;
import com.volcengine.zeus.ComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** Loading the plug-in maps the migrate detector's stub to it, and it closes once opened. */
@RunWith(RobolectricTestRunner.class)
public class MigrateDetectorActivityTest {

    @Test
    public void stubOpensTheDetectorWhichClosesAtOnce() throws Exception {
        // attachBaseContext is protected on ContextWrapper, so it is called through reflection
        // with the access check turned off, giving the plug-in the test application as its base.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(new PluginApplication(), RuntimeEnvironment.getApplication());
        // get(0) throws if the mapping is empty, so the test fails before the class comparison
        // when nothing was registered.
        String target = ComponentManager.getTargetActivities(
                "com.bytedance.minigame.transfer.sdk.api.plugin.StubActivity$ActivityMigrateDetectorActivity").get(0);
        assertEquals(MigrateDetectorActivity.class.getName(), target);
        // setup runs create, start and resume; isFinishing being true afterwards means the
        // activity called finish during those steps.
        Activity activity = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
