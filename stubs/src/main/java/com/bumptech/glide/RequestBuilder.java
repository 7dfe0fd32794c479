// Stand-in for Glide (not served here as a jar): fetches and decodes an image off the main thread, then shows it in an ImageView.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "glide-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    // The latest request for each view (main thread only), so an older answer never replaces a newer one.
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final String url;

    RequestBuilder(String url) {
        this.url = url;
    }

    // A failed fetch or decode leaves the view as it is.
    public void into(ImageView view) {
        // Glide asserts the main thread here and caches results; this stub does neither and
        // refetches every time.
        LATEST.put(view, this);
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = fetch(url);
            if (bitmap == null) {
                return;
            }
            main.post(() -> {
                if (LATEST.get(view) == this) {
                    LATEST.remove(view);
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap fetch(String url) {
        try {
            try (InputStream in = new URL(url).openConnection().getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
