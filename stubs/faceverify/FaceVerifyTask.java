/*
 * Stand-in for the face SDK's native video encoder (absent here). It writes the frames as they
 * are, one after the other, into the "video" file and reports it ready; with no frames it fails.
 */
package faceverify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FaceVerifyTask {
    public int rotation;
    public int width;
    public int height;
    public int videoFormat;

    private final List<byte[]> frames;
    private final String name;
    private final FaceVerifyListener listener;

    public FaceVerifyTask(List<byte[]> frames, String name, FaceVerifyListener listener) {
        this.frames = frames;
        this.name = name;
        this.listener = listener;
    }

    public void start() {
        if (frames.isEmpty()) {
            listener.onVerifyFailed();
            return;
        }
        try {
            File file = File.createTempFile("faceCollect_" + name, ".mp4");
            try (FileOutputStream out = new FileOutputStream(file)) {
                for (byte[] frame : frames) {
                    out.write(frame);
                }
            }
            listener.onVideoReady(file.getAbsolutePath(), "[]");
        } catch (IOException e) {
            listener.onVerifyFailed();
        }
    }
}
