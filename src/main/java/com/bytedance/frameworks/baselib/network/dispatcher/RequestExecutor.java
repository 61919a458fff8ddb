/*
 * Routes requests onto five lazily created thread pools by priority and locality. dispatch and
 * dispatchRouted stamp each request with a fresh sequence, send IMMEDIATE to a pool that never
 * queues and LOWEST to a small background pool, and send the rest to the download pool or the
 * normal pool respectively. A positive delay is held as a main-looper message and submitted from
 * handleMsg once it fires. Each pool is first taken from the DefaultDispatcher config's own
 * executors, is otherwise built from the config's sizes, and once set is never replaced.
 */
package com.bytedance.frameworks.baselib.network.dispatcher;

import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class RequestExecutor implements WeakHandler.IHandler {

    private static final int MSG_NORMAL = 0;
    private static final int MSG_DOWNLOAD = 1;

    /**
     * Shared by both dispatch paths; the first request gets 1 and later ones get higher numbers,
     * which gives FIFO order within a priority.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger();

    static RequestExecutor instance = new RequestExecutor();

    private ThreadPoolExecutor immediatePool;
    private ThreadPoolExecutor normalPool;
    private ThreadPoolExecutor downloadPool;
    private ThreadPoolExecutor localPool;
    private ThreadPoolExecutor lowestPool;

    private WeakHandler handler;

    private RequestExecutor() {
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    private static int nextSequence() {
        return sequenceCounter.incrementAndGet();
    }

    private DispatcherConfig getConfig() {
        return DefaultDispatcher.getConfig();
    }

    final synchronized ExecutorService getImmediateExecutor() {
        if (immediatePool == null) {
            immediatePool = getConfig().getApiExecutor();
            if (immediatePool == null) {
                // A SynchronousQueue holds nothing, so each task is handed to an idle thread or to
                // a new one, up to Integer.MAX_VALUE threads; IMMEDIATE work never waits behind
                // other tasks.
                immediatePool =
                    new ThreadPoolExecutor(getConfig().getImmediateCoreSize(), Integer.MAX_VALUE,
                        getConfig().getImmediateKeepAlive(), TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(), new NamedThreadFactory("NetImmediate"));
            }
        }
        return immediatePool;
    }

    final synchronized ExecutorService getNormalExecutor() {
        if (normalPool == null) {
            normalPool = getConfig().getImmediateExecutor();
            if (normalPool == null) {
                // The priority queue is unbounded, so ThreadPoolExecutor never starts threads
                // beyond the core size; waiting requests are taken highest priority first, by
                // their compareTo.
                normalPool = new ThreadPoolExecutor(getConfig().getApiCoreSize(),
                    getConfig().getApiMaxSize(), getConfig().getApiKeepAlive(), TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory("NetNormal"));
                normalPool.allowCoreThreadTimeOut(
                    DefaultDispatcher.getConfig().getAllowCoreTimeout());
            }
        }
        return normalPool;
    }

    private synchronized ExecutorService getDownloadExecutor() {
        if (downloadPool == null) {
            downloadPool = getConfig().getLowPriorityExecutor();
            if (downloadPool == null) {
                downloadPool = new ThreadPoolExecutor(getConfig().getDownloadCoreSize(),
                    getConfig().getDownloadMaxSize(), getConfig().getDownloadKeepAlive(),
                    TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                    new NamedThreadFactory("NetDownload"));
                downloadPool.allowCoreThreadTimeOut(
                    DefaultDispatcher.getConfig().getAllowCoreTimeout());
            }
        }
        return downloadPool;
    }

    private synchronized ExecutorService getLowestExecutor() {
        if (lowestPool == null) {
            lowestPool = getConfig().getBackgroundExecutor();
            if (lowestPool == null) {
                // Core and max sizes are equal and core threads may time out, so the pool shrinks
                // to zero threads after the idle keep-alive.
                lowestPool = new ThreadPoolExecutor(getConfig().getLowestSize(),
                    getConfig().getLowestSize(), getConfig().getIdleKeepAlive(), TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory("NetLowest"));
                lowestPool.allowCoreThreadTimeOut(true);
            }
        }
        return lowestPool;
    }

    private synchronized ExecutorService getLocalExecutor() {
        if (localPool == null) {
            localPool = getConfig().getDownloadExecutor();
            if (localPool == null) {
                // A single thread, so routed local requests are handed on one at a time in
                // priority order.
                localPool = new ThreadPoolExecutor(1, 1, getConfig().getImmediateKeepAlive(),
                    TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                    new NamedThreadFactory("NetLocal"));
            }
        }
        return localPool;
    }

    void dispatch(BaseRequest request) {
        if (request != null && !request.isCancelled()) {
            request.setSequence(nextSequence());
            if (request.getPriority() == IRequest.Priority.IMMEDIATE) {
                getImmediateExecutor().execute(request);
            } else if (request.getPriority() == IRequest.Priority.LOWEST) {
                getLowestExecutor().execute(request);
            } else {
                // Only IMMEDIATE and LOWEST bypass the delay; other priorities with a positive
                // delay are posted to the main looper and reach the pool in handleMsg after that
                // many milliseconds.
                long delay = request.getDelay();
                if (delay > 0) {
                    Message message = Message.obtain();
                    message.what = MSG_DOWNLOAD;
                    message.obj = request;
                    handler.sendMessageDelayed(message, delay);
                } else {
                    // Reads the field rather than the getter, so no queue size is reported until a
                    // submission has built the pool.
                    reportQueueSize(downloadPool, request);
                    getDownloadExecutor().execute(request);
                }
            }
        }
    }

    void dispatchRouted(BaseRequest request) {
        if (request != null && !request.isCancelled()) {
            request.setSequence(nextSequence());
            if (request.isLocal()) {
                // The wrapper, not the request, goes into the local pool's priority queue; its
                // compareTo delegates to the wrapped requests.
                getLocalExecutor().execute(wrapRequest(request));
            } else if (request.getPriority() == IRequest.Priority.IMMEDIATE) {
                getImmediateExecutor().execute(request);
            } else if (request.getPriority() == IRequest.Priority.LOWEST) {
                getLowestExecutor().execute(request);
            } else {
                long delay = request.getDelay();
                if (delay > 0) {
                    Message message = Message.obtain();
                    message.what = MSG_NORMAL;
                    message.obj = request;
                    handler.sendMessageDelayed(message, delay);
                } else {
                    reportQueueSize(normalPool, request);
                    getNormalExecutor().execute(request);
                }
            }
        }
    }

    private RequestWrapper wrapRequest(BaseRequest request) {
        return new RequestWrapper(request) {
            @Override
            public int compareTo(RequestWrapper another) {
                if (this.request != null) {
                    return this.request.compareTo(another.request);
                } else {
                    return 0;
                }
            }

            @Override
            public void run() {
                // The wrapper forwards the request to the immediate or normal pool rather than
                // running it here; isDiscarded is false unless a subclass overrides it.
                if (!this.request.isDiscarded()) {
                    if (this.request.getPriority() == IRequest.Priority.IMMEDIATE) {
                        getImmediateExecutor().execute(this.request);
                    } else {
                        getNormalExecutor().execute(this.request);
                    }
                }
            }
        };
    }

    /**
     * Delivered on the main looper for delayed requests; MSG_DOWNLOAD comes from dispatch and
     * MSG_NORMAL from dispatchRouted, so each request lands in the pool it would have used without
     * a delay.
     */
    @Override public void handleMsg(Message msg) {
        if (msg == null || !(msg.obj instanceof Runnable)) {
            return;
        }
        try {
            switch (msg.what) {
                case MSG_DOWNLOAD:
                    // Both dispatch methods post only BaseRequest objects, so this cast matches
                    // what they sent.
                    reportQueueSize(downloadPool, (BaseRequest) msg.obj);
                    getDownloadExecutor().execute((Runnable) msg.obj);
                    break;
                case MSG_NORMAL:
                    reportQueueSize(normalPool, (BaseRequest) msg.obj);
                    getNormalExecutor().execute((Runnable) msg.obj);
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void reportQueueSize(ThreadPoolExecutor executor, BaseRequest request) {
        // Only PriorityRunnable requests can forward a size; the count is the tasks waiting in the
        // queue, not the running threads.
        if (executor != null && request instanceof PriorityRunnable) {
            ((PriorityRunnable) request).reportQueueSize(executor.getQueue().size());
        }
    }

    /**
     * Captures a request so the local pool's queue can order and run it; subclasses supply both
     * compareTo and run.
     */
    abstract class RequestWrapper implements Comparable<RequestWrapper>, Runnable {
        BaseRequest request;

        public RequestWrapper(BaseRequest request) {
            this.request = request;
        }
    }

    static class NamedThreadFactory implements ThreadFactory {
        private String namePrefix = "ApiExecutor";
        private final AtomicInteger counter = new AtomicInteger(1);

        NamedThreadFactory(String name) {
            if (!TextUtils.isEmpty(name)) {
                namePrefix = name;
            }
        }

        @Override public Thread newThread(Runnable r) {
            // Thread names run prefix#1, prefix#2 and so on, e.g. NetNormal#1; a null or empty
            // name keeps the ApiExecutor prefix.
            String name = namePrefix + "#" + counter.getAndIncrement();
            Thread thread = new Thread(r, name) {
                @Override public void run() {
                    // Set inside run so the lowered priority applies to the pool thread itself
                    // rather than to the thread that created it.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
            thread.setDaemon(false);
            return thread;
        }

    }
}
