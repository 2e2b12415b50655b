/*
 * Robolectric tests of OcrCameraActivity. Each test opens the screen through
 * OcrCameraActivity.open from a throwaway caller and rebuilds the activity from the intent that
 * call started. Preview frames are fed in through the shadow camera's one-shot preview callback.
 * Because the result can arrive after other threads finish, tests poll the main looper until an
 * expected state appears. The cases cover a recognised portrait side returning IdentityInfo and a
 * photo path, the emblem screen rejecting a portrait frame and asking for another, and back
 * cancelling with no result.
 */
package io.github.prirotra.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import io.github.prirotra.iddetect.R;
import io.github.prirotra.view.OcrCameraMaskView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class OcrJobsTest {
    /** A preview frame the stand-in engine reads as the portrait side of a card. */
    private static final byte[] PORTRAIT_FRAME = ("IDCARD\nname=张三\nsex=男\nnation=汉\nbirthday=19900101\n"
            + "address=湖南省娄底市\nnumber=431302199001010011\n").getBytes(StandardCharsets.UTF_8);

    /**
     * Builds the screen exactly as a real caller would start it, checking that request code 7
     * survives the round trip. The test then calls surfaceCreated itself with the preview view's
     * holder rather than waiting for the holder to report a surface.
     */
    private static ActivityController<OcrCameraActivity> openScreen(IDCardEnum side) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OcrCameraActivity.open(caller, side, 7);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        ActivityController<OcrCameraActivity> controller =
                Robolectric.buildActivity(OcrCameraActivity.class, started.intent).setup();
        OcrCameraActivity screen = controller.get();
        screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder());
        return controller;
    }

    private static Camera camera(OcrCameraActivity screen) {
        // Reaches the private camera field inside the private cameraManager field; renaming either
        // field breaks every test here.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "cameraManager"), "camera");
    }

    private static void showFrame(OcrCameraActivity screen, byte[] frame) {
        // Delivers the frame to whichever preview callback the camera currently has set.
        shadowOf(camera(screen)).invokePreviewCallback(frame);
    }

    /** The camera's current one-shot preview callback: a new one means another frame was asked for. */
    private static Object frameRequest(OcrCameraActivity screen) {
        // Reads the shadow's private field. Comparing object identity before and after a frame
        // shows whether the screen asked for a new frame.
        return ReflectionHelpers.getField(shadowOf(camera(screen)), "previewCallback");
    }

    /**
     * Polls for up to 5 s of wall-clock time. Each pass runs pending main-looper tasks, then
     * sleeps 10 ms so work on other threads can post back. If the condition is still false at the
     * deadline, the test fails with "timed out".
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void portraitSideIsRecognisedPhotographedAndReturned() throws Exception {
        OcrCameraActivity screen = openScreen(IDCardEnum.FaceEmblem).get();
        assertEquals("身份证人面像置于框内", ((OcrCameraMaskView) screen.findViewById(R.id.mask_view)).getTipText());

        showFrame(screen, PORTRAIT_FRAME);
        // Finishing is the signal that recognition, the photo and setResult have all happened.
        idleUntil(screen::isFinishing);

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        IdentityInfo info = (IdentityInfo) result.getSerializableExtra("OCR_IDENTITYINFO");
        assertEquals(IDCardEnum.FaceEmblem, info.getType());
        assertEquals("张三", info.getName());
        assertEquals("431302199001010011", info.getCertid());
        assertEquals("汉", info.getFork());
        String photo = result.getStringExtra("ocr_photo_path");
        // The path must lie under the screen's external "ocr" files directory and end with
        // "_clip.png"; the path itself is the failure message.
        assertTrue(photo, photo.startsWith(screen.getExternalFilesDir("ocr").getPath()) && photo.endsWith("_clip.png"));
    }

    @Test
    public void emblemScreenAsksToTurnAPortraitSideOverAndKeepsLooking() throws Exception {
        OcrCameraActivity screen = openScreen(IDCardEnum.NationalEmblem).get();
        OcrCameraMaskView mask = screen.findViewById(R.id.mask_view);
        // The face outline is hidden on the emblem-side screen.
        assertEquals(View.GONE, screen.findViewById(R.id.mask_face_view).getVisibility());

        // The tip is cleared and the current frame request remembered first, so the wait below can
        // only pass once the screen sets the tip again and asks for a fresh frame.
        mask.setTipText("");
        Object request = frameRequest(screen);
        showFrame(screen, PORTRAIT_FRAME);
        idleUntil(() -> "身份证国徽面置于框内".equals(mask.getTipText()) && frameRequest(screen) != request);

        // A wrong-side frame must not end the screen.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void backClosesWithoutResult() {
        OcrCameraActivity screen = openScreen(IDCardEnum.FaceEmblem).get();

        screen.findViewById(R.id.iv_back).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Cancel leaves the result intent null, not empty.
        assertNull(shadowOf(screen).getResultIntent());
    }
}
