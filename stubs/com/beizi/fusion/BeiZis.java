// Stand-in for com.beizi.fusion (BeiZi ad SDK, not served by Maven Central): a plain stand-in that serves no ads.
package com.beizi.fusion;

import android.content.Context;

public final class BeiZis {
    private BeiZis() {
    }

    /** Nothing to set up: the stand-in serves no ads. */
    public static void init(Context context, String appId, BeiZiCustomController controller) {
    }
}
