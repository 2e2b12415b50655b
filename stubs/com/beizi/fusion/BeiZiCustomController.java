// Stand-in for com.beizi.fusion (BeiZi ad SDK, not served by Maven Central): a plain stand-in that serves no ads.
package com.beizi.fusion;

/** What the ad SDK may read on the device; the stand-in reads nothing. */
public abstract class BeiZiCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseGaid() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }
}
