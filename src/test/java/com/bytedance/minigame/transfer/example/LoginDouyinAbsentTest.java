/*
 * Runs the AccountJobs login job without starting the local server and checks three parts of its
 * text report. These are the web authorization page that opened, the reply code -22 with its
 * message, and the login listener's failure 101000 with the user left logged out.
 */
package com.bytedance.minigame.transfer.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login from the host's account service while Douyin is absent (the example host's job). */
@RunWith(RobolectricTestRunner.class)
public class LoginDouyinAbsentTest {
    @Test
    public void douyinsNotInstalledReplyIsShownAndClosingTellsTheHostItWasCancelled() throws Exception {
        // Each part is checked with contains, so the parts may come in any order with other text
        // between them.
        String result = AccountJobs.loginDouyinAbsent();
        assertTrue(result, result.contains("web page com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity"));
        assertTrue(result, result.contains("reply shown -22 请安装抖音后重新尝试登录"));
        assertTrue(result, result.contains("the listener got [fail 101000 取消登录], logged in false"));
    }
}
