/*
 * Stand-in for AgentWeb's configuration holder (not served here): only the design-library flag
 * that the plug-in reads and switches off.
 */
package com.just.agentweb;

public final class b_2 {
    /** HAS_DESIGN_LIB */
    public static boolean gTv = true;

    private b_2() {
    }
}
