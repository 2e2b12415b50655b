package io.github.prirotra.iddetect.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The card frame shared by the camera mask and the photo clip, and saving of the clipped photo.
 */
public class BmpUtil {
    /** Width / height of an ID card (85.6 mm x 54 mm). */
    public static final float CARD_RATIO = 85.6f / 54f;
    /** Largest part of the picture, in each direction, the frame may take. */
    private static final float FRAME_PART = 0.8f;

    /** The card-shaped frame centred in a width x height picture. */
    public static Rect cardFrame(int width, int height) {
        // The frame takes 80% of the width first, with the height from the card ratio. A 1080x1920
        // picture gives 864 x round(864/1.585) = 864 x 545.
        int frameWidth = Math.round(width * FRAME_PART);
        int frameHeight = Math.round(frameWidth / CARD_RATIO);
        // On a wide picture the height limit wins. For 1920x1080, 1536 x 969 is too tall, so the
        // frame becomes round(864·1.585) = 1370 x 864.
        if (frameHeight > height * FRAME_PART) {
            frameHeight = Math.round(height * FRAME_PART);
            frameWidth = Math.round(frameHeight * CARD_RATIO);
        }
        // Integer division puts an odd leftover pixel on the right or bottom side.
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    /** The part of the photo inside the card frame; null when there is no photo. */
    public static Bitmap clipOcrBitmap(Bitmap photo) {
        // A zero-sized photo has no frame to clip.
        if (photo == null || photo.getWidth() == 0 || photo.getHeight() == 0) {
            return null;
        }
        Rect frame = cardFrame(photo.getWidth(), photo.getHeight());
        // A frame with no area gives back the whole photo, uncut.
        if (frame.width() <= 0 || frame.height() <= 0) {
            return photo;
        }
        // This is the same cardFrame rule the mask and face views draw, applied to the photo's own
        // size. It matches what the user lined up when the photo has the view's proportions.
        return Bitmap.createBitmap(photo, frame.left, frame.top, frame.width(), frame.height());
    }

    /** Writes the bitmap as PNG; false when there is nothing to write or the write fails. */
    public static boolean saveBmpFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        // PNG is lossless, so the quality of 100 is ignored. The stream is closed whether or not
        // compress succeeds.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A path that cannot be opened ends here as false, not as an exception.
            return false;
        }
    }
}
