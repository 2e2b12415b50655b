// Stand-in for com.youth.banner (Banner 1.4.x, not served by Maven Central): only what the app calls.
package com.youth.banner;

/** Banner styles: {@link #NOT_INDICATOR} shows the pages without the row of dots. */
public final class BannerConfig {
    public static final int NOT_INDICATOR = 0;

    private BannerConfig() {
    }
}
