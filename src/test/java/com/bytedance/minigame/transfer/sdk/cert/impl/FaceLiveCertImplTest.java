package com.bytedance.minigame.transfer.sdk.cert.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Looper;

import com.bytedance.minigame.transfer.example.ExampleHost;
import com.bytedance.minigame.transfer.sdk.api.callback.Result;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.cert.api.CertInfo;
import com.bytedance.minigame.transfer.sdk.cert.api.CertLauncher;
import com.bytedance.minigame.transfer.sdk.cert.api.CertResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/** CertLauncher.start through FaceLiveCertImpl, up to the face SDK without its native library. */
@RunWith(RobolectricTestRunner.class)
public class FaceLiveCertImplTest {
    private Application app;

    @Before
    public void load() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        ExampleHost.loadPlugin(app);
        SdkContext.INSTANCE.init(app, new InitConfig("app", "client"));
        // As the plug-in's registrar does.
        ServiceLocator.INSTANCE.register(CertLauncher.class, new FaceLiveCertImpl());
    }

    /**
     * Starts the registered launcher with a callback that stores the Result. It then repeatedly
     * drains the main looper and sleeps 20 ms, up to 200 rounds (at least 4 s), until a result
     * arrives. It returns null if none came, and the caller then fails with a NullPointerException
     * on isSuccess.
     */
    private Result<CertResult> start(CertInfo info) throws Exception {
        // An AtomicReference because the callback may be set on a thread other than the one
        // polling it.
        AtomicReference<Result<CertResult>> result = new AtomicReference<>();
        ServiceLocator.INSTANCE.get(CertLauncher.class).start(app, info, result::set);
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void theFaceSdkWithoutItsNativeLibraryFailsTheCheck() throws Exception {
        Result<CertResult> result = start(new CertInfo("app", "face_check", "minigame_face", "tk-given", "", "",
                Collections.emptyMap(), true, "login", false, true, false, false, false, null));
        assertFalse(result.isSuccess());
        // The face SDK cannot load its native library here: SO_LOAD_FAIL.
        assertEquals(-1004, result.getCode());
    }
}
