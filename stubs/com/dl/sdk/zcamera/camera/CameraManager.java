// Stand-in for com.dl.sdk.zcamera.camera (a ZXing-style camera module, not served by Maven Central): only what the app calls.
package com.dl.sdk.zcamera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Drives the back camera through android.hardware.Camera: preview into the given surface, one
 * preview frame per request (sent to the handler as what, arg1/arg2 = preview width/height,
 * obj = the NV21 bytes), a full picture to the picture callback, and the torch.
 */
public final class CameraManager {
    private Camera camera;
    private boolean previewing;
    private Camera.PictureCallback pictureCallback;

    public CameraManager(Context context) {
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                if (handler == null) {
                    return;
                }
                Camera.Size size = frameCamera.getParameters().getPreviewSize();
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            }
        });
    }

    public void setPictureCallback(Camera.PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    /** The preview stops while the picture is taken; false when the camera is not previewing. */
    public synchronized boolean takePicture() {
        if (camera == null || !previewing) {
            return false;
        }
        previewing = false;
        camera.takePicture(null, null, pictureCallback);
        return true;
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }
}
