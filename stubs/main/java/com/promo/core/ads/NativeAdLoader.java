package com.promo.core.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the native ad loader (no ad network here): the request ends at once without an
 * ad, the container stays empty, and the listener hears that the request has ended.
 */
public class NativeAdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdLoadListener listener;

    public NativeAdLoader(Context context, ViewGroup container, String adUnitId, AdLoadListener listener) {
        this.listener = listener;
        handler.post(() -> {
            if (this.listener != null) {
                this.listener.hideSplash();
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
