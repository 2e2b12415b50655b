/*
 * Runs card recognition on its own looper thread. The activity gets the handler through
 * getHandler, posts ocr_decode messages carrying preview bytes, and posts ocr_quit to stop the
 * loop. Each frame is checked for a card and its side, and the outcome is reported to the
 * activity's DecodeHandler. The time of the first frame drives a one-time offer of the manual
 * shutter.
 */
package io.github.prirotra.ocr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.github.prirotra.iddetect.IDDetectGo;
import io.github.prirotra.iddetect.R;
import io.github.prirotra.iddetect.model.IDCard;

import java.util.concurrent.CountDownLatch;

/**
 * Recognises preview frames off the main thread and tells the activity's DecodeHandler how it
 * went: ocr_decoding then ocr_decode_succeeded (with an IdentityInfo) for the wanted side,
 * ocr_face_decode_move then ocr_face_decode_failed for the other side, ocr_face_decode_failed for
 * nothing, and once, after HAND_AFTER_MS without success, ocr_hand to offer the manual shutter.
 */
final class DecodeThread extends Thread {
    /**
     * Measured from the first decoded frame, not from when the thread starts.
     */
    static final long HAND_AFTER_MS = 8000L;

    private final OcrCameraActivity activity;
    private final int idCardType;
    /**
     * Released once the handler exists, so getHandler cannot return before run has built it.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;
    private long firstFrameTime;
    private boolean handOffered;

    DecodeThread(OcrCameraActivity activity, int idCardType) {
        this.activity = activity;
        this.idCardType = idCardType;
    }

    /** Waits until the thread's looper runs. */
    Handler getHandler() {
        // If the wait is interrupted, the interrupt flag is restored and the handler may still be
        // null.
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper must be prepared before a Handler can be bound to this thread.
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.ocr_decode) {
                    decode((byte[]) message.obj);
                } else if (message.what == R.id.ocr_quit) {
                    // Quitting ends Looper.loop in run, so the thread finishes; later messages are
                    // not handled.
                    Looper.myLooper().quit();
                }
            }
        };
        // Counted down only after handler is assigned, which makes the field visible to the
        // waiting caller.
        handlerReady.countDown();
        Looper.loop();
    }

    private void decode(byte[] frame) {
        // Zero means no frame yet; the first frame starts the clock for the shutter offer.
        if (firstFrameTime == 0) {
            firstFrameTime = System.currentTimeMillis();
        }
        // A null frame counts as no card and takes the same path as a failed read.
        IDCard card = frame == null ? null : IDDetectGo.getInstance().detect(activity, frame);
        Handler target = activity.getDecodeHandler();
        // Without the activity's handler the result is dropped, and neither the shutter offer nor
        // the failure is sent.
        if (target == null) {
            return;
        }
        if (card != null) {
            // A card with a number is the portrait side; any other card counts as the emblem side.
            IDCardEnum side = card.isPortraitSide() ? IDCardEnum.FaceEmblem : IDCardEnum.NationalEmblem;
            if (side.getValue() == idCardType) {
                target.sendEmptyMessage(R.id.ocr_decoding);
                Message.obtain(target, R.id.ocr_decode_succeeded, toIdentity(card, side)).sendToTarget();
                return;
            }
            // The wrong side is not a success: after the move message, control falls through to
            // the failure message below.
            target.sendEmptyMessage(R.id.ocr_face_decode_move);
        }
        // handOffered makes ocr_hand go out at most once. For example, after frames at 0 ms and
        // 8000 ms, the second frame sends it.
        if (!handOffered && System.currentTimeMillis() - firstFrameTime >= HAND_AFTER_MS) {
            handOffered = true;
            target.sendEmptyMessage(R.id.ocr_hand);
        }
        target.sendEmptyMessage(R.id.ocr_face_decode_failed);
    }

    private static IdentityInfo toIdentity(IDCard card, IDCardEnum side) {
        IdentityInfo info = new IdentityInfo();
        info.setType(side);
        info.setName(card.getName());
        info.setSex(card.getSex());
        info.setFork(card.getNation());
        info.setBirthday(card.getBirthday());
        info.setAddress(card.getAddress());
        info.setCertid(card.getNumber());
        info.setIssue_authority(card.getAuthority());
        info.setVaild_priod(card.getValidity());
        return info;
    }
}
