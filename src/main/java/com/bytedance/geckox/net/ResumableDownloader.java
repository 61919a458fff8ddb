/*
 * Downloads a URL into a PositionedBuffer and can resume after an interruption. A checkpoint file
 * per URL path, under the app's files directory, holds at offset 0 a long counting bytes already
 * written; downloadTo reads it, requests the remaining range, writes each chunk at its absolute
 * position and updates the checkpoint after every chunk, then on completion zeroes it and tries to
 * delete the file.
 */
package com.bytedance.geckox.net;

import android.content.Context;
import android.net.Uri;

import com.bytedance.geckox.buffer.impl.PositionedBuffer;
import com.bytedance.geckox.log.GeckoLogger;
import com.bytedance.geckox.utils.CloseableUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;

import okhttp3.Request;
import okhttp3.Response;

public class ResumableDownloader extends DefaultNetworkClient {

    private File resumeDir;

    public ResumableDownloader(Context context) {
        super();
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        resumeDir = new File(context.getFilesDir(), "gecko-resume-net-work");
        resumeDir.mkdirs();
    }

    @Override
    public void downloadTo(String url, long offset, PositionedBuffer sink) {
        File resumeFile = null;
        RandomAccessFile raf = null;
        BufferedInputStream in = null;
        int responseCode = 0;
        try {
            long position = 0;
            try {
                String path = Uri.parse(url).getPath();
                // For example the path /a/b.zip names the file -a-b.zip; host and query are not
                // part of the name.
                resumeFile = new File(resumeDir, path.replace("/", "-"));
                raf = new RandomAccessFile(resumeFile, "rw");
                // A new, empty file means no checkpoint and a start from byte 0.
                if (raf.length() != 0) {
                    position = raf.readLong();
                }
            } catch (Exception e) {
                GeckoLogger.warnWithThrowable("gecko-debug-tag", "read break point failed:" + url, e);
            }
            // The range bytes=N- asks for everything from N on; with N of 0 it asks for the whole
            // body.
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .header("RANGE", "bytes=" + position + "-")
                    .build();
            Response response = httpClient.newCall(request).execute();
            responseCode = response.code();
            if (!response.isSuccessful()) {
                response.close();
                throw new RuntimeException("unexpected http status");
            }
            in = new BufferedInputStream(response.body().byteStream());
            int length;
            // Starting at position keeps offsets absolute: resuming at 4096, a 2048-byte chunk
            // goes to 4096 through 6143 and the checkpoint becomes 6144.
            long readCount = position;
            byte[] buffer = new byte[2048];
            while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                sink.write(readCount, buffer, 0, length);
                // Flushing before the checkpoint write keeps the recorded count from getting ahead
                // of flushed data.
                sink.flush();
                readCount += length;
                // 记录断点位置
                if (raf != null) {
                    try {
                        raf.seek(0);
                        raf.writeLong(readCount);
                    } catch (Exception e) {
                        GeckoLogger.warnWithThrowable("gecko-debug-tag", "write break point failed", e);
                    }
                }
            }
            // 下载完成 清除断点记录
            resetBreakpoint(resumeFile, raf);
        } catch (Exception e) {
            throw new RuntimeException("downloadFile failed, code: " + responseCode + ", url:" + url + ", caused by:" + e.getMessage(), e);
        } finally {
            CloseableUtils.closeQuietly(in);
        }
    }

    /**
     * Writes 0 before deleting, so if the delete fails the next download still starts from byte 0.
     */
    private void resetBreakpoint(File resumeFile, RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.seek(0);
                raf.writeLong(0);
            } catch (Exception e) {
                GeckoLogger.warnWithThrowable("gecko-debug-tag", "resume-network-reset:", e);
            }
        }
        if (resumeFile != null && !resumeFile.delete()) {
            GeckoLogger.debug("gecko-debug-tag", "delete break point file failed", resumeFile.getAbsolutePath());
        }
        CloseableUtils.closeQuietly(raf);
    }
}
