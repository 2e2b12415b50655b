/*
 * Tests AuthenticateActivity's real-name check and pay password against the StandIn backend,
 * starting each test signed in through SettingsTestSupport. Flag 20007 runs the whole path: the
 * info form checked by the backend, front and back ID photos picked from the Gallery provider,
 * both uploaded, then a new pay password typed twice into mInputPopup. Flag 20008 skips the photo
 * step. Gallery serves PNG files written to the cache directory, so a picked content URI resolves
 * both to bytes and to a file path. Further tests cover a failed upload that is sent again and the
 * form's refusals.
 */
package com.cymeto.suqianbus.me;

import static com.cymeto.suqianbus.me.LoginJobsTest.whileTheServerFails;
import static com.cymeto.suqianbus.me.SettingsTestSupport.await;
import static com.cymeto.suqianbus.me.SettingsTestSupport.awaitSmsCode;
import static com.cymeto.suqianbus.me.SettingsTestSupport.logIn;
import static com.cymeto.suqianbus.me.SettingsTestSupport.popupTitle;
import static com.cymeto.suqianbus.me.SettingsTestSupport.standInState;
import static com.cymeto.suqianbus.me.SettingsTestSupport.tap;
import static com.cymeto.suqianbus.me.SettingsTestSupport.typePayPwd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.cymeto.suqianbus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** The real-name check and the pay password (AuthenticateActivity) against the running stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateJobsTest {
    private SharedPreferences sp;

    /** The phone's gallery: a picked image's bytes and its file path (MediaStore's DATA column). */
    public static class Gallery extends ContentProvider {
        static File file(Context c, Uri uri) {
            return new File(c.getCacheDir(), uri.getLastPathSegment() + ".png");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single row holds the file path in the DATA column, whatever projection or
            // selection is asked for.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file(getContext(), uri).getPath()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only. The open fails with FileNotFoundException if pickImage has not written
            // the file.
            return ParcelFileDescriptor.open(file(getContext(), uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        sp = SettingsTestSupport.startStandIn();
        // Every test starts signed in as user 1 with the same phone used in fillInfo, so the SMS
        // code is looked up for that phone.
        logIn(sp, "1", "13800000001", "123456", "");
    }

    private AuthenticateActivity open(int flag) {
        Context app = RuntimeEnvironment.getApplication();
        // The flag extra chooses the mode: 20007 for the full real-name check, 20008 for
        // recovering the pay password.
        Intent i = new Intent(app, AuthenticateActivity.class).putExtra(app.getString(R.string.args_flag), flag);
        return Robolectric.buildActivity(AuthenticateActivity.class, i).setup().get();
    }

    /** Fills in the first step with a code the stand-in sent to the account's phone, and goes on. */
    private static void fillInfo(AuthenticateActivity a, String identity) {
        ((EditText) a.findViewById(R.id.aa_et_name)).setText("张三");
        ((EditText) a.findViewById(R.id.aa_et_phone)).setText("13800000001");
        // Requesting the code must come first. awaitSmsCode waits on that button and returns the
        // code the backend holds for the phone.
        tap(a.findViewById(R.id.aa_b_request_code));
        ((EditText) a.findViewById(R.id.aa_et_verify)).setText(awaitSmsCode(a.findViewById(R.id.aa_b_request_code), "13800000001"));
        ((EditText) a.findViewById(R.id.aa_et_identity)).setText(identity);
        // The form goes to the backend, and the answer arrives later, so callers await its effect.
        tap(a.findViewById(R.id.aa_b_next1));
    }

    /** Picks an ID photo from the gallery for the front or back button. */
    private static void pickImage(AuthenticateActivity a, int button, String name) throws IOException {
        // A small 8×5 PNG is written at the path Gallery serves for this name before the pick is
        // answered, so the activity has bytes to read.
        try (FileOutputStream out = new FileOutputStream(Gallery.file(a, Uri.parse("content://test.gallery/" + name)))) {
            Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(a.findViewById(button));
        // A pick started for result also lands in the plain started-activity queue. Popping both
        // keeps later checks of started activities from seeing it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries the content URI as the picked data, as a gallery app would return it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/" + name)));
    }

    /** The real-name form passes the check and both ID photos are picked; the upload comes next. */
    private AuthenticateActivity withBothIdPhotos() throws IOException {
        // Registers Gallery under the authority used in the picked URIs.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        AuthenticateActivity a = open(20007);
        fillInfo(a, "431302199005010011");
        // The check goes through the backend, and a visible photo section means it passed.
        await("the real-name check", () -> a.findViewById(R.id.aa_ll_img).getVisibility() == View.VISIBLE);
        pickImage(a, R.id.aa_ib_front, "front");
        pickImage(a, R.id.aa_ib_back, "back");
        return a;
    }

    @Test
    public void checksTheRealNameUploadsTheIdPhotosAndSetsThePayPassword() throws IOException {
        AuthenticateActivity a = withBothIdPhotos();
        tap(a.findViewById(R.id.aa_b_next2));
        // The pop-up field is set only after both uploads, so it is read by reflection until it is
        // non-null.
        await("both uploads", () -> SettingsTestSupport.read(a, "mInputPopup") != null);
        // The backend records the back side's file name taken from the picked name.
        assertTrue(standInState().contains("\"side\":\"back\",\"file\":\"back.png\""));

        assertEquals("请输入新支付密码", popupTitle(a, "mInputPopup"));
        typePayPwd(a, "mInputPopup", "135790");
        // The second entry does not match, which brings the toast. One further entry equal to the
        // first then completes the password.
        typePayPwd(a, "mInputPopup", "135791");
        assertEquals("前后密码不一致……", ShadowToast.getTextOfLatestToast());
        typePayPwd(a, "mInputPopup", "135790");
        await("the account refresh", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(UserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("******", sp.getString(a.getString(R.string.sf_pay_pwd), ""));   // set, and kept on the stand-in only
        assertTrue(standInState().contains("\"pay_pwd\":\"135790\""));
        // The refreshed balance is stored as a float and compared within 0.001.
        assertEquals(55.0f, sp.getFloat(a.getString(R.string.sf_pay_balance), 0), 0.001);
    }

    @Test
    public void recoveringThePayPasswordSkipsThePhotos() {
        // A masked pay password under the literal key pay_pwd is stored before the activity is
        // opened.
        sp.edit().putString("pay_pwd", "******").commit();
        AuthenticateActivity a = open(20008);
        fillInfo(a, "431302199005010011");
        await("the pay password pop-up", () -> SettingsTestSupport.read(a, "mInputPopup") != null);
        // In recovery mode the photo section stays hidden and the pop-up follows the info step
        // directly.
        assertEquals(View.GONE, a.findViewById(R.id.aa_ll_img).getVisibility());
        typePayPwd(a, "mInputPopup", "246800");
        typePayPwd(a, "mInputPopup", "246800");
        await("the account refresh", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(standInState().contains("\"pay_pwd\":\"246800\""));
        assertEquals("******", sp.getString(a.getString(R.string.sf_pay_pwd), ""));
    }

    @Test
    public void aFailedPhotoUploadCanBeSentAgain() throws Exception {
        AuthenticateActivity a = withBothIdPhotos();
        // Status 0 makes the server drop each connection unanswered, so the upload fails. The
        // button becoming clickable again shows the failure was handled, and the retry then
        // reaches the restarted backend.
        whileTheServerFails(0, () -> {
            tap(a.findViewById(R.id.aa_b_next2));
            await("the failed upload", () -> a.findViewById(R.id.aa_b_next2).isClickable());
        });
        tap(a.findViewById(R.id.aa_b_next2));
        await("both uploads", () -> SettingsTestSupport.read(a, "mInputPopup") != null);
    }

    @Test
    public void refusesAnIncompleteFormAndAWrongIdNumber() {
        AuthenticateActivity a = open(20007);
        // An empty form is refused on the device with a toast, before any request is sent.
        tap(a.findViewById(R.id.aa_b_next1));
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        fillInfo(a, "12345");
        // A five-digit ID number is sent to the backend, which refuses it. The info step stays
        // visible afterwards.
        await("the stand-in's answer", () -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.aa_ll_info).getVisibility());
    }
}
