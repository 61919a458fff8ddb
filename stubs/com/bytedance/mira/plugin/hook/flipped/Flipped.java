/*
 * Stand-in for the Mira plug-in framework's hidden-API helper (the host's, not served here): it
 * would lift the platform's restrictions on hidden APIs before the anti-protect hooks reflect on
 * the activity manager. The stand-in does nothing: under this runtime the reflection works as is,
 * and where it does not, the hooks already fail softly.
 */
package com.bytedance.mira.plugin.hook.flipped;

public final class Flipped {
    private Flipped() {
    }

    public static void invokeHiddenApiRestrictions() {
    }
}
