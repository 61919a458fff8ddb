/*
 * Loads the plug-in into the Robolectric application through ExampleHost and checks the result.
 * The plug-in's base context must be the host application object itself, and ComponentManager must
 * map stub activity names to real activities. Two named stubs each map to exactly one activity and
 * the standard stub to none. Every stub it lists must start with the shared StubActivity prefix
 * and belong to the plug-in package.
 */
package com.bytedance.minigame.transfer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.minigame.transfer.example.ExampleHost;
import com.volcengine.zeus.ComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginApplicationTest {
    /**
     * Every stub name checked below begins with this nested-class prefix of StubActivity.
     */
    private static final String STUB = "com.bytedance.minigame.transfer.sdk.api.plugin.StubActivity$";

    @Test
    public void loadingThePluginMapsEveryStubToItsActivity() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        PluginApplication plugin = ExampleHost.loadPlugin(host);

        // assertSame requires the very host object, not an equal or wrapping context.
        assertSame(host, plugin.getBaseContext());
        assertEquals(List.of("com.bytedance.minigame.transfer.sdk.account.impl.login.ui.LoginActivity"),
                ComponentManager.getTargetActivities(STUB + "ActivityTSdkLoginActivity"));
        assertEquals(List.of("com.ss.android.dypay.activity.DyPayEntranceActivity"),
                ComponentManager.getTargetActivities(STUB + "ActivityTDyPayEntranceActivity"));
        // A stub without a target gives an empty list rather than null.
        assertTrue(ComponentManager.getTargetActivities(STUB + "ActivitySdkStandard").isEmpty());
        Map<String, List<String>> stubs = ComponentManager.getStubActivities();
        // Walks every registered stub, so a stub with another prefix or package fails here.
        for (Map.Entry<String, List<String>> stub : stubs.entrySet()) {
            assertTrue(stub.getKey(), stub.getKey().startsWith(STUB));
            assertEquals("com.bytedance.minigame.transfer.plugin", ComponentManager.getPluginPackage(stub.getKey()));
        }
    }
}
