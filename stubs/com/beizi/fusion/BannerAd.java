// Stand-in for com.beizi.fusion (BeiZi ad SDK, not served by Maven Central): a plain stand-in that serves no ads.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** A banner slot that never fills: loadAd answers onAdFailed(NO_AD) and adds nothing to the container. */
public class BannerAd {
    public static final int NO_AD = 3;

    private final BannerAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    /**
     * The unit id and timeout go unused; nothing is requested.
     */
    public BannerAd(Context context, String adUnitId, BannerAdListener listener, long timeout) {
        this.listener = listener;
    }

    public void loadAd(float widthDp, float heightDp, ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdFailed(NO_AD);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
