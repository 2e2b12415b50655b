package com.cymeto.suqianbus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, the way a phone does on the first run: the backend stand-in, the
 * launcher activity, then the app's own flow. The host plays the phone: it starts the activities and services
 * the app asks for and lets time pass; as the user it agrees to the privacy terms, confirms the app's
 * permission notes and allows the permission prompts. Each screen reached is printed with its visible texts.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final SuqianApplication app = (SuqianApplication) RuntimeEnvironment.getApplication();
    private String shown = "";

    @Test
    public void start() throws Exception {
        StandIn.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launcher.setComponent(app.getPackageManager().resolveActivity(launcher, 0).getComponentInfo().getComponentName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(launcher), launcher).setup();
        ShadowActivity.PermissionsRequest answered = null;
        java.util.Set<Dialog> answeredDialogs = new java.util.HashSet<>();
        long mainSince = 0;
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Activity top = screen.get();
            print(top);
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && next.getComponent() == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (top.isFinishing()) screen.destroy();
                else screen.pause().stop();
                screen = Robolectric.buildActivity(activityClass(next), next).setup();
                continue;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                        .create().startCommand(0, 1);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && ownerOf(dialog) == top && answeredDialogs.add(dialog)) {
                View agree = dialog.findViewById(R.id.agree_agreement);
                View confirm = dialog.findViewById(R.id.dc_b_positive);
                if (agree != null) agree.performClick();
                else if (confirm != null && top.getClass().getSimpleName().equals("SplashActivity")) confirm.performClick();
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            if (top.getClass().getSimpleName().equals("MainActivity") && mainSince == 0) mainSince = System.currentTimeMillis();
            if (mainSince > 0 && System.currentTimeMillis() > mainSince + 3000) break;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        shown = "";
        print(screen.get());
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** The screen: activity and the texts a user sees, with any dialog on top; printed when it changes. */
    private void print(Activity top) {
        List<String> texts = new ArrayList<>();
        collect(top.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && ownerOf(dialog) == top) {
            texts.add("| dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        String screen = "== " + top.getClass().getSimpleName() + "\n   " + String.join("\n   ", texts);
        if (!screen.equals(shown)) System.out.println(screen);
        shown = screen;
    }

    private static Activity ownerOf(Dialog dialog) {
        android.content.Context c = dialog.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().replace('\n', ' '));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
