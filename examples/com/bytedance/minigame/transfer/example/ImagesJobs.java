package com.bytedance.minigame.transfer.example;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bytedance.fresco.cloudcontrol.CloudControl;
import com.bytedance.fresco.cloudcontrol.InitConfig;
import com.cydetia.imagepipeline.IImagePipelineOutService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.blur.BlurDecodeOptions;
import com.facebook.imagepipeline.blur.BlurHashDecodeTask;
import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;
import com.facebook.imagepipeline.core.FileCacheFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.executor.BitmapConfigSupplier;
import com.facebook.imagepipeline.executor.DefaultDiskCacheParamsProvider;
import com.facebook.imagepipeline.executor.DefaultExecutorSupplier;
import com.facebook.imagepipeline.executor.DiskCacheEnabledSupplier;
import com.facebook.imagepipeline.executor.DiskCacheFactory;
import com.facebook.imagepipeline.executor.DownsampleEnabledSupplier;
import com.facebook.imagepipeline.executor.ExecutorSupplier;
import com.facebook.imagepipeline.executor.ExecutorSupplierSupplier;
import com.facebook.imagepipeline.executor.FileCacheFactorySupplier;
import com.facebook.imagepipeline.executor.ImageDecoderSupplier;
import com.facebook.imagepipeline.executor.ImageTranscoderTypeSupplier;
import com.facebook.imagepipeline.executor.MemoryCacheParamsSupplier;
import com.facebook.imagepipeline.executor.MemoryChunkTypeSupplier;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ss.android.ugc.aweme.framework.services.ServiceHub;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import localserver.CertEndpoints;
import localserver.ImagesEndpoints;

/**
 * The images part's jobs, as the host does them: it hands the plug-in its image service (the
 * pipeline settings the plug-in's config bridge reads), starts the image pipeline from what
 * the bridge serves, on the plug-in's executor pools and disk cache factory, decodes a
 * BlurHash placeholder, and starts the image SDK's cloud control.
 */
public final class ImagesJobs {

    private ImagesJobs() {
    }

    /** The host's image service: each getter answers the value held under its property name. */
    static void registerHostImageService(Map<String, Object> values) {
        IImagePipelineOutService service = (IImagePipelineOutService) Proxy.newProxyInstance(
                IImagePipelineOutService.class.getClassLoader(), new Class<?>[]{IImagePipelineOutService.class},
                (proxy, method, args) -> {
                    String name = method.getName().replaceFirst("^(get|is)(.)", "$2");
                    return values.get(Character.toLowerCase(name.charAt(0)) + name.substring(1));
                });
        ServiceHub.getInstance().register(IImagePipelineOutService.class, () -> service);
    }

    /** The host's image service and the pipeline it starts from what the config bridge serves. */
    public static ImagePipelineConfig startPipeline(Application app) {
        Map<String, Object> values = new HashMap<>();
        values.put("context", app);
        values.put("bitmapConfig", Bitmap.Config.RGB_565);
        values.put("downsampleEnabled", true);
        // No native image library on this device: Java memory chunks and the Java transcoder.
        values.put("memoryChunkType", MemoryChunkType.BUFFER_MEMORY);
        values.put("imageTranscoderType", ImageTranscoderType.JAVA_TRANSCODER);
        // Nor does its bitmap factory decode into a reused bitmap: each image gets a new one.
        values.put("imageDecoder", (ImageDecoder) (image, length, quality, options) -> new CloseableStaticBitmap(
                BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(), quality,
                image.getRotationAngle()));
        // The pipeline runs on the plug-in's executor pools, and its disk caches are built by the
        // plug-in's disk cache factory.
        values.put("executorSupplier", new DefaultExecutorSupplier(Runtime.getRuntime().availableProcessors()));
        values.put("fileCacheFactory", (FileCacheFactory) new DiskCacheFactory(new DefaultDiskCacheParamsProvider())::createDiskCache);
        values.put("memoryCacheParams", new DefaultBitmapMemoryCacheParamsSupplier(
                (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)));
        registerHostImageService(values);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(app)
                .setBitmapsConfig(BitmapConfigSupplier.INSTANCE.invoke())
                .setDownsampleEnabled(Boolean.TRUE.equals(DownsampleEnabledSupplier.INSTANCE.invoke()))
                .setBitmapMemoryCacheParamsSupplier(MemoryCacheParamsSupplier.INSTANCE.invoke())
                .setMemoryChunkType(MemoryChunkTypeSupplier.INSTANCE.invoke())
                .setImageTranscoderType(ImageTranscoderTypeSupplier.INSTANCE.invoke())
                .setImageDecoder(ImageDecoderSupplier.INSTANCE.invoke())
                .setFileCacheFactory(FileCacheFactorySupplier.INSTANCE.invoke())
                .setExecutorSupplier(frescoExecutors(ExecutorSupplierSupplier.INSTANCE.invoke()))
                .build();
        Fresco.initialize(app, config);
        return config;
    }

    /** Fresco's executor supplier over the plug-in's pools; delayed work gets its own thread. */
    static com.facebook.imagepipeline.core.ExecutorSupplier frescoExecutors(ExecutorSupplier pools) {
        ScheduledExecutorService scheduled = Executors.newSingleThreadScheduledExecutor();
        return new com.facebook.imagepipeline.core.ExecutorSupplier() {
            public Executor forLocalStorageRead() {
                return pools.getIoBoundExecutor();
            }

            public Executor forLocalStorageWrite() {
                return pools.getBackgroundIoExecutor();
            }

            public Executor forDecode() {
                return pools.getDecodeExecutor();
            }

            public Executor forBackgroundTasks() {
                return pools.getBackgroundExecutor();
            }

            public ScheduledExecutorService scheduledExecutorServiceForBackgroundTasks() {
                return scheduled;
            }

            public Executor forLightweightBackgroundTasks() {
                return pools.getLightweightBackgroundExecutor();
            }

            public Executor forThumbnailProducer() {
                return pools.getBackgroundIoExecutor();
            }
        };
    }

    /** The pipeline starts from what the bridge serves; an image goes into its disk cache. */
    public static String pipeline() throws Exception {
        StartJobs.start();
        ImagePipelineConfig config = startPipeline(RuntimeEnvironment.getApplication());
        // An image from the server goes into the pipeline's main disk cache.
        CertEndpoints.RESOURCES.put("tile.png", CertJobs.png(16, 16));
        DataSource<Void> prefetch = Fresco.getImagePipeline().prefetchToDiskCache(
                ImageRequest.fromUri("https://api.example/cert/resource/tile.png"), null);
        // The prefetch finishes once the image is staged; the write to disk follows on its own executor.
        for (int i = 0; i < 200 && (!prefetch.isFinished()
                || !prefetch.hasFailed() && Fresco.getImagePipelineFactory().getMainFileCache().getCount() <= 0); i++) {
            Thread.sleep(50);
        }
        return "pipeline started: bitmaps " + Fresco.getImagePipeline().getConfig().getBitmapConfig()
                + ", downsample " + config.isDownsampleEnabled()
                + ", disk cache flag " + DiskCacheEnabledSupplier.INSTANCE.invoke()
                + "; prefetched " + !prefetch.hasFailed() + ", disk cache holds "
                + Fresco.getImagePipelineFactory().getMainFileCache().getCount();
    }

    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("image-pipeline", ImagesJobs::pipeline);
        jobs.put("blurhash", () -> {
            StartJobs.start();
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            java.util.concurrent.atomic.AtomicReference<Bitmap> decoded = new java.util.concurrent.atomic.AtomicReference<>();
            new BlurHashDecodeTask("LEHV6nWB2yk8pyo0adR*.7kCMdnj", new BlurDecodeOptions(32, 20), bitmap -> {
                decoded.set(bitmap);
                done.countDown();
            });
            done.await(10, java.util.concurrent.TimeUnit.SECONDS);
            Bitmap bitmap = decoded.get();
            return bitmap == null ? "no bitmap" : "decoded " + bitmap.getWidth() + "x" + bitmap.getHeight()
                    + ", centre #" + Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        });
        jobs.put("cloud-control", () -> {
            StartJobs.start();
            Application app = RuntimeEnvironment.getApplication();
            ImagesEndpoints.SETTINGS.put("1128", new JSONObject().put("enable_http2", "1")
                    .put("upload_hosts", "log.analytics.example,rtlog.analytics.example"));
            CloudControl.init(new InitConfig(app, "1128", "1.0.0", 1));
            for (int i = 0; i < 50 && CloudControl.getUploadHosts() == null; i++) {
                Thread.sleep(100);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            return "pulled " + ImagesEndpoints.PULLS.size() + " time(s); http2 " + CloudControl.isHttp2Enabled()
                    + ", upload hosts " + java.util.Arrays.toString(CloudControl.getUploadHosts());
        });
    }
}
