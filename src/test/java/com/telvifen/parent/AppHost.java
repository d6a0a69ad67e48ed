package com.telvifen.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import school.SchoolService;

/**
 * Plays Android's part for the app under Robolectric: starts the launcher activity that the
 * manifest names, grants the permissions it asks for, runs the main looper while background work
 * finishes, and follows the activities the app starts. The school service stand-in runs in this
 * JVM unless school.service.host already points at one.
 */
public class AppHost {

    private static SchoolService service;

    /** The activity now in front. */
    public Activity current;
    /** Every activity reached, in order, by class name. */
    public final List<String> reached = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** The in-process stand-in service, started once per sandbox and reset to its seed data for each host. */
    public static SchoolService service() throws Exception {
        if (service == null && (System.getProperty("school.service.host") == null || Boolean.getBoolean("school.service.inprocess"))) {
            service = new SchoolService().start(0);
            System.setProperty("school.service.host", service.getBaseUrl());
            System.setProperty("school.service.inprocess", "true");
        }
        if (service != null) {
            service.reset();
        }
        return service;
    }

    public AppHost() throws Exception {
        service();
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that answers MAIN/LAUNCHER, as the home screen does, and lets it run. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        start(launcher, main);
        return settle();
    }

    /** Starts an activity of the app with this intent. */
    public Activity start(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        current = controller.get();
        reached.add(type.getName());
        return current;
    }

    /** Runs the app until it is idle: the main looper, background tasks, permissions and activity starts. */
    public Activity settle() throws InterruptedException {
        int quiet = 0;
        long end = System.currentTimeMillis() + 20000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            boolean busy = step();
            quiet = busy ? 0 : quiet + 1;
        }
        return current;
    }

    /** Runs the app until the condition holds (or 20 s pass), then until it is idle. */
    public Activity waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
        return settle();
    }

    private boolean step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        boolean busy = grantRequestedPermissions();
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
            try {
                start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            busy = true;
        }
        Thread.sleep(20);
        return busy;
    }

    private boolean grantRequestedPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request == null || granted(request.requestedPermissions)) {
            return false;
        }
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private boolean granted(String[] permissions) {
        for (String permission : permissions) {
            if (app().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Taps a view of the front screen. */
    public Activity click(int id) throws InterruptedException {
        current.findViewById(id).performClick();
        return settle();
    }

    /** Types into a text field of the front screen. */
    public void type(int id, String text) {
        ((TextView) current.findViewById(id)).setText(text);
    }

    /** The texts the front screen shows: its visible text views, then an open dialog's. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The last toast's text, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
