/*
 * Checks ALog's level filter through Robolectric's ShadowLog, which records every android.util.Log
 * call by tag.
 */
package com.ss.android.agilelogger;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The agile logger keeps to its configured level, and logs everything before it is set up. */
@RunWith(RobolectricTestRunner.class)
public class ALogTest {

    @Test
    public void messagesBelowTheLevelAreDropped() {
        // init(null) leaves no level in force, so the verbose message below is written.
        ALog.init(null);
        ALog.v("ALogTest", "before init");
        // From here on the level is WARN.
        ALog.init(new LogConfig.Builder(RuntimeEnvironment.getApplication()).level(Log.WARN).build());
        ALog.i("ALogTest", "info");
        ALog.e("ALogTest", "error");
        // Of the three messages, only the one logged before init and the error get through; info
        // is below WARN and is dropped.
        assertEquals(2, ShadowLog.getLogsForTag("ALogTest").size());
        assertEquals("before init", ShadowLog.getLogsForTag("ALogTest").get(0).msg);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("ALogTest").get(1).type);
    }
}
