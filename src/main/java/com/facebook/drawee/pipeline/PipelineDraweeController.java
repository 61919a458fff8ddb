/*
 * Loads pipeline images for a drawee view and turns them into drawables. initialize or
 * initializeWithRequest binds a supplier, cache key and factories, and buk returns whatever data
 * source that supplier yields. Each image reference is converted by createDrawable, which tries
 * the image itself, then the per-binding factories, then the fallback factories, then the default
 * factory. getCachedImage probes up to three memory caches with the cache key. Origin and request
 * listeners sit in fields guarded by this object's monitor, and getRequestListener merges them for
 * onFinalImageSet. When the debug flag is set, updateDebugOverlay keeps an overlay in step with
 * the current image.
 */
package com.facebook.drawee.pipeline;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.facebook.common.f.k;
import com.facebook.common.f.l;
import com.facebook.common.f.o;
import com.facebook.common.time.AwakeTimeSinceBootClock;
import com.facebook.drawee.a.a.b.i;
import com.facebook.drawee.drawable.r;
import com.facebook.drawee.drawable.s;
import com.facebook.imagepipeline.config.w;
import com.facebook.imagepipeline.executor.m;
import com.facebook.imagepipeline.image.ColorCalculator;
import com.facebook.imagepipeline.request.ImageRequest;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;

public class PipelineDraweeController extends com.facebook.drawee.controller.a_2 {
    /**
     * Passed as the tag to the logging calls in buk and updateDebugOverlay.
     */
    private static final Class<?> logTag = PipelineDraweeController.class;
    /**
     * Key for the memory-cache lookups in getCachedImage and for the comparison in a(). It is set
     * on each initialize, and getCachedImage stores back the value returned by
     * com.facebook.imagepipeline.d.d_2.o.
     */
    private com.facebook.cache.common.c_2 cacheKey;
    @javax.annotation.h
    private com.facebook.common.f.g<com.facebook.imagepipeline.h.a_2> drawableFactories;
    /**
     * Replaced on every initialize; buk calls get() on it directly, so it must be set before the
     * first fetch.
     */
    private o<com.facebook.datasource.c_2<com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e>>> dataSourceSupplier;
    /**
     * While false, updateDebugOverlay returns at once, so no overlay or origin tracker is created.
     */
    private boolean drawDebugOverlay;
    @javax.annotation.h
    private i imagePerfListener;
    @javax.annotation.h
    private Set<com.facebook.imagepipeline.k.d_2> requestListeners;
    @javax.annotation.h
    private com.facebook.drawee.a.a.b.d_2 imageOriginListener;
    /**
     * Created together with the debug overlay. It is registered as origin listener whenever that
     * slot is empty, and its bus() value is passed to the overlay.
     */
    private com.facebook.drawee.a.a.a.a_2 imageOriginTracker;
    private final Resources mResources;
    /**
     * Last resort in createDrawable: a b_2 built from the resources and the factory passed to the
     * constructor.
     */
    private final com.facebook.imagepipeline.h.a_2 drawableFactory;
    @javax.annotation.h
    private final com.facebook.common.f.g<com.facebook.imagepipeline.h.a_2> fallbackDrawableFactories;
    @javax.annotation.h
    private final w<com.facebook.cache.common.c_2, com.facebook.imagepipeline.image.e> memoryCache;
    @javax.annotation.h
    private final w<com.facebook.cache.common.c_2, com.facebook.imagepipeline.image.e> smallMemoryCache;
    @javax.annotation.h
    private final w<com.facebook.cache.common.c_2, com.facebook.imagepipeline.image.e> largeMemoryCache;

    /**
     * This and the following overrides cast the superclass's untyped image to a reference and
     * forward it to the typed public methods below.
     */
    @Override // com.facebook.drawee.controller.a_2
    public void C(String id, Object image) {
        onFinalImageSet(id, (com.facebook.common.j.a_2) ZeusTransformUtils.preCheckCast(image, com.facebook.common.j.a_2.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Lets the superclass try a memory-cache hit; null means no cache held a usable image.
     */
    @Override // com.facebook.drawee.controller.a_2
    public Object bun() {
        return getCachedImage();
    }

    @Override // com.facebook.drawee.controller.a_2
    public void dR(@javax.annotation.h Object image) {
        closeReference((com.facebook.common.j.a_2) ZeusTransformUtils.preCheckCast(image, com.facebook.common.j.a_2.class, "com.bytedance.minigame.transfer.plugin"));
    }

    @Override // com.facebook.drawee.controller.a_2
    public int dS(@javax.annotation.h Object image) {
        return getImageSizeBytes((com.facebook.common.j.a_2) ZeusTransformUtils.preCheckCast(image, com.facebook.common.j.a_2.class, "com.bytedance.minigame.transfer.plugin"));
    }

    @Override // com.facebook.drawee.controller.a_2
    public Object dT(Object image) {
        return getImageInfo((com.facebook.common.j.a_2) ZeusTransformUtils.preCheckCast(image, com.facebook.common.j.a_2.class, "com.bytedance.minigame.transfer.plugin"));
    }

    @Override // com.facebook.drawee.controller.a_2
    public Drawable dU(Object image) {
        return createDrawable((com.facebook.common.j.a_2) ZeusTransformUtils.preCheckCast(image, com.facebook.common.j.a_2.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Only the executor reaches the superclass, which gets null for its last two arguments. The
     * small and large caches are chosen once here, so later changes to the m.bDL() switches can
     * only disable their use in getCachedImage. If bAH() is false now and true later, the small
     * cache stays null and is skipped. If it is true now and false later, the field is set but the
     * runtime check skips it.
     */
    public PipelineDraweeController(Resources resources, com.facebook.drawee.components.a_2 draweeComponent, com.facebook.imagepipeline.h.a_2 innerDrawableFactory, Executor executor, @javax.annotation.h w<com.facebook.cache.common.c_2, com.facebook.imagepipeline.image.e> cache, @javax.annotation.h com.facebook.common.f.g<com.facebook.imagepipeline.h.a_2> fallbackFactories) {
        super(draweeComponent, (Executor) ZeusTransformUtils.wrapperContextForParams(executor, Executor.class, "com.bytedance.minigame.transfer.plugin"), null, null);
        com.facebook.imagepipeline.h.a_2 wrappedFactory = (com.facebook.imagepipeline.h.a_2) ZeusTransformUtils.wrapperContextForParams(innerDrawableFactory, com.facebook.imagepipeline.h.a_2.class, "com.bytedance.minigame.transfer.plugin");
        w<com.facebook.cache.common.c_2, com.facebook.imagepipeline.image.e> wrappedCache = (w) ZeusTransformUtils.wrapperContextForParams(cache, w.class, "com.bytedance.minigame.transfer.plugin");
        this.mResources = resources;
        // Resources and the wrapped factory are both handed to b_2, which serves as the default
        // factory.
        this.drawableFactory = new b_2(resources, wrappedFactory);
        this.fallbackDrawableFactories = fallbackFactories;
        this.memoryCache = wrappedCache;
        if (m.bDL().bAH()) {
            this.smallMemoryCache = m.bDL().bDT();
        } else {
            this.smallMemoryCache = null;
        }
        if (m.bDL().bAE()) {
            this.largeMemoryCache = m.bDL().bDU();
        } else {
            this.largeMemoryCache = null;
        }
    }

    public static void logPerfStats(int kind, long start, long end) {
        com.facebook.drawee.b.a_2.c(kind, start, end);
    }

    public static void setOverlayScale(float scale) {
        com.facebook.drawee.b.a_2.aX(scale);
    }

    /**
     * The eleven flags are forwarded in the same order, so callers must match the positions of
     * b.a_2.b's parameters.
     */
    public static void setDebugOverlayFlags(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11) {
        com.facebook.drawee.b.a_2.b(flag1, flag2, flag3, flag4, flag5, flag6, flag7, flag8, flag9, flag10, flag11);
    }

    public static void setDebugLogging(boolean enabled) {
        com.facebook.drawee.b.a_2.li(enabled);
    }

    /**
     * Rebinds the controller: the superclass receives the id and caller context first, then the
     * supplier, key and factories are stored. The origin slot is cleared before the overlay
     * refresh, so with the debug overlay on, updateDebugOverlay re-adds the tracker. The caller's
     * listener is then added on top and wrapped together with the tracker in a new a_2.
     */
    public void initialize(o<com.facebook.datasource.c_2<com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e>>> supplier, String id, com.facebook.cache.common.c_2 key, Object callerContext, @javax.annotation.h com.facebook.common.f.g<com.facebook.imagepipeline.h.a_2> factories, @javax.annotation.h com.facebook.drawee.a.a.b.d_2 originListener) {
        o wrappedSupplier = (o) ZeusTransformUtils.wrapperContextForParams(supplier, o.class, "com.bytedance.minigame.transfer.plugin");
        com.facebook.cache.common.c_2 wrappedKey = (com.facebook.cache.common.c_2) ZeusTransformUtils.wrapperContextForParams(key, com.facebook.cache.common.c_2.class, "com.bytedance.minigame.transfer.plugin");
        com.facebook.drawee.a.a.b.d_2 wrappedOriginListener = (com.facebook.drawee.a.a.b.d_2) ZeusTransformUtils.wrapperContextForParams(originListener, com.facebook.drawee.a.a.b.d_2.class, "com.bytedance.minigame.transfer.plugin");
        // aZ and vD are called as a pair under the same bJj() check, bracketing the rebinding.
        if (com.facebook.imagepipeline.n.b_2.bJj()) {
            com.facebook.imagepipeline.n.b_2.aZ("PipelineDraweeController#initialize");
        }
        super.F(id, callerContext);
        setDataSourceSupplier(wrappedSupplier);
        this.cacheKey = wrappedKey;
        setDrawableFactories(factories);
        clearImageOriginListener();
        updateDebugOverlay((com.facebook.imagepipeline.image.e) null);
        addImageOriginListener(wrappedOriginListener);
        if (com.facebook.imagepipeline.n.b_2.bJj()) {
            com.facebook.imagepipeline.n.b_2.vD();
        }
    }

    /**
     * Same sequence as initialize, except that the superclass also receives the ImageRequest,
     * through a() instead of F().
     */
    public void initializeWithRequest(o<com.facebook.datasource.c_2<com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e>>> supplier, String id, com.facebook.cache.common.c_2 key, Object callerContext, @javax.annotation.h com.facebook.common.f.g<com.facebook.imagepipeline.h.a_2> factories, @javax.annotation.h com.facebook.drawee.a.a.b.d_2 originListener, ImageRequest imageRequest) {
        o wrappedSupplier = (o) ZeusTransformUtils.wrapperContextForParams(supplier, o.class, "com.bytedance.minigame.transfer.plugin");
        com.facebook.cache.common.c_2 wrappedKey = (com.facebook.cache.common.c_2) ZeusTransformUtils.wrapperContextForParams(key, com.facebook.cache.common.c_2.class, "com.bytedance.minigame.transfer.plugin");
        com.facebook.drawee.a.a.b.d_2 wrappedOriginListener = (com.facebook.drawee.a.a.b.d_2) ZeusTransformUtils.wrapperContextForParams(originListener, com.facebook.drawee.a.a.b.d_2.class, "com.bytedance.minigame.transfer.plugin");
        if (com.facebook.imagepipeline.n.b_2.bJj()) {
            com.facebook.imagepipeline.n.b_2.aZ("PipelineDraweeController#initialize");
        }
        super.a(id, callerContext, imageRequest);
        setDataSourceSupplier(wrappedSupplier);
        this.cacheKey = wrappedKey;
        setDrawableFactories(factories);
        clearImageOriginListener();
        updateDebugOverlay((com.facebook.imagepipeline.image.e) null);
        addImageOriginListener(wrappedOriginListener);
        if (com.facebook.imagepipeline.n.b_2.bJj()) {
            com.facebook.imagepipeline.n.b_2.vD();
        }
    }

    /**
     * Each call first calls reset() on any existing i, and a null argument stops there, leaving
     * the object in place. A non-null listener creates the i on first use, built from the
     * awake-since-boot clock and this controller, then gets added and enabled.
     */
    public synchronized void setImagePerfListener(@javax.annotation.h com.facebook.drawee.a.a.b.h perfListener) {
        com.facebook.drawee.a.a.b.h wrappedPerfListener = (com.facebook.drawee.a.a.b.h) ZeusTransformUtils.wrapperContextForParams(perfListener, com.facebook.drawee.a.a.b.h.class, "com.bytedance.minigame.transfer.plugin");
        i currentListener = this.imagePerfListener;
        if (currentListener != null) {
            currentListener.reset();
        }
        if (wrappedPerfListener != null) {
            if (this.imagePerfListener == null) {
                this.imagePerfListener = new i(AwakeTimeSinceBootClock.get(), this);
            }
            this.imagePerfListener.c(wrappedPerfListener);
            this.imagePerfListener.setEnabled(true);
        }
    }

    /**
     * Takes effect on the next updateDebugOverlay call. That happens on initialize, on a supplier
     * change, in setHierarchy and in createDrawable.
     */
    public void setDrawDebugOverlay(boolean drawDebugOverlay) {
        this.drawDebugOverlay = drawDebugOverlay;
    }

    /**
     * Replaced on each initialize; null makes createDrawable skip straight to the fallback
     * factories.
     */
    public void setDrawableFactories(@javax.annotation.h com.facebook.common.f.g<com.facebook.imagepipeline.h.a_2> drawableFactories) {
        this.drawableFactories = drawableFactories;
    }

    /**
     * Backed by a HashSet, so a listener equal to one already present is not added a second time.
     */
    public synchronized void addRequestListener(com.facebook.imagepipeline.k.d_2 requestListener) {
        com.facebook.imagepipeline.k.d_2 wrappedListener = (com.facebook.imagepipeline.k.d_2) ZeusTransformUtils.wrapperContextForParams(requestListener, com.facebook.imagepipeline.k.d_2.class, "com.bytedance.minigame.transfer.plugin");
        if (this.requestListeners == null) {
            this.requestListeners = new HashSet();
        }
        this.requestListeners.add(wrappedListener);
    }

    /**
     * Does nothing if no listener was ever added, since the set is still null.
     */
    public synchronized void removeRequestListener(com.facebook.imagepipeline.k.d_2 requestListener) {
        com.facebook.imagepipeline.k.d_2 wrappedListener = (com.facebook.imagepipeline.k.d_2) ZeusTransformUtils.wrapperContextForParams(requestListener, com.facebook.imagepipeline.k.d_2.class, "com.bytedance.minigame.transfer.plugin");
        Set<com.facebook.imagepipeline.k.d_2> set = this.requestListeners;
        if (set == null) {
            return;
        }
        set.remove(wrappedListener);
    }

    /**
     * With the slot empty, the new listener is stored directly. With one listener set, both go
     * into a new com.facebook.drawee.a.a.b.a_2, which then occupies the slot. Once the slot holds
     * an a_2, later listeners are passed to its a().
     */
    public synchronized void addImageOriginListener(com.facebook.drawee.a.a.b.d_2 originListener) {
        com.facebook.drawee.a.a.b.d_2 wrappedListener = (com.facebook.drawee.a.a.b.d_2) ZeusTransformUtils.wrapperContextForParams(originListener, com.facebook.drawee.a.a.b.d_2.class, "com.bytedance.minigame.transfer.plugin");
        if (ZeusTransformUtils.instanceOf(this.imageOriginListener, com.facebook.drawee.a.a.b.a_2.class)) {
            ((com.facebook.drawee.a.a.b.a_2) ZeusTransformUtils.preCheckCast(this.imageOriginListener, com.facebook.drawee.a.a.b.a_2.class, "com.bytedance.minigame.transfer.plugin")).a(wrappedListener);
        } else {
            com.facebook.drawee.a.a.b.d_2 currentListener = this.imageOriginListener;
            if (currentListener != null) {
                this.imageOriginListener = new com.facebook.drawee.a.a.b.a_2(currentListener, wrappedListener);
            } else {
                this.imageOriginListener = wrappedListener;
            }
        }
    }

    /**
     * When the slot holds an a_2, removal goes to its b(). Otherwise the slot is cleared only if
     * it holds the very same instance, so removing some other listener leaves it untouched.
     */
    public synchronized void removeImageOriginListener(com.facebook.drawee.a.a.b.d_2 originListener) {
        com.facebook.drawee.a.a.b.d_2 wrappedListener = (com.facebook.drawee.a.a.b.d_2) ZeusTransformUtils.wrapperContextForParams(originListener, com.facebook.drawee.a.a.b.d_2.class, "com.bytedance.minigame.transfer.plugin");
        if (ZeusTransformUtils.instanceOf(this.imageOriginListener, com.facebook.drawee.a.a.b.a_2.class)) {
            ((com.facebook.drawee.a.a.b.a_2) ZeusTransformUtils.preCheckCast(this.imageOriginListener, com.facebook.drawee.a.a.b.a_2.class, "com.bytedance.minigame.transfer.plugin")).b(wrappedListener);
        } else {
            com.facebook.drawee.a.a.b.d_2 currentListener = this.imageOriginListener;
            if (currentListener == wrappedListener) {
                this.imageOriginListener = null;
            }
        }
    }

    /**
     * Drops the whole chain at once, including the debug tracker; initialize relies on this so no
     * listener carries over from the previous binding.
     */
    public void clearImageOriginListener() {
        synchronized (this) {
            imageOriginListener = null;
        }
    }

    /**
     * Passing null to updateDebugOverlay resets the overlay's image fields, so it does not keep
     * showing the previous supplier's image.
     */
    private void setDataSourceSupplier(o<com.facebook.datasource.c_2<com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e>>> supplier) {
        this.dataSourceSupplier = (o) ZeusTransformUtils.wrapperContextForParams(supplier, o.class, "com.bytedance.minigame.transfer.plugin");
        updateDebugOverlay((com.facebook.imagepipeline.image.e) null);
    }

    public Resources getResources() {
        return this.mResources;
    }

    public com.facebook.cache.common.c_2 getCacheKey() {
        return this.cacheKey;
    }

    /**
     * Builds a new listener on every call. With neither kind present it returns null, and with
     * only the origin listener an e wrapping it. With registered listeners it returns a c_2 over
     * the set, plus that e when one exists.
     */
    @javax.annotation.h
    public synchronized com.facebook.imagepipeline.k.d_2 getRequestListener() {
        com.facebook.drawee.a.a.b.e originRequestListener = null;
        if (this.imageOriginListener != null) {
            originRequestListener = new com.facebook.drawee.a.a.b.e(getId(), this.imageOriginListener);
        }
        Set<com.facebook.imagepipeline.k.d_2> set = this.requestListeners;
        if (set != null) {
            // Combine the registered listeners with the origin listener, if any.
            com.facebook.imagepipeline.k.c_2 forwardingListener = new com.facebook.imagepipeline.k.c_2(set);
            if (originRequestListener != null) {
                forwardingListener.a(originRequestListener);
            }
            return forwardingListener;
        }
        return originRequestListener;
    }

    /**
     * Returns whatever the current supplier's get() yields; the identity hash in the log line
     * tells controllers apart.
     */
    @Override // com.facebook.drawee.controller.a_2
    public com.facebook.datasource.c_2<com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e>> buk() {
        if (com.facebook.imagepipeline.n.b_2.bJj()) {
            com.facebook.imagepipeline.n.b_2.aZ("PipelineDraweeController#getDataSource");
        }
        if (com.facebook.common.h.a_2.nN(2)) {
            com.facebook.common.h.a_2.a(logTag, "controller %x: getDataSource", Integer.valueOf(System.identityHashCode(this)));
        }
        com.facebook.datasource.c_2<com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e>> dataSource = (com.facebook.datasource.c_2) ZeusTransformUtils.preCheckCast(this.dataSourceSupplier.get(), com.facebook.datasource.c_2.class, "com.bytedance.minigame.transfer.plugin");
        if (com.facebook.imagepipeline.n.b_2.bJj()) {
            com.facebook.imagepipeline.n.b_2.vD();
        }
        return dataSource;
    }

    /**
     * Resolves a drawable in a fixed order. An image of type d_2 supplies its own through bFu().
     * After that come the two factory lists, then the default factory, which also receives the
     * current drawable. If all of them return null, UnsupportedOperationException is thrown, and
     * the finally block still calls vD().
     */
    public Drawable createDrawable(com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e> imageReference) {
        try {
            if (com.facebook.imagepipeline.n.b_2.bJj()) {
                com.facebook.imagepipeline.n.b_2.aZ("PipelineDraweeController#createDrawable");
            }
            l.bE(com.facebook.common.j.a_2.a(imageReference));
            com.facebook.imagepipeline.image.e image = (com.facebook.imagepipeline.image.e) ZeusTransformUtils.preCheckCast(imageReference.get(), com.facebook.imagepipeline.image.e.class, "com.bytedance.minigame.transfer.plugin");
            // Runs before any drawable is built, so the overlay shows this image's details even
            // when creation ends in an exception.
            updateDebugOverlay(image);
            if (ZeusTransformUtils.instanceOf(image, com.facebook.imagepipeline.image.d_2.class)) {
                return ((com.facebook.imagepipeline.image.d_2) ZeusTransformUtils.preCheckCast(image, com.facebook.imagepipeline.image.d_2.class, "com.bytedance.minigame.transfer.plugin")).bFu();
            }
            Drawable drawableFromFactories = getDrawableFromFactories(this.drawableFactories, image);
            if (drawableFromFactories != null) {
                return drawableFromFactories;
            }
            Drawable drawableFromFactories2 = getDrawableFromFactories(this.fallbackDrawableFactories, image);
            if (drawableFromFactories2 != null) {
                return drawableFromFactories2;
            }
            // yY(null) is applied to the image only for this last stage and only when bEP() is
            // false; earlier stages see it unchanged.
            if (!d_2.buf().bBw().bEP()) {
                image.yY(null);
            }
            Drawable drawable = this.drawableFactory.a(image, getDrawable());
            if (drawable != null) {
                return drawable;
            }
            throw new UnsupportedOperationException("Unrecognized image class: " + image);
        } finally {
            if (com.facebook.imagepipeline.n.b_2.bJj()) {
                com.facebook.imagepipeline.n.b_2.vD();
            }
        }
    }

    /**
     * Returns the first non-null drawable from a factory whose a(image) is true. A factory that
     * accepts the image but returns null does not end the search. A null list or no match gives
     * null.
     */
    private Drawable getDrawableFromFactories(@javax.annotation.h com.facebook.common.f.g<com.facebook.imagepipeline.h.a_2> factories, com.facebook.imagepipeline.image.e image) {
        Drawable drawable;
        if (factories == null) {
            return null;
        }
        Iterator<com.facebook.imagepipeline.h.a_2> it = factories.iterator();
        while (it.hasNext()) {
            com.facebook.imagepipeline.h.a_2 factory = (com.facebook.imagepipeline.h.a_2) ZeusTransformUtils.preCheckCast(it.next(), com.facebook.imagepipeline.h.a_2.class, "com.bytedance.minigame.transfer.plugin");
            if (factory.a(image) && (drawable = factory.b(image)) != null) {
                return drawable;
            }
        }
        return null;
    }

    /**
     * The overlay is refreshed here because its scale type is read from the hierarchy's top-level
     * drawable.
     */
    @Override // com.facebook.drawee.controller.a_2
    public void setHierarchy(@javax.annotation.h com.facebook.drawee.d.b_2 hierarchy) {
        super.setHierarchy((com.facebook.drawee.d.b_2) ZeusTransformUtils.wrapperContextForParams(hierarchy, com.facebook.drawee.d.b_2.class, "com.bytedance.minigame.transfer.plugin"));
        updateDebugOverlay((com.facebook.imagepipeline.image.e) null);
    }

    /**
     * Two controllers match only when this one has a cache key and the other is a
     * PipelineDraweeController whose key passes k.h against it. A null key here gives false, even
     * when the other argument is this controller.
     */
    @Override // com.facebook.drawee.controller.a_2
    public boolean a(@javax.annotation.h com.facebook.drawee.d.a_2 other) {
        com.facebook.drawee.d.a_2 wrappedOther = (com.facebook.drawee.d.a_2) ZeusTransformUtils.wrapperContextForParams(other, com.facebook.drawee.d.a_2.class, "com.bytedance.minigame.transfer.plugin");
        if (this.cacheKey == null || !ZeusTransformUtils.instanceOf(wrappedOther, PipelineDraweeController.class)) {
            return false;
        }
        return k.h(this.cacheKey, ((PipelineDraweeController) ZeusTransformUtils.preCheckCast(wrappedOther, PipelineDraweeController.class, "com.bytedance.minigame.transfer.plugin")).getCacheKey());
    }

    /**
     * The first time bvg() returns null with the flag set, the overlay, its listener and the
     * origin tracker are created together and handed to b() and Q(). The tracker is registered
     * again whenever the origin slot is empty.
     */
    private void updateDebugOverlay(@javax.annotation.h com.facebook.imagepipeline.image.e image) {
        r scalingDrawable;
        if (!this.drawDebugOverlay) {
            return;
        }
        if (bvg() == null) {
            com.facebook.drawee.b.a_2 overlay = new com.facebook.drawee.b.a_2();
            com.facebook.drawee.b.a.a_2 overlayListener = new com.facebook.drawee.b.a.a_2(overlay);
            this.imageOriginTracker = new com.facebook.drawee.a.a.a.a_2();
            b(overlayListener);
            Q(overlay);
        }
        if (this.imageOriginListener == null) {
            addImageOriginListener(this.imageOriginTracker);
        }
        s.c_2 scaleType = null;
        // The overlay is filled only when bvg() is the com.facebook.drawee.b.a_2 type. A null
        // image resets it instead of setting the size, brk() and file size.
        if (ZeusTransformUtils.instanceOf(bvg(), com.facebook.drawee.b.a_2.class)) {
            com.facebook.drawee.b.a_2 debugOverlay = (com.facebook.drawee.b.a_2) ZeusTransformUtils.preCheckCast(bvg(), com.facebook.drawee.b.a_2.class, "com.bytedance.minigame.transfer.plugin");
            debugOverlay.yL(getId());
            com.facebook.drawee.d.b_2 hierarchy = getHierarchy();
            if (hierarchy != null && (scalingDrawable = s.W(hierarchy.getTopLevelDrawable())) != null) {
                scaleType = scalingDrawable.bwn();
            }
            debugOverlay.a(scaleType);
            debugOverlay.yU(this.imageOriginTracker.bus());
            if (image != null) {
                debugOverlay.dh(image.getWidth(), image.getHeight());
                debugOverlay.sh(image.brk());
                // A failure reading the file size is only logged; the size and brk() values
                // already set stay on the overlay.
                try {
                    debugOverlay.W(image.bFv());
                } catch (Exception e) {
                    com.facebook.common.h.a_2.h(logTag, "updateDebugOverlay setFileSize failed, exception is: " + e);
                }
            } else {
                debugOverlay.reset();
            }
        }
    }

    /**
     * When g.bBs() is true and the image is an f, a color is computed from its bitmap with the
     * three values from the request's bJa(). That color is stored on the info. With no request, no
     * bJa(), another image type or a null result, the info comes back unchanged.
     */
    public com.facebook.imagepipeline.image.i getImageInfo(com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e> imageReference) {
        com.facebook.imagepipeline.image.a_2 calculatedColor = null;
        l.bE(com.facebook.common.j.a_2.a(imageReference));
        if (com.facebook.imagepipeline.e.g.bBs()) {
            com.facebook.imagepipeline.image.i imageInfo = (com.facebook.imagepipeline.image.i) ZeusTransformUtils.preCheckCast(imageReference.get(), com.facebook.imagepipeline.image.i.class, "com.bytedance.minigame.transfer.plugin");
            if (ZeusTransformUtils.instanceOf(imageInfo, com.facebook.imagepipeline.image.f.class)) {
                Bitmap bitmap = ((com.facebook.imagepipeline.image.f) ZeusTransformUtils.preCheckCast(imageInfo, com.facebook.imagepipeline.image.f.class, "com.bytedance.minigame.transfer.plugin")).bFt();
                ImageRequest request = buu();
                if (!(request == null || request.bJa() == null)) {
                    calculatedColor = ColorCalculator.a(bitmap, request.bJa().bIn(), request.bJa().bIo(), request.bJa().bIp());
                }
            }
            if (calculatedColor != null) {
                imageInfo.a(calculatedColor);
            }
            return imageInfo;
        }
        return (com.facebook.imagepipeline.image.i) ZeusTransformUtils.preCheckCast(imageReference.get(), com.facebook.imagepipeline.image.i.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * A null reference counts as zero bytes; otherwise the size is the reference's bth().
     */
    public int getImageSizeBytes(@javax.annotation.h com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e> imageReference) {
        if (imageReference != null) {
            return imageReference.bth();
        }
        return 0;
    }

    public void closeReference(@javax.annotation.h com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e> imageReference) {
        com.facebook.common.j.a_2.c(imageReference);
    }

    /**
     * Only a drawable of type com.facebook.b.a.a_2 gets btT(); any other drawable, or null, is
     * ignored.
     */
    @Override // com.facebook.drawee.controller.a_2
    public void P(@javax.annotation.h Drawable drawable) {
        if (ZeusTransformUtils.instanceOf(drawable, com.facebook.b.a.a_2.class)) {
            ((com.facebook.b.a.a_2) ZeusTransformUtils.preCheckCast(drawable, com.facebook.b.a.a_2.class, "com.bytedance.minigame.transfer.plugin")).btT();
        }
    }

    /**
     * Returns null when memoryCache or cacheKey is null. Otherwise the key is replaced and stored
     * back first, so a(), getCacheKey and later lookups all see the new key. The caller owns any
     * reference returned.
     */
    public com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e> getCachedImage() {
        com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e> cachedImage;
        w<com.facebook.cache.common.c_2, com.facebook.imagepipeline.image.e> smallCache;
        w<com.facebook.cache.common.c_2, com.facebook.imagepipeline.image.e> largeCache;
        if (com.facebook.imagepipeline.n.b_2.bJj()) {
            com.facebook.imagepipeline.n.b_2.aZ("PipelineDraweeController#getCachedImage");
        }
        try {
            if (this.memoryCache != null && this.cacheKey != null) {
                this.cacheKey = com.facebook.imagepipeline.d.d_2.o(this.cacheKey);
                // Look in the small cache first, then the main cache, then the large cache.
                if (!m.bDL().bAH() || (smallCache = this.smallMemoryCache) == null) {
                    cachedImage = null;
                } else {
                    cachedImage = smallCache.eg(this.cacheKey);
                }
                if (cachedImage == null) {
                    cachedImage = this.memoryCache.eg(this.cacheKey);
                }
                if (cachedImage == null && m.bDL().bAE() && (largeCache = this.largeMemoryCache) != null) {
                    cachedImage = largeCache.eg(this.cacheKey);
                }
                // A hit counts only if bFx().bGn() is true for its image. Otherwise the reference
                // is closed here and null returned. For example, a small-cache miss followed by a
                // main-cache hit whose bGn() is false yields null, with the main-cache reference
                // already closed.
                if (cachedImage == null || ((com.facebook.imagepipeline.image.e) ZeusTransformUtils.preCheckCast(cachedImage.get(), com.facebook.imagepipeline.image.e.class, "com.bytedance.minigame.transfer.plugin")).bFx().bGn()) {
                    return cachedImage;
                }
                cachedImage.close();
                return null;
            }
            return null;
        } finally {
            if (com.facebook.imagepipeline.n.b_2.bJj()) {
                com.facebook.imagepipeline.n.b_2.vD();
            }
        }
    }

    /**
     * The superclass handles the image first. Then, under the lock guarding the listeners, the
     * origin listener gets c(id, 5, true). The merged request listener passes through buf().a()
     * with the request before the two a() calls on the result.
     */
    public void onFinalImageSet(String id, com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e> imageReference) {
        super.C(id, imageReference);
        synchronized (this) {
            com.facebook.drawee.a.a.b.d_2 originListener = this.imageOriginListener;
            if (originListener != null) {
                originListener.c(id, 5, true);
            }
            // getRequestListener is synchronized on the same object and simply re-enters this
            // monitor, which Java permits.
            com.facebook.imagepipeline.k.d_2 requestListener = m.bDL().buf().a(buu(), getRequestListener());
            requestListener.a(buu(), bry(), getId(), false);
            requestListener.a(buu(), getId(), false);
        }
    }

    public o<com.facebook.datasource.c_2<com.facebook.common.j.a_2<com.facebook.imagepipeline.image.e>>> getDataSourceSupplier() {
        return this.dataSourceSupplier;
    }

    /**
     * Includes the superclass string and the supplier, but not the cache key or the listeners.
     */
    @Override // com.facebook.drawee.controller.a_2
    public String toString() {
        return k.dJ(this).A("super", super.toString()).A("dataSourceSupplier", this.dataSourceSupplier).toString();
    }
}
