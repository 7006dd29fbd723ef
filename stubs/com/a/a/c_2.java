/*
 * Stand-in for the image loader that the app names com.a.a.c_2, which no registry here serves:
 * c(context).b(url), optionally .a(listener), then .a(imageView) loads the picture off the main
 * thread over OkHttp, then on the main thread tells the listener and sets the
 * picture into the view unless the listener returned true.
 */
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.a.a.c.a_2;
import com.a.a.c.b.p;
import com.a.a.g.a.n;
import com.a.a.g.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class c_2 implements n<Drawable> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private String url;
    private f<Drawable> listener;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 c(Context context) {
        return new c_2(context);
    }

    public c_2 b(String url) {
        this.url = url;
        return this;
    }

    public c_2 a(f<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    public void a(final ImageView imageView) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                Exception error = null;
                try {
                    drawable = load();
                } catch (Exception e) {
                    error = e;
                }
                final Drawable result = drawable;
                final p failure = drawable == null ? new p("Failed to load " + url, error) : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            if (listener != null) {
                                listener.a(failure, url, c_2.this, true);
                            }
                        } else if (listener == null || !listener.a(result, url, c_2.this, a_2.REMOTE, true)) {
                            imageView.setImageDrawable(result);
                        }
                    }
                });
            }
        });
    }

    private Drawable load() throws Exception {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code());
            }
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        }
    }
}
