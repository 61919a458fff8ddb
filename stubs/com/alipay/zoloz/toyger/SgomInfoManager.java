/*
 * Stand-in for the face SDK's native security-info manager (the toyger library, absent here). It
 * keeps the crash reporter and the simple-flags switch; updates to the native info return nothing.
 */
package com.alipay.zoloz.toyger;

public class SgomInfoManager {

    public interface IReport {
        void onReport(String module, String name, Throwable t, String... keyValues);
    }

    public static IReport sReportCrash;
    public static boolean simpleFlagsDetect = true;

    public static void setSimpleFlagsDetect(boolean detect) {
        simpleFlagsDetect = detect;
    }

    public static String updateSgomInfo(int key, Object value) {
        return null;
    }
}
