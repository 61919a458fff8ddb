/*
 * Plays short sound effects from app assets through a SoundPool that holds a single stream, and
 * reads an asset's duration. The first playAsset call for a file name loads it and caches the
 * sample id, and the load-complete listener then starts playback. Later calls for that name play
 * the cached id at once. The id of the last started stream is kept so that stop() can halt it, and
 * release() frees the pool and empties the cache.
 */
package com.ss.android.bytedcert.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundEffectPlayer {
    /**
     * Maps an asset file name to the sample id returned by SoundPool.load; the entry is added as
     * soon as loading is requested.
     */
    private final Map<String, Integer> loadedSounds = new HashMap<>();
    private final SoundPool soundPool;
    /**
     * Stream id of the most recently started playback, written both by the load listener and by
     * the cached path; stop() halts only this stream.
     */
    private int streamId;

    private SoundEffectPlayer(SoundPool pool) {
        soundPool = pool;

        // a freshly loaded sample is played as soon as loading completes
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Arguments: volume 1 on both channels, priority 0, loop 0 so it plays once, rate
                // 1 for normal speed.
                streamId = soundPool.play(sampleId, 1, 1, 0, 0, 1);
            }
        });
    }

    /**
     * Both branches cap the pool at one stream, so starting a new sound can stop the one already
     * playing; API 21+ uses the builder with media attributes.
     */
    public static SoundEffectPlayer create() {
        SoundPool pool;
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            pool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        return new SoundEffectPlayer(pool);
    }

    public void playAsset(Context context, String fileName) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (soundPool != null) {
            Object sound = loadedSounds.get(fileName);
            // A cached name is played directly; an unknown name is only loaded here and is played
            // later by the load listener.
            if (sound != null) {
                streamId = soundPool.play((Integer) ZeusTransformUtils.preCheckCast(sound, Integer.class,
                        "com.bytedance.minigame.transfer.plugin"), 1, 1, 0, 0, 1);
            } else {
                try {
                    // openFd throws IOException for a missing or compressed asset; the exception
                    // is swallowed and nothing is cached, so the next call tries to load again.
                    int id = soundPool.load(context.getAssets().openFd(fileName), 0);
                    loadedSounds.put(fileName, id);
                } catch (IOException e) {
                }
            }
        }

    }

    public void stop() {
        if (soundPool != null) {
            soundPool.stop(streamId);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }

        loadedSounds.clear();
    }

    public static long getAssetDuration(Context appContext, String assetFilePath) {
        appContext = (Context) ZeusTransformUtils.wrapperContextForParams(appContext, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            android.content.res.AssetFileDescriptor afd = appContext.getAssets().openFd(assetFilePath);
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor can be closed here because the retriever already holds the data
            // source.
            afd.close();
            String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is a duration in milliseconds; a missing value or any exception
            // yields 0.
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Release runs on every path, and the catch is needed because release is declared
                // to throw IOException.
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }

}
