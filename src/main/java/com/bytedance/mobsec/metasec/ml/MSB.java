/*
 * Sets the inherited LIBNAME and SensorLibName fields once, when the class first initializes.
 */
package com.bytedance.mobsec.metasec.ml;

import com.bytedance.mobsec.metasec.bridge.KeepDialogConfig;

public final class MSB extends KeepDialogConfig {
    static {
        LIBNAME      = "metasec_ml";
        SensorLibName = "perception_ml";
    }
    private MSB() { }
}
