// Stand-in for com.beizi.fusion (BeiZi ad SDK, not served by Maven Central): a plain stand-in that serves no ads.
package com.beizi.fusion;

public interface BannerAdListener {
    void onAdFailed(int errorCode);

    void onAdLoaded();

    void onAdShown();

    void onAdClosed();

    void onAdClick();
}
