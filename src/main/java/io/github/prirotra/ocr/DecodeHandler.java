/*
 * A Handler on the creating thread's looper that drives the preview-decode loop. The constructor
 * starts a DecodeThread and the camera preview, then asks for one frame addressed to that thread's
 * handler. The decode thread reports back with message codes, and handleMessage turns each code
 * into a UI change on the activity or a request for the next frame. state is PREVIEW while a frame
 * is out, SUCCESS once a result arrives and DONE after quit.
 */
package io.github.prirotra.ocr;

import android.os.Handler;
import android.os.Message;

import com.dl.sdk.zcamera.camera.CameraManager;

import io.github.prirotra.iddetect.R;

public final class DecodeHandler extends Handler {

    private final OcrCameraActivity activity;
    private final DecodeThread decodeThread;
    private DecodeState state;
    private final CameraManager cameraManager;

    DecodeHandler(OcrCameraActivity activity, CameraManager cameraManager, int idCardType) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, idCardType);
        decodeThread.start();
        // Starting from SUCCESS is what lets the first requestPreviewFrame call pass its guard.
        state = DecodeState.SUCCESS;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        requestPreviewFrame();
    }

    private void requestPreviewFrame() {
        if (state == DecodeState.SUCCESS ) {
            state = DecodeState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.ocr_decode);
        }
    }


    public void quit() {
        state = DecodeState.DONE;
        cameraManager.stopPreview();
        // The quit code goes to the decode thread before the join, so the thread is told to stop
        // before the wait begins.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.ocr_quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.ocr_decode_succeeded);

        removeMessages(R.id.ocr_face_decode_failed);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.ocr_decoding) {
            // Card is inside the frame: switch the mask to the valid colors
            this.activity.showValidFrame();

        } else if (message.what == R.id.ocr_decode_succeeded) {
            // This marks the round as finished. From here the activity takes a picture, and the
            // handler does not request another frame.
            state = DecodeState.SUCCESS;
            IdentityInfo identityInfo = (IdentityInfo) message.obj;
            this.activity.handleIdentityResult(identityInfo);
        } else if (message.what == R.id.ocr_face_decode_failed) {
            // Decoding failed, so just keep trying with the next preview frame
            state = DecodeState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.ocr_decode);
        } else if (message.what == R.id.ocr_hand) {
            this.activity.showTakeButton();
        } else if (message.what == R.id.ocr_face_decode_move) {
            this.activity.showPositionTip();
        }
    }

    public static enum DecodeState {
        PREVIEW, SUCCESS, DONE;
    }

}
