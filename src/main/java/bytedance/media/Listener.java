/*
 * Callback interface with one hook for the prepare step and one for the release step.
 */
package bytedance.media;

public interface Listener {
    void onPrepare();

    void onRelease();
}
