/*
 * Supplies metadata for priority events by delegating to the wrapped AppLog2 instance: event ids
 * from EventUtils, report levels from its monitor, event index, network type, user identity and AB
 * SDK version. user() builds a PriorityUser from the account callback, falling back to the user
 * snapshot. abSdkVersion() calls user() first and asks for a version only when that user has a
 * positive id.
 */
package com.bytedance.applog.priority;

import android.content.Context;
import android.util.Pair;

import com.bytedance.applog.AppLog2;
import com.bytedance.applog.IBDAccountCallback;
import com.bytedance.applog.user.UserSnapshot;
import com.bytedance.applog.monitor.MonitorEventHelper;
import com.bytedance.applog.monitor.v3.EventUtils;
import com.bytedance.common.utility.NetworkUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 *
 * 基础元数据工程
 */
public class AppLogPriorityMeta implements PriorityEventMetaFactory{

    private final AppLog2 appLogInstance;

    public AppLogPriorityMeta(AppLog2 appLog){
        this.appLogInstance=appLog;
    }



    @Override
    public long eventId() {
        return EventUtils.nextId();
    }


    @Override
    public int sentryStainedValue(String key) {
        // The report level is looked up by key on this instance's monitor.
        int reportType= MonitorEventHelper.getReportLevelByName(appLogInstance.getMonitor(),key) ;
        return reportType;
    }

    @Override
    public long eventIndex() {
        return appLogInstance.getEventIndex();
    }


    @Override
    public int nt() { // 网络状态
        // The instance context is wrapped and cast for the plugin before NetworkUtils resolves it,
        // and the resulting int value is returned.
        return NetworkUtils.dB((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appLogInstance.getContext(),
                "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")).getValue();
    }

    @Override
    public PriorityUser user() {
        long userId = appLogInstance.getUserId();

        // 对应client的user ID类型
        int userIdType = 0;
        int isLogin = 0;
        int loginType = 0;
        long loginUid = 0;
        IBDAccountCallback iAccountCallback = appLogInstance.getAccountCallback();
        final UserSnapshot snapshot = appLogInstance.getUserSnapshot();
        // With no account callback the snapshot is never read, so every login field stays 0 and
        // userId keeps the instance value.
        if (iAccountCallback != null) {

            final Pair<Integer, Long> userInfo = iAccountCallback.getOdinUserInfo();
            // Only a positive id counts as logged in: second=42 gives userId=loginUid=42,
            // isLogin=1, loginType=1 and userIdType taken from first.
            if ((Long) ZeusTransformUtils.preCheckCast(userInfo.second, Long.class,
                    "com.bytedance.minigame.transfer.plugin") > 0) {
                userId = (Long) ZeusTransformUtils.preCheckCast(userInfo.second, Long.class,
                        "com.bytedance.minigame.transfer.plugin");
                loginUid = userId;
                isLogin = 1;
                loginType = 1;
                userIdType = (Integer) ZeusTransformUtils.preCheckCast(userInfo.first, Integer.class,
                        "com.bytedance.minigame.transfer.plugin");
            } else {
                // An invalid or null snapshot leaves the login fields at 0, and userId is never
                // replaced here.
                if (snapshot != null && snapshot.isValid()) {
                    loginUid = snapshot.loginUid;
                    userIdType = snapshot.userIdType;
                    isLogin = snapshot.isLogin;
                    loginType = snapshot.loginType;
                }
            }
        }

        PriorityUser priorityUser =new PriorityUser(appLogInstance.getAppId(),userId, isLogin,  loginType ,  userIdType,  loginUid);
        return priorityUser;
    }

    @Override
    public String abSdkVersion() {
        final PriorityUser user = user();
        // A user id of 0 or below yields null instead of a version lookup.
        if(user!=null && user.getUserId()>0){
           return appLogInstance.getAbSdkVersion(String.valueOf(user.getUserId()));
        }
        return null;
    }


}
