/*
 * Stand-in for AgentWeb's progress indicator spec (not served here).
 */
package com.just.agentweb;

public interface m {
    void show();

    void hide();

    void reset();

    void setProgress(int progress);
}
