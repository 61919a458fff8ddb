/*
 * Pipeline step that takes the address and package from UpdateTask and writes the package to disk.
 * configure must run before process, because process reads config for the root directory and the
 * network client. Each chunk opens the target file, seeks to its position and writes, so chunks
 * land at their offsets whatever order they come in.
 */
package com.bytedance.geckox.interceptors;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.geckox.GeckoDebugInfo;
import com.bytedance.geckox.buffer.impl.PositionedBuffer;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.pipeline.Interceptor;
import com.bytedance.pipeline.InterceptorChain;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Downloads the package through the updater's client (which resumes an interrupted download) into
 * root/accessKey/channel/version/package.bin. It hands the package on first, so the listeners of
 * this step find it whatever the download's outcome, then downloads it.
 */
public class DownloadTask extends Interceptor<Pair<Uri, UpdatePackage>, Pair<Uri, UpdatePackage>> {
    private GeckoDebugInfo config;

    @Override
    public void configure(Object... args) {
        super.configure(args);
        // args[0] must be the GeckoDebugInfo.
        config = (GeckoDebugInfo) ZeusTransformUtils.preCheckCast(args[0], GeckoDebugInfo.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public Object process(InterceptorChain<Pair<Uri, UpdatePackage>> chain, Pair<Uri, UpdatePackage> input) {
        chain = (InterceptorChain<Pair<Uri, UpdatePackage>>) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class,
                "com.bytedance.minigame.transfer.plugin");
        UpdatePackage pkg = input.second;
        // For example, root /data/g, access key k, channel c and version 7 give
        // /data/g/k/c/7/package.bin. A null access key would appear as "null" in the path.
        final File target = new File(config.getRootDir(), pkg.getAccessKey() + File.separator + pkg.getChannel()
                + File.separator + pkg.getVersion() + File.separator + "package.bin");
        // If the directories cannot be created, the failure only shows when write first opens the
        // file.
        target.getParentFile().mkdirs();
        // The later steps run here, before any byte is downloaded. Their result is kept and
        // returned after the download.
        Object handedOn = chain.proceed(input);
        // The download runs synchronously on this thread. With DefaultNetworkClient, a failure
        // arrives as a RuntimeException, which leaves process after the later steps have already
        // run.
        config.getNetClient().downloadTo(input.first.toString(), pkg.getSize(), new PositionedBuffer() {
            @Override
            public void write(long position, byte[] buffer, int offset, int length) throws IOException {
                // Mode "rw" creates the file if it is absent and keeps its existing bytes, so
                // earlier chunks are not truncated.
                try (RandomAccessFile file = new RandomAccessFile(target, "rw")) {
                    file.seek(position);
                    file.write(buffer, offset, length);
                }
            }

            @Override
            public void flush() {
            }
        });
        return handedOn;
    }
}
