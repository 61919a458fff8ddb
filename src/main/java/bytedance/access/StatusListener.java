/*
 * Callback interface that receives a single integer status code.
 */
package bytedance.access;

public interface StatusListener {
    void onStatus(int status);
}
