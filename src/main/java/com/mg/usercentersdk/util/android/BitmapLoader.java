/*
 * Loads a bitmap for a uri on a background thread through CacheUtil.getBitmap and delivers it to
 * the single attached receiver. setUri records the uri and starts the load. The worker thread
 * holds the same monitor as the synchronized methods and drops its result if the uri has changed
 * in the meantime, so only the latest uri's image reaches the receiver. Attaching a receiver
 * replaces the previous one and immediately hands it any bitmap already loaded.
 */
package com.mg.usercentersdk.util.android;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.util.cache.CacheUtil;
import com.mg.usercentersdk.util.mix.StringUtil;

import java.lang.ref.WeakReference;

public class BitmapLoader {


    public interface IBitmapReceiver {
        void receiveBitmap(Bitmap bitmap);
    }
    String uri;
    Bitmap bitmap;
    IBitmapReceiver bitmapReceiver;
    Bitmap bitmapTask;

    /**
     * Wraps the view weakly, so the loader never keeps a discarded ImageView alive.
     */
    public synchronized void attachBitmapTo(final ImageView view) {
        ImageViewBitmapReceiver receiver = new ImageViewBitmapReceiver(view);
        bitmapReceiver = receiver;
        if (bitmap != null) {
            receiver.receiveBitmap(bitmap);
        }
    }

    public synchronized void attachBitmapTo(IBitmapReceiver receiver) {
        bitmapReceiver = receiver;
        if (bitmap != null) {
            receiver.receiveBitmap(bitmap);
        }
    }

    public synchronized void setUri(String uri) {
        this.uri = uri;
        if (bitmapTask != null) {
            bitmapTask = null;
        }

        bitmapTask = loadBitmap(uri);
    }

    /**
     * A null or empty uri clears the current bitmap and at once passes null to the receiver. For
     * other uris, the image reaches callers through the receiver, not through the return value.
     */
    public Bitmap loadBitmap(final String uri) {
        if (StringUtil.isNullOrEmpty(uri)) {
            bitmap = null;
            if (bitmapReceiver != null) {
                bitmapReceiver.receiveBitmap(null);
            }
            return null;
        }

        synchronized (this) {
            if (bitmapTask != null) {
                return null;
            }
            // Until the new image arrives, the old uri's image is not handed out.
            bitmap = null;
            try {
               // Each load starts its own thread with no pool or cancellation; the uri check
               // inside is the only guard against stale results.
               new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap loaded = CacheUtil.getBitmap(uri);
                        synchronized (BitmapLoader.this) {
                            // A later setUri has replaced this load.
                            if (!uri.equals(BitmapLoader.this.uri)) {
                                return;
                            }
                            bitmap = loaded;
                            if (bitmapReceiver != null) {
                                bitmapReceiver.receiveBitmap(bitmap);
                            }
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmapTask = null;
            return bitmap;
        }
    }

    public class ImageViewBitmapReceiver implements IBitmapReceiver {
        WeakReference<ImageView> imageView;

        public ImageViewBitmapReceiver(ImageView imageView) {
            this.imageView = new WeakReference<>(imageView);
        }

        @Override
        public void receiveBitmap(Bitmap bitmap) {
            if (imageView.get() == null) {
                return;
            }


            // Image views must be updated on the UI thread, so delivery is posted through the
            // platform activity; the weak reference is read again there because the view may be
            // collected before the post runs.
            MGSdkPlatform.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView view = imageView.get();
                    if (view != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });


        }
    }
}
