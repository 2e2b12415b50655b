// Stand-in for com.beizi.fusion (BeiZi ad SDK, not served by Maven Central): a plain stand-in that serves no ads.
package com.beizi.fusion;

import android.content.Context;

public class SplashAd {
    public void cancel(Context context) {
    }
}
