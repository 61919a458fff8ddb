/*
 * Checks that the log cleaner uploads only the newest finished day's log and deletes the older
 * ones, and that the report client gives a device a stable id. Each test writes day files through
 * Logger2 into one folder under the app's files directory. It then runs LogCleanTask with a given
 * a_2 client and asserts on the gateway's recorded uploads and on what is left in the folder. The
 * local server must be started before any client call so that the gateway's requests are recorded
 * in AlipayEndpoints.
 */
package com.alipay.sdk.m.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.sdk.m.m.c_2;
import com.alipay.sdk.m.m.d_2;
import com.alipay.sdk.m.o.a_2;
import com.alipay.sdk.m.report.ReportClientFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import localserver.AlipayEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AlipayLogReportTest {
    /**
     * Only handed to ReportClientFactory.getConfig; the uploads it causes are read back from
     * AlipayEndpoints.LOGS.
     */
    private static final String GATEWAY = "https://pay.example/mgw.htm";
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // Logger2 writes here and the cleaner scans here; the tests compare dir.list() against
        // exact file names, so nothing else may be left in it.
        dir = new File(app.getFilesDir(), "alipay_log");
    }

    /**
     * Logger2 is reconfigured on every call, so each line goes to its own day's file:
     * log("20240101", "first day") appends "first day" under tag "sdk" to alipay_log/20240101.log.
     */
    private void log(String day, String line) {
        Logger2.configure(dir.getPath(), day + ".log", "sdk");
        Logger2.log(line);
    }

    private void clean(a_2 rpc) throws Exception {
        // join() makes sure the cleaner has finished before the test reads the folder and the
        // recorded uploads.
        Thread cleaner = new Thread(new LogCleanTask(new LogCleaner(dir.getPath(), rpc)));
        cleaner.start();
        cleaner.join();
    }

    /** The newest finished day is uploaded to the gateway and all finished days go; today's stays. */
    @Test
    public void cleanerUploadsTheLastFinishedDayAndKeepsToday() throws Exception {
        // Written in the same yyyyMMdd form as the other file names, so the cleaner can tell which
        // day is still current.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        log("20240101", "first day");
        log("20240102", "second day");
        log(today, "today");
        // The recorded count before cleaning, so the new upload is found at this index.
        int uploaded = AlipayEndpoints.LOGS.size();
        clean(ReportClientFactory.getConfig(app, GATEWAY));
        assertEquals(uploaded + 1, AlipayEndpoints.LOGS.size());
        // The uploaded error text joins the tag and the line, "sdk, second day". It comes from
        // 20240102, the newer of the two finished days; 20240101 is not sent.
        assertEquals("sdk, second day", new JSONObject(AlipayEndpoints.LOGS.get(uploaded)).getString("error"));
        assertArrayEquals(new String[]{today + ".log"}, dir.list());
    }

    /** When the upload fails, the day that was to be uploaded is kept for the next run. */
    @Test
    public void failedUploadKeepsTheLastDay() throws Exception {
        log("20240101", "first day");
        log("20240102", "second day");
        // A client whose b returns null and whose cR returns false, so every upload fails.
        clean(new a_2() {
            @Override
            public c_2 b(d_2 request) {
                return null;
            }

            @Override
            public boolean cR(String response) {
                return false;
            }
        });
        // The older day is still deleted; only the day that failed to upload stays.
        assertArrayEquals(new String[]{"20240102.log"}, dir.list());
    }

    /** A data report gets the device's id, the same one each time the device reports. */
    @Test
    public void reportGetsTheDevicesId() throws Exception {
        a_2 rpc = ReportClientFactory.getConfig(app, GATEWAY);
        d_2 report = new d_2();
        report.os = "android";
        report.deviceData = Collections.singletonMap("model", "P40");
        c_2 first = rpc.b(report);
        c_2 second = rpc.b(report);
        assertTrue(first.success);
        // The apdid has 32 characters, and a second report from the same device gets the same
        // value.
        assertEquals(32, first.resultData.get("apdid").length());
        assertEquals(first.resultData.get("apdid"), second.resultData.get("apdid"));
    }
}
