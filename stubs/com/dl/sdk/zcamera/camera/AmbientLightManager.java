// Stand-in for com.dl.sdk.zcamera.camera (a ZXing-style camera module, not served by Maven Central): only what the app calls.
package com.dl.sdk.zcamera.camera;

import android.content.Context;

/** Would switch the torch by the light sensor; the stand-in leaves the torch to the volume keys. */
public final class AmbientLightManager {
    public AmbientLightManager(Context context) {
    }

    public void start(CameraManager cameraManager) {
    }

    public void stop() {
    }
}
