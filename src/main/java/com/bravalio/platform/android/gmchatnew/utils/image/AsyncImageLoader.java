/*
 * Downloads bitmaps over HTTP on three daemon threads, keeps decoded ones in an LruCache measured
 * in kilobytes, and delivers results through a main-thread Handler. loadBitmap does the work: it
 * answers from the cache, joins a download already running for the same URL, or starts one whose
 * result is cached and passed to every waiting callback. setImageBitmapAsync wraps it for an
 * ImageView and uses wanted to drop results that arrive after the view was given another URL.
 * pending and wanted are plain maps, read and written only on the main thread.
 */
package com.bravalio.platform.android.gmchatnew.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bravalio.platform.android.utils.XinydUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures of the chat (emoji, tab icons, message images) from URLs on background threads,
 * keeps recent ones in a small memory cache, and hands them over on the main thread. Call it on
 * the main thread.
 */
public class AsyncImageLoader {

    /** Receives a loaded picture on the main thread; bitmap is null when loading failed. */
    public interface ImageCallback {
        void onImageLoaded(String url, Bitmap bitmap);
    }

    /**
     * The connect and read limits in milliseconds; when either runs out, download fails and the
     * callbacks get null.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    private static AsyncImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    /**
     * At most three downloads run at once and the rest queue; the threads are daemons, so they do
     * not keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "chat-image-loader");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Every result is posted here, so the cache, pending and the callbacks are only touched on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Callbacks waiting for each URL being loaded, so one URL is fetched once at a time. */
    private final HashMap<String, ArrayList<ImageCallback>> pending = new HashMap<>();
    /** The URL each view was last asked to show, so late results for a reused view are dropped. */
    private final WeakHashMap<ImageView, String> wanted = new WeakHashMap<>();

    private AsyncImageLoader() {
        // An eighth of the heap, at most 16 MB, counted in kilobytes.
        int kb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, 16 * 1024);
        // With a 256 MB heap, 262144 KB / 8 = 32768, capped to 16384 KB; with a 4 MB heap, 512 is
        // raised to the 1024 KB floor.
        cache = new LruCache<String, Bitmap>(Math.max(kb, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A bitmap's size in whole kilobytes, at least 1, matching the kilobyte unit of
                // the maximum, so even tiny bitmaps count toward eviction.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    /**
     * Synchronized, so callers on different threads still get a single instance.
     */
    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    /**
     * Shows the picture at url in the view: at once when cached, else the view is emptied and the
     * picture set when it arrives, unless the view has been asked for another URL meanwhile.
     */
    public void setImageBitmapAsync(final ImageView view, final String url) {
        if (view == null) {
            return;
        }
        // Recorded first, even for an empty URL, so a result still coming for the view's earlier
        // URL no longer matches and is ignored.
        wanted.put(view, url);
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // Emptied so a reused view does not show its old picture while the new one loads.
        view.setImageDrawable(null);
        loadBitmap(url, new ImageCallback() {
            @Override
            public void onImageLoaded(String loadedUrl, Bitmap bitmap) {
                // A failed load (null) leaves the view empty; a result for an older request is
                // dropped.
                if (bitmap != null && loadedUrl.equals(wanted.get(view))) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Gets the picture at url and calls back on the main thread: at once (during this call) when
     * it is cached, else when the download ends.
     */
    public void loadBitmap(final String url, final ImageCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.onImageLoaded(url, null);
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            callback.onImageLoaded(url, cached);
            return;
        }
        // A download for this URL is already running: the callback joins its list and no second
        // request is made.
        ArrayList<ImageCallback> waiting = pending.get(url);
        if (waiting != null) {
            waiting.add(callback);
            return;
        }
        waiting = new ArrayList<>();
        waiting.add(callback);
        // Registered before the task is queued, so later calls for the same URL find it and wait
        // on it.
        pending.put(url, waiting);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; download returns null on any failure.
                final Bitmap bitmap = download(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failures are not cached, so the next request for the URL tries again.
                        if (bitmap != null) {
                            cache.put(url, bitmap);
                        }
                        // Removing the list lets a later request start a fresh download; callbacks
                        // added while this one ran get the same bitmap.
                        ArrayList<ImageCallback> callbacks = pending.remove(url);
                        if (callbacks != null) {
                            for (ImageCallback cb : callbacks) {
                                cb.onImageLoaded(url, bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the decoded bitmap, or null for a response other than 200, a body that does not
     * decode, or any exception, logging each case; the connection is always disconnected.
     */
    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                XinydUtils.logE("AsyncImageLoader: " + code + " for " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                // decodeStream returns null when the bytes are not a picture it can decode.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    XinydUtils.logE("AsyncImageLoader: not a picture: " + url);
                }
                return bitmap;
            }
        } catch (Exception e) {
            XinydUtils.logE("AsyncImageLoader: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
