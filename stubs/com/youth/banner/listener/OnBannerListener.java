// Stand-in for com.youth.banner (Banner 1.4.x, not served by Maven Central): only what the app calls.
package com.youth.banner.listener;

/** Told which page of a {@link com.youth.banner.Banner} was tapped (0-based). */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
