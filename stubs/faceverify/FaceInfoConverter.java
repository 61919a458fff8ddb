/*
 * Stand-in for the face SDK's converter of collected faces into the encoder's frames: it hands on
 * each face's raw frame bytes.
 */
package faceverify;

import com.veldavan.toyger.base.face.ToygerFaceInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceInfoConverter {

    public static List<byte[]> convert(List<ToygerFaceInfo> faceInfos) {
        List<byte[]> frames = new ArrayList<>();
        for (ToygerFaceInfo info : faceInfos) {
            if (info.frame != null && info.frame.data != null) {
                frames.add(info.frame.data);
            }
        }
        return frames;
    }
}
