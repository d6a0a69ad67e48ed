package com.telvifen.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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

import com.telvifen.visionscienceschool.parent.R;

import school.SchoolService;

/**
 * Plays Android's part for the app under Robolectric: starts the launcher activity that the
 * manifest names, grants the permissions it asks for, runs the main looper while background work
 * finishes, and follows the activities the app starts. The school service stand-in runs in this
 * JVM unless school.service.host already points at one.
 */
public class AppHost {

    /** The seed parent's mobile number. */
    public static final String MOBILE = "9876543210";

    private static SchoolService service;
    /** The app (one per test) the service was last reset for: hosts within one test share its data. */
    private static Application resetFor;

    /** The activity now in front. */
    public Activity current;
    /** Every activity reached, in order, by class name. */
    public final List<String> reached = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Intents the app started for other apps (a viewer for a file, ...), in order; not the permission requests. */
    public final List<Intent> outside = new ArrayList<>();
    /** The request code of each activity started for a result. */
    private final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();

    /** The in-process stand-in service, started once per sandbox and reset to its seed data for each test. */
    public static SchoolService service() throws Exception {
        if (service == null && (System.getProperty("school.service.host") == null || Boolean.getBoolean("school.service.inprocess"))) {
            service = new SchoolService().start(0);
            System.setProperty("school.service.host", service.getBaseUrl());
            System.setProperty("school.service.inprocess", "true");
        }
        if (service != null && resetFor != RuntimeEnvironment.getApplication()) {
            service.reset();
            resetFor = RuntimeEnvironment.getApplication();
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

    /** Runs the main looper one task at a time until the condition holds (or 20 s pass), and no further. */
    public void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
    }

    private boolean step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        boolean busy = grantRequestedPermissions();
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
            ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
            while (forResult != null && !forResult.intent.filterEquals(next)) {
                forResult = shadowOf(current).getNextStartedActivityForResult();
            }
            try {
                start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (forResult != null && forResult.requestCode >= 0) {
                requestCodes.put(current, forResult.requestCode);
            }
            busy = true;
        } else if (next != null) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                outside.add(next);
            }
        } else if (current.isFinishing()) {
            busy = returnBelow() || busy;
        }
        Thread.sleep(20);
        return busy;
    }

    /** Returns from a finished activity to the one below, as Android does: its result (when asked for), then its resume. */
    private boolean returnBelow() {
        int below = controllers.size() - 2;
        while (below >= 0 && controllers.get(below).get().isFinishing()) {
            below--;
        }
        if (below < 0) {
            return false;
        }
        Activity finished = current;
        while (controllers.size() > below + 1) {
            controllers.remove(controllers.size() - 1).pause().stop().destroy();
        }
        ActivityController<? extends Activity> controller = controllers.get(below);
        current = controller.pause().get();
        Integer requestCode = requestCodes.remove(finished);
        if (requestCode != null) {
            shadowOf(current).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        controller.resume();
        return true;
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

    /**
     * Returns from the front screen (finishing it if it has not finished itself) to the one below,
     * which pauses and resumes as Android does when the screen on top of it goes away.
     */
    public Activity back() throws InterruptedException {
        current.finish();
        return settle();
    }

    /** The in-process stand-in service as it stands (not reset), to see what the app sent it. */
    public static SchoolService stored() {
        return service;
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

    /** Taps the row at this position of a list on the front screen, as a finger would. */
    public Activity tapRow(int listId, int position) throws InterruptedException {
        touchRow(listId, position);
        return settle();
    }

    /** Taps the row as tapRow does, then runs the app for only 200 ms: the user moves on at once. */
    public void touchRow(int listId, int position) throws InterruptedException {
        View list = current.findViewById(listId);
        View row = ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
        if (row == null) {
            // Below the fold: scroll it into view first, as a finger would.
            ((RecyclerView) list).scrollToPosition(position);
            settle();
            row = ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
        }
        int[] at = new int[2];
        row.getLocationInWindow(at);
        int[] origin = new int[2];
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + row.getWidth() / 2f;
        float y = at[1] - origin[1] + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Taps the item at this position of an AdapterView (ListView, GridView) or StickyListHeadersListView. */
    public Activity tapItem(int listId, int position) throws InterruptedException {
        View list = current.findViewById(listId);
        if (list instanceof se.emilsjolander.stickylistheaders.StickyListHeadersListView) {
            list = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) list).getWrappedList();
        }
        android.widget.AdapterView<?> items = (android.widget.AdapterView<?>) list;
        View row = items.getChildAt(position - items.getFirstVisiblePosition());
        items.performItemClick(row, position, items.getItemIdAtPosition(position));
        return settle();
    }

    /**
     * Pulls a SwipeRefreshLayout of the front screen down and lets go. Its OnRefreshListener runs when the
     * spinner's animation ends, which needs drawing that Robolectric doesn't do, so the listener is called here.
     */
    public Activity pull(int swipeId) throws Exception {
        android.support.v4.widget.SwipeRefreshLayout layout = (android.support.v4.widget.SwipeRefreshLayout) current.findViewById(swipeId);
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        return settle();
    }

    /** Opens the main screen's drawer row with this key (e.g. "Student", "My Box"). */
    public Activity openDrawer(String key) throws InterruptedException {
        touchDrawer(key);
        return settle();
    }

    /** Opens the drawer row as openDrawer does, then runs the app for only 200 ms: the user moves on at once. */
    public void touchDrawer(String key) throws InterruptedException {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) ((android.support.v4.app.FragmentActivity) current)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        List<com.telvifen.parent.model.NavigationItem> items = drawer.buildNavigationItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getText().equals(key)) {
                touchRow(R.id.drawerList, i);
                return;
            }
        }
        throw new IllegalArgumentException("no drawer row " + key);
    }

    /** Sends the front screen to the background, as the home button does, lets the app run, then brings it back. */
    public Activity leaveAndReturn() throws InterruptedException {
        ActivityController<? extends Activity> controller = controllers.get(controllers.size() - 1);
        controller.pause().stop();
        settle();
        controller.restart().resume();
        return settle();
    }

    /** Recreates the front screen, as a turn of the device does. */
    public Activity turn() throws InterruptedException {
        ActivityController<? extends Activity> controller = controllers.get(controllers.size() - 1);
        current = controller.recreate().get();
        return settle();
    }

    /** Opens a row of the grid menu on screen (the Student or Others menu) by its stored name. */
    public Activity openMenu(String name) throws InterruptedException {
        com.telvifen.parent.common.ParentDatabaseHelper cache = new com.telvifen.parent.common.ParentDatabaseHelper(app());
        List<String> names = screen() instanceof com.telvifen.parent.fragment.StudentFragment ? cache.loadSubMenuNames() : cache.loadOtherMenuNames();
        if (!names.contains(name)) {
            throw new IllegalArgumentException("no menu row " + name);
        }
        return tapItem(R.id.gridview, names.indexOf(name));
    }

    /** The fragment shown in the main screen's container. */
    public android.support.v4.app.Fragment screen() {
        return ((android.support.v4.app.FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Takes the device off the network, or back on, as the system would, with its broadcast, then
     * waits the two seconds the app gives the connection to settle.
     */
    public void network(boolean connected) throws InterruptedException {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
        app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    /** Types into an auto-complete field key by key, waits for the service's suggestions and picks one. */
    public void typeAndPick(AutoCompleteTextView field, String text, String suggestion) throws InterruptedException {
        // The screen in front has the window's focus, as on a device (the host does not give it).
        ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(
                current.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        field.requestFocus();
        for (int i = 1; i <= text.length(); i++) {
            field.setText(text.substring(0, i));
            settle();
        }
        waitUntil(() -> field.isPopupShowing() && field.getAdapter().getCount() > 0);
        android.widget.ListView list = shadowOf(app()).getLatestListPopupWindow().getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.customerNameLabel)).getText().toString().equals(suggestion)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no suggestion " + suggestion);
    }

    /** Delivers an SMS to the device, as the radio does: the SMS_RECEIVED broadcast with its PDU. */
    public void deliverSms(String from, String body) throws InterruptedException {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {deliverPdu(from, body)});
        sms.putExtra("format", "3gpp");
        app().sendBroadcast(sms);
        settle();
    }

    /** A GSM SMS-DELIVER PDU with an alphanumeric sender and a 7-bit body (ASCII letters, digits, spaces). */
    private static byte[] deliverPdu(String from, String body) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        byte[] sender = pack(from);
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write((from.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.write(sender, 0, sender.length);
        pdu.write(0x00);
        pdu.write(0x00);
        byte[] stamp = {0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00};
        pdu.write(stamp, 0, stamp.length);
        byte[] text = pack(body);
        pdu.write(body.length());
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    private static byte[] pack(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int value = text.charAt(i) & 0x7F;
            packed[bit / 8] |= (byte) (value << (bit % 8));
            if (bit % 8 > 1 && bit / 8 + 1 < packed.length) {
                packed[bit / 8 + 1] |= (byte) (value >> (8 - bit % 8));
            }
        }
        return packed;
    }

    /** Signs in with the seed parent's mobile number and the code the service sends by SMS. */
    public Activity signIn() throws Exception {
        launch();
        type(R.id.editTextMobile, MOBILE);
        click(R.id.circularProgressButtonSignin);
        waitUntil(() -> current.findViewById(R.id.layoutVerification).getVisibility() == View.VISIBLE);
        deliverSms("VM-SRVYOU", smsCode() + " is your verification code");
        return waitUntil(() -> current instanceof StudentsActivity_ && ((RecyclerView) current.findViewById(R.id.recyclerViewStudents)).getChildCount() > 0);
    }

    /** Signs in and chooses the first child: the main screen. */
    public Activity signInToMain() throws Exception {
        signIn();
        tapRow(R.id.recyclerViewStudents, 0);
        return waitUntil(() -> current instanceof MainActivity_);
    }

    /** The code the stand-in service sent by SMS to the seed parent. */
    public String smsCode() {
        return SchoolService.text(service.find("Otp", "MobileNumber", MOBILE), "Code");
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
