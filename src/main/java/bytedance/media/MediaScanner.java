/*
 * Scans one file into the Android media store and hands the resulting Uri to a waiting thread. The
 * constructor connects at once, and the connection then calls onMediaScannerConnected, which
 * requests the scan. When onScanCompleted runs, it disconnects and puts the result into a one-slot
 * queue. takeUri blocks on that queue until the result arrives.
 */
package bytedance.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import bytedance.util.Logger2;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection;
    private File mediaFile;
    private LinkedBlockingQueue<Uri> uriQueue;

    public MediaScanner(Context context,
            File mediaFile) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Capacity 1 holds the single result of the single scan; a second put would block until
        // takeUri empties the slot.
        uriQueue = new LinkedBlockingQueue<>(1);
        this.mediaFile = mediaFile;
        connection = new MediaScannerConnection(context, this);
        // mediaFile is assigned before connect so that the connected callback, which follows
        // connect, can read it.
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        String path = mediaFile.getAbsolutePath();
        connection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
        connection.disconnect();
        // On a null Uri the file is deleted and Uri.EMPTY is queued, so a waiting takeUri
        // returns null.
        if (uri == null) {
            mediaFile.delete();
            // offer rather than put: if the slot is already full, the marker is dropped instead of
            // blocking the callback.
            uriQueue.offer(Uri.EMPTY);
        } else {
            try {
                uriQueue.put(uri);
            } catch (InterruptedException e) {
                Logger2.e("Unable to put new ringtone Uri in queue" + e.getMessage());
            }
        }
    }

    /**
     * Blocks until a scan completes; returns null if the scan produced no Uri.
     */
    public Uri takeUri() throws InterruptedException {
        Uri uri = uriQueue.take();
        if (uri == Uri.EMPTY) {
            return null;
        }
        return (android.net.Uri) ZeusTransformUtils.preCheckCast(uri, Uri.class, "com.bytedance.minigame.transfer.plugin");
    }
}
