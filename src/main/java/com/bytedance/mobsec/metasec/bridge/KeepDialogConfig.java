/*
 * Only holds two static name fields. The protected constructor limits construction to subclasses
 * and this package.
 */
package com.bytedance.mobsec.metasec.bridge;

/**
 * Names of the security SDK's native libraries; a subclass sets them when it loads.
 */
public class KeepDialogConfig {
    protected static String LIBNAME;
    protected static String SensorLibName;

    protected KeepDialogConfig() {
    }
}
