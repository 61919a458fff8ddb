/*
 * Loads an image described by LoadImageOptions into an ImageView through one shared Picasso
 * instance. loadImage picks a single image source, then adds resizing, a scale mode, the bitmap
 * config, error and placeholder resources, rounded corners and cache bypass to the request.
 * getPicasso builds the shared Picasso with an OkHttp3 downloader the first time it is called, and
 * every later call returns that same instance. LoadCallbackAdapter passes Picasso's result on to
 * the caller's BitmapLoadCallback. RoundedTransformation masks the decoded bitmap so that the
 * chosen corners come out rounded.
 */
package com.bytedance.sdk.open.aweme.adapter.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bytedance.sdk.open.aweme.core.image.BitmapLoadCallback;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.OkHttp3Downloader;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Objects;

public class PicassoImageLoader {
   /**
    * Volatile so that the double-checked locking in getPicasso publishes a fully built instance to
    * other threads.
    */
   private static volatile Picasso picassoInstance;

   public static Picasso getPicasso(Context context) {
      context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      // The outer check skips locking once the instance exists. The inner check stops two threads
      // that both saw null from building two instances. Only the first caller's context is used to
      // build it.
      if(picassoInstance == null) {
         synchronized(PicassoImageLoader.class) {
            if(picassoInstance == null) {
               OkHttp3Downloader component = new OkHttp3Downloader(context);
               picassoInstance = (new Picasso.Builder(context)).downloader(component).build();
            }
         }
      }

      return picassoInstance;
   }

   public static void loadImage(Context context, LoadImageOptions options) {
      context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      // A null context or null options makes the method return without doing anything.
      if(context != null) {
         if(options == null) {
            return;
         }

         Picasso picasso = getPicasso(context);
         RequestCreator requestCreator = null;
         // Sources are tried in the order url, file, drawable resource, uri. For example, options
         // that have both a url and a file load only the url.
         if(options.url != null) {
            requestCreator = picasso.load(options.url);
         } else if(options.file != null) {
            requestCreator = picasso.load(options.file);
         } else if(options.drawableResId != 0) {
            requestCreator = picasso.load(options.drawableResId);
         } else if(options.uri != null) {
            requestCreator = picasso.load(options.uri);
         }

         // If none of the four sources is set, this throws NullPointerException and no request is
         // made.
         Objects.requireNonNull(requestCreator, "requestCreator must not be null");
         // Resizing needs both sizes to be positive. Width 200 with height 0 leaves the image at
         // its decoded size.
         if(options.targetHeight > 0 && options.targetWidth > 0) {
            requestCreator.resize(options.targetWidth, options.targetHeight);
         }

         // Only one scale mode is applied: centerInside wins over centerCrop, and centerCrop wins
         // over fit.
         if(options.isCenterInside) {
            requestCreator.centerInside();
         } else if(options.isCenterCrop) {
            requestCreator.centerCrop();
         } else if(options.isFitXY) {
            requestCreator.fit();
         }

         if(options.config != null) {
            requestCreator.config(options.config);
         }

         if(options.errorResId != 0) {
            requestCreator.error(options.errorResId);
         }

         if(options.placeholderResId != 0) {
            requestCreator.placeholder(options.placeholderResId);
         }

         // An angle of 0 skips rounding. Otherwise the angle is used as the corner radius in
         // pixels, and corners is a bitmask of the corners to round.
         if(options.bitmapAngle != 0.0F) {
            requestCreator.transform(new PicassoImageLoader.RoundedTransformation(options.bitmapAngle, options.corners));
         }

         // NO_CACHE skips reading the cache and NO_STORE skips writing to it. The network policy
         // does the same for the disk cache.
         if(options.skipMemoryCache) {
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[]{MemoryPolicy.NO_STORE});
         }

         if(options.skipDiskCache) {
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, new NetworkPolicy[]{NetworkPolicy.NO_STORE});
         }

         // The load only starts when targetView is an ImageView. For any other view no request
         // runs and the callback is never called.
         if(ZeusTransformUtils.instanceOf(options.targetView, ImageView.class)) {
            ImageView imageView = (ImageView)ZeusTransformUtils.preCheckCast(options.targetView, ImageView.class, "com.bytedance.minigame.transfer.plugin");
            requestCreator.into(imageView, new PicassoImageLoader.LoadCallbackAdapter(options.bitmapLoadCallBack));
         }

      }
   }

   static class LoadCallbackAdapter implements Callback {
      BitmapLoadCallback callback;

      LoadCallbackAdapter(BitmapLoadCallback callback) {
         // The callback may be null. Both methods below check for that before calling it.
         this.callback = (BitmapLoadCallback)ZeusTransformUtils.wrapperContextForParams(callback, BitmapLoadCallback.class, "com.bytedance.minigame.transfer.plugin");
      }

      @Override
      public void onError(Exception e) {
         // The caller receives a new exception with a fixed message, not Picasso's exception e.
         BitmapLoadCallback callback = this.callback;
         if(callback != null) {
            callback.onFail(new Exception("load fail"));
         }

      }

      @Override
      public void onSuccess() {
         BitmapLoadCallback callback = this.callback;
         if(callback != null) {
            callback.onSuccess();
         }

      }
   }

   static class RoundedTransformation implements Transformation {
      private float bitmapAngle;
      private int corners;

      public RoundedTransformation(float bitmapAngle, int corners) {
         this.bitmapAngle = bitmapAngle;
         this.corners = corners;
      }

      @Override
      public String key() {
         // Picasso builds its cache key from this string, so each distinct angle and corner set is
         // cached on its own, for example "bitmapAngle(12.0,corners=3)".
         return "bitmapAngle(" + this.bitmapAngle + ",corners=" + this.corners + ")";
      }

      @Override
      public Bitmap transform(Bitmap source) {
         // ARGB_8888 gives the output an alpha channel, so the cut corners can stay transparent.
         Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(output);
         Paint paint = new Paint();
         Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
         RectF rectF = new RectF(rect);
         float radius = this.bitmapAngle;
         paint.setAntiAlias(true);
         canvas.drawARGB(0, 0, 0, 0);
         // This paint draws the mask. Under the SRC_IN mode used below, only the mask's alpha
         // decides where source pixels show, not its color.
         paint.setColor(-12434878);
         canvas.drawRoundRect(rectF, radius, radius, paint);
         // Corners whose bit is not set in "corners" are drawn square again
         int squareCorners = this.corners ^ 15;
         boolean defaultFlag = false;
         int hasSquareCorners;
         // When corners is 15 the XOR gives 0, so all four corners stay rounded and no squares are
         // drawn.
         if(squareCorners != 0) {
            hasSquareCorners = 1;
         } else {
            hasSquareCorners = 0;
         }

         boolean bottomLeft;
         if((squareCorners & 4) != 0) {
            bottomLeft = true;
         } else {
            bottomLeft = false;
         }

         boolean topRight;
         if((squareCorners & 2) != 0) {
            topRight = true;
         } else {
            topRight = false;
         }

         boolean bottomRight;
         if((squareCorners & 8) != 0) {
            bottomRight = true;
         } else {
            bottomRight = false;
         }

         boolean topLeft = defaultFlag;
         if((squareCorners & 1) != 0) {
            topLeft = true;
         }

         if(hasSquareCorners != 0) {
            if(topLeft) {
               // Each radius-by-radius square fills the rounded cut-out in its corner, making that
               // corner square again.
               canvas.drawRect(0.0F, 0.0F, radius, radius, paint);
            }

            if(bottomLeft) {
               canvas.drawRect(0.0F, rectF.bottom - radius, radius, rectF.bottom, paint);
            }

            if(topRight) {
               canvas.drawRect(rectF.right - radius, 0.0F, rectF.right, radius, paint);
            }

            if(bottomRight) {
               canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
            }
         }

         // SRC_IN keeps source pixels only where the mask was drawn, so everything outside the
         // rounded shape stays transparent.
         paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
         canvas.drawBitmap(source, rect, rect, paint);
         // Picasso requires a transformation that returns a new bitmap to recycle the input, so
         // source must not be used after this line.
         source.recycle();
         return output;
      }
   }
}
