/*
 * A process-wide singleton that turns an image URL into a Bitmap through three tiers: an in-memory
 * cache checked right away on the caller's thread, then a disk cache and a network loader used on
 * one background HandlerThread. Each of the three public loaders follows the same path. A memory
 * hit answers at once. A miss posts a task that reads the disk cache and copies any hit into
 * memory; otherwise the task downloads the image. A download that succeeds is written to both
 * caches on the worker thread before the result is posted to the main looper. Each failed download
 * sends an analytics event carrying the URL.
 */
package com.android.ttcjpaysdk.base.imagecache

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.CJPayPerformance
import com.volcengine.zeus.transform.ZeusTransformUtils
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

class ImageLoader private constructor() {
    companion object {
        /**
         * The SYNCHRONIZED lazy makes concurrent first calls to getInstance build one instance, so
         * the process gets one worker HandlerThread.
         */
        private val instanceLazy: Lazy<ImageLoader> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImageLoader()
        }
        
        fun getInstance(): ImageLoader {
            return instanceLazy.value
        }
    }
    
    // 用于处理图片加载相关任务的线程
    private val imageThread = HandlerThread("CJPay ImageLoader Thread").apply {
        // Property initializers run in declaration order, so the thread is started here before the
        // handler below reads its looper; reading it from a thread that was never started would
        // yield no looper.
        CJPayPerformance.getInstance().onModuleInit("com.android.ttcjpaysdk.base.imageloader")
        start()
    }
    
    // 图片加载线程处理器
    private var handler = Handler(imageThread.looper)
    
    // 内存缓存实例，管理应用内存中的图片缓存
    private var memoryCache = MemoryImageCache()
    // 磁盘缓存实例，管理本地存储的图片缓存
    private var diskCache = DiskImageCache()
    // 网络图片加载器，负责从网络下载图片
    private var networkLoader = ImageLoader2()
    
    /**
     * The init block runs after every property initializer, so handler and diskCache already
     * exist. The trim is queued on the same looper, so it runs before any load task posted later.
     */
    init {
        // 在初始化时执行一次缓存清理
        handler.post {
            diskCache.trimCache()
        }
    }

    /**
     * 图片加载回调接口
     * 用于返回图片加载的结果
     */
    interface BitmapCallback {
        /**
         * 图片加载完成的回调方法
         * @param bitmap 加载成功的图片对象
         */
        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    /**
     * 图片加载监听器
     * 提供图片加载过程中的各种状态回调
     */
    interface ImageLoadListener {
        /**
         * 图片加载成功的回调方法
         * @param bitmap 加载成功的图片对象
         */
        fun onSuccess(bitmap: Bitmap?)
        
        /**
         * 图片加载失败的回调方法
         * @param bitmap 可能为null的图片对象
         */
        fun onFailure(bitmap: Bitmap?)
    }

    /**
     * Activity关联的图片回调处理类
     * @param activity 关联的Activity实例
     * @param imageView 需要显示图片的ImageView
     */
    internal class ActivityBitmapCallback(
        activity: Activity?,
        private val imageView: ImageView,
    ) : BitmapCallback {

        /**
         * The given activity passes through two wrapper calls with a fixed plugin name. The
         * property is non-null, so a null result from the outer wrapper fails when the object is
         * built.
         */
        private val activity: Activity = ZeusTransformUtils.wrapperContext2Activity(
            ZeusTransformUtils.wrapperContextForParams(
                activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin"
            ) as Activity?,
            "com.bytedance.minigame.transfer.plugin"
        )

        override fun onBitmapLoaded(bitmap: Bitmap?) {
            // 确保Bitmap有效且Activity未处于finishing状态才设置图片
            if (bitmap?.isRecycled == false && !activity.isFinishing) {
                imageView.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Returns silently when the URL is empty, the wrapped activity is null or the view is null.
     * The activity is checked after wrapping, and ActivityBitmapCallback wraps it again.
     */
    fun loadIntoView(activity: Activity?, url: String?, imageView: ImageView?) {
        val wrappedActivity = ZeusTransformUtils.wrapperContextForParams(
            activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as Activity?
        if (TextUtils.isEmpty(url) || wrappedActivity == null || imageView == null) return
        // 以ActivityBitmapCallback将加载到的图片设置到ImageView
        wrappedActivity?.let { safeActivity -> 
            loadWithCallback(url, ActivityBitmapCallback(safeActivity, imageView)) 
        }
    }

    // 先查内存缓存，未命中时在工作线程中依次查磁盘缓存和网络
    fun loadWithCallback(url: String?, callback: BitmapCallback?) {
        if (TextUtils.isEmpty(url)) return

        // This lookup runs on the caller's thread, and a hit is delivered at once on that same
        // thread. The test `isRecycled == false` fails both when there is no entry and when the
        // cached bitmap is recycled, so either case is sent to the worker.
        var ref: Bitmap? = memoryCache.get(url)
        if (ref?.isRecycled == false) {
            callback?.onBitmapLoaded(ref)
            return
        }

        // The cached reference passed in here is never read; the task overwrites it with the disk
        // result first.
        handler.post(BitmapLoadTask(ref, url, callback))
    }

    /**
     * Same flow as loadWithCallback, but the listener also hears about network failures through
     * onFailure.
     */
    fun loadWithListener(url: String?, callback: ImageLoadListener?) {
        if (TextUtils.isEmpty(url)) return

        var ref: Bitmap? = memoryCache.get(url)
        if (ref?.isRecycled == false) {
            callback?.onSuccess(ref)
            return
        }

        handler.post(ListenerLoadTask(ref, url, callback))
    }

    private inner class ListenerLoadTask(
        private var ref: Bitmap?,
        private val url: String?,
        private val callback: ImageLoadListener?
    ) : Runnable {
        override fun run() {
            // Runs on the worker thread. A disk hit is copied into memory so the next request for
            // this URL returns at once.
            ref = diskCache.get(url)
            if (ref?.isRecycled == false) {
                memoryCache.put(url, ref)

                Handler(Looper.getMainLooper()).post {
                    callback?.onSuccess(ref)
                }

                return
            }

            // onResult may run on any thread, so a success is re-posted to the worker for the
            // cache writes. The main-thread callback is queued only after both writes, so a
            // request made after that callback finds the bitmap in memory.
            networkLoader.loadBitmap(url, object : ImageLoader2.BitmapCallback {
                override fun onResult(bitmap: Bitmap?) {
                    if (bitmap?.isRecycled == false) {
                        handler.post {
                            memoryCache.put(url, bitmap)
                            diskCache.put(url, bitmap)

                            Handler(Looper.getMainLooper()).post {
                                callback?.onSuccess(bitmap)
                            }
                        }
                    } else {
                        // The failure callback always receives null, and the event records only
                        // the URL.
                        Handler(Looper.getMainLooper()).post {
                            callback?.onFailure(null)
                        }
                        val jsonObject = JSONObject().apply {
                            put("url", url)
                        }
                        CJPayCallBackCenter.getInstance().onEvent("wallet_rd_image_loader_failed", jsonObject)
                    }
                }
            })
        }
    }

    /**
     * The cache lookup uses only the URL; filePath plays no part in it and is passed back
     * unchanged to both callbacks. Example: two calls with the same URL and different paths share
     * one cache entry.
     */
    fun loadWithPath(url: String?, filePath: String?, callback: PathBitmapCallback?) {
        if (TextUtils.isEmpty(url)) return

        var ref: Bitmap? = memoryCache.get(url)
        if (ref?.isRecycled == false) {
            callback?.onSuccess(ref, filePath)
            return
        }

        handler.post(PathLoadTask(ref, url, callback, filePath))
    }

    private inner class PathLoadTask(
        private var ref: Bitmap?,
        private val url: String?,
        private val callback: PathBitmapCallback?,
        private val filePath: String?
    ) : Runnable {
        override fun run() {
            // Same disk-then-network order as ListenerLoadTask, with filePath passed along to the
            // callback.
            ref = diskCache.get(url)
            if (ref?.isRecycled == false) {
                memoryCache.put(url, ref)

                Handler(Looper.getMainLooper()).post {
                    callback?.onSuccess(ref, filePath)
                }

                return
            }

            networkLoader.loadBitmap(url, object : ImageLoader2.BitmapCallback {
                override fun onResult(bitmap: Bitmap?) {
                    if (bitmap?.isRecycled == false) {
                        handler.post {
                            memoryCache.put(url, bitmap)
                            diskCache.put(url, bitmap)

                            Handler(Looper.getMainLooper()).post {
                                callback?.onSuccess(bitmap, filePath)
                            }
                        }
                    } else {
                        // The null bitmap and the original filePath go to onFailure on the main
                        // looper before the failure event is sent.
                        Handler(Looper.getMainLooper()).post {
                            callback?.onFailure(null, filePath)
                        }
                        val jsonObject = JSONObject().apply {
                            put("url", url)
                        }
                        CJPayCallBackCenter.getInstance().onEvent("wallet_rd_image_loader_failed", jsonObject)
                    }
                }
            })
        }
    }

    /**
     * Task behind loadWithCallback and loadIntoView.
     */
    private inner class BitmapLoadTask(
        private var ref: Bitmap?,
        private val url: String?,
        private val callback: BitmapCallback?
    ) : Runnable {
        override fun run() {
            // A disk hit is copied into memory and then delivered to the callback on the main
            // looper.
            ref = diskCache.get(url)
            if (ref?.isRecycled == false) {
                memoryCache.put(url, ref)

                Handler(Looper.getMainLooper()).post {
                    callback?.onBitmapLoaded(ref)
                }

                return
            }

            networkLoader.loadBitmap(url, object : ImageLoader2.BitmapCallback {
                override fun onResult(bitmap: Bitmap?) {
                    // Unlike the other two tasks, a failed download never calls the callback; only
                    // the analytics event is sent, so an ImageView loaded through loadIntoView
                    // keeps its current image.
                    if (bitmap?.isRecycled == false) {
                        handler.post {
                            memoryCache.put(url, bitmap)
                            diskCache.put(url, bitmap)

                            Handler(Looper.getMainLooper()).post {
                                callback?.onBitmapLoaded(bitmap)
                            }
                        }
                    } else {
                        //加载失败后的统计
                        val jsonObject = JSONObject().apply {
                            put("url", url)
                        }
                        CJPayCallBackCenter.getInstance().onEvent("wallet_rd_image_loader_failed", jsonObject)
                    }
                }
            })
        }
    }

    /**
     * 带路径的图片加载响应
     */
    interface PathBitmapCallback {
        /**
         * path is the filePath given to loadWithPath, passed back as it was and never read by the
         * loader.
         */
        fun onSuccess(bitmap: Bitmap?, path: String?)
        fun onFailure(bitmap: Bitmap?, path: String?)
    }
}
