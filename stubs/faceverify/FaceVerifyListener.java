/*
 * Stand-in for the face SDK's video-encoder listener.
 */
package faceverify;

public interface FaceVerifyListener {
    void onVideoReady(String videoPath, String actionsJson);

    void onVerifyFailed();
}
