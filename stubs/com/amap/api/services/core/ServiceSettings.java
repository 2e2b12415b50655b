/*
 * Stand-in for com.amap.api:search com.amap.api.services.core.ServiceSettings: the privacy switches.
 * Until updatePrivacyShow(ctx, true, true) and updatePrivacyAgree(ctx, true) were called, every
 * search constructor throws AMapException, as in the real SDK.
 */
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static boolean contains;
    private static boolean shown;
    private static boolean agreed;

    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        contains = isContains;
        shown = isShow;
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        agreed = isAgree;
    }

    /** Stand-in's own check, made by every search constructor. */
    public static synchronized void checkPrivacy() throws AMapException {
        if (!(contains && shown && agreed)) {
            throw new AMapException("隐私合规校验失败: 请先调用 ServiceSettings.updatePrivacyShow 和 updatePrivacyAgree");
        }
    }
}
