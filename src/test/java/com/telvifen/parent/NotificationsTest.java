/*
 * Exercises the notification feed, My Box, the Messages list and their detail screens from sign-in
 * on, against the in-memory school service from AppHost.service(), whose rows each test edits to
 * set up its case. The helpers read list contents straight from the sticky-header adapters: rows
 * counts items, ids maps each item to its NotificationId whether it is a MyBox or a Notification,
 * and tap scrolls to a row by id before tapping it. back assigns the saved main activity to
 * host.current after leaving a detail screen, so later lookups run against the main screen.
 * Offline checks turn the host's network off and then assert nothing new arrives.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvifen.parent.common.ParentDatabaseHelper;
import com.telvifen.parent.fragment.InjectedNotificationFragment;
import com.telvifen.parent.model.MyBox;
import com.telvifen.parent.model.NavigationItem;
import com.telvifen.parent.model.Notification;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import school.SchoolService;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The notification feed, My Box, the Messages list and the detail screens they open, through the
 * screens from sign-in, against the stand-in school service.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Ids of the three sticky-header lists that rows, ids, scrollTo and tap take.
     */
    private static final int FEED = R.id.stickyListHeadersListViewNotification;
    private static final int BOX = R.id.stickyListHeadersListViewMyBox;
    private static final int MESSAGES = R.id.stickyListHeadersListViewMessages;

    @Test
    public void theFeedListsTheChildsNotificationsPagesOlderOnesRefreshesAndOpensEachByType() throws Exception {
        SchoolService service = AppHost.service();
        AppHost host = new AppHost();
        host.signInToMain();

        assertTrue(host.screen() instanceof InjectedNotificationFragment);
        host.waitUntil(() -> rows(host, FEED) > 0);
        // The first load shows exactly one page of the service's page size.
        assertEquals(SchoolService.PAGE_SIZE, rows(host, FEED));
        assertTrue(host.texts().contains("School closes at 12:30 on Friday 18 December for the staff meeting. Please collect your child on time."));

        // Showing the last row makes the feed fetch older items; the count settles at 14 and 4101
        // is not among them.
        scrollTo(host, FEED, rows(host, FEED) - 1);
        host.waitUntil(() -> rows(host, FEED) == 14);
        assertFalse(ids(host, FEED).contains("4101"));

        // The pause puts the added row's now() dates over a second after the earlier loads.
        Thread.sleep(1100);
        service.rows("Notification").add(message(service, "4020", "Bus route 4 runs 15 minutes late today"));
        scrollTo(host, FEED, 0);
        // A pull refresh brings in the added row, giving 15; the header text right after it is
        // Today because it was dated now.
        host.pull(R.id.swipeRefreshLayout);
        host.waitUntil(() -> rows(host, FEED) == 15);
        List<String> texts = host.texts();
        assertEquals("Today", texts.get(texts.indexOf("Bus route 4 runs 15 minutes late today") + 1));

        // The notification's type picks the detail screen; this one opens homework detail with
        // detail id 102 in its intent.
        tap(host, FEED, "4002");
        assertTrue(host.current instanceof HomeworkDetailActivity_);
        assertEquals("102", host.current.getIntent().getStringExtra("NotificationDetailId"));
    }

    @Test
    public void myBoxListsTheChildsSavedItemsAndOpensOne() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();

        host.openDrawer("My Box");
        host.waitUntil(() -> rows(host, BOX) > 0);
        // My Box lists only the child's saved items, in this order.
        assertEquals(java.util.Arrays.asList("4002", "4010"), ids(host, BOX));
        assertTrue(host.texts().contains("Homework"));

        tap(host, BOX, "4010");
        assertTrue(host.current instanceof MessageDetailActivity_);
        assertTrue(host.texts().contains("Parent-teacher meeting on Saturday 19 December, 9 am to 12 noon. The circular is attached."));
    }

    @Test
    public void messagesListsTheChildsMessagesAndOpensOneTheFeedHasNotLoaded() throws Exception {
        SchoolService service = AppHost.service();
        AppHost host = new AppHost();
        host.signInToMain();
        // Added after sign-in, so the feed has not loaded it, yet the Messages list must still
        // show and open it.
        service.rows("Notification").add(message(service, "4021", "Sports kit check on Thursday"));

        host.openDrawer("Student");
        host.openMenu("Messages");
        host.waitUntil(() -> rows(host, MESSAGES) > 0);
        // The new message is dated now and heads the list ahead of the seeded ones.
        assertEquals(java.util.Arrays.asList("4021", "4001", "4010", "4012", "4014"), ids(host, MESSAGES));

        tap(host, MESSAGES, "4021");
        assertTrue(host.current instanceof MessageDetailActivity_);
        assertTrue(host.texts().contains("Sports kit check on Thursday"));
        assertTrue(host.texts().contains("Principal"));
    }

    @Test
    public void aDetailMarksItsNotificationReadOnceAndItsStarAddsToAndRemovesFromMyBox() throws Exception {
        SchoolService service = AppHost.service();
        AppHost host = new AppHost();
        Activity main = host.signInToMain();
        // find returns the service's own row object, so later reads of notification see the
        // service's updates to it.
        JsonObject notification = service.find("Notification", "NotificationId", "4001");

        tap(host, FEED, "4001");
        // Opening the detail marks it read both on the service and in the local database.
        host.waitUntil(() -> SchoolService.text(notification, "IsRead").equals("1"));
        assertTrue(new ParentDatabaseHelper(host.app()).isNotificationRead("4001"));
        host.click(R.id.imageViewFavorite);
        host.waitUntil(() -> host.current.getString(R.string.addedToMyBox).equals(host.toast()));
        assertEquals("1", SchoolService.text(notification, "IsFavourite"));
        back(host, main);

        host.openDrawer("My Box");
        // Starring added 4001 to the two seeded items, hence three.
        host.waitUntil(() -> rows(host, BOX) == 3);
        // The service's flag is reset before the second opening; the assertion below shows this
        // opening does not mark it again, since it is read only once.
        notification.addProperty("IsRead", "0");
        tap(host, BOX, "4001");
        host.click(R.id.imageViewFavorite);
        host.waitUntil(() -> host.current.getString(R.string.removeToMyBox).equals(host.toast()));
        assertEquals("0", SchoolService.text(notification, "IsRead"));
        back(host, main);

        host.openDrawer("My Box");
        // Un-starring removed it, back to the two seeded items.
        host.waitUntil(() -> rows(host, BOX) == 2);
        assertFalse(ids(host, BOX).contains("4001"));
    }

    @Test
    public void otherAttendanceAndLeaveDetailsShowWhatTheServiceHolds() throws Exception {
        SchoolService service = AppHost.service();
        AppHost host = new AppHost();
        Activity main = host.signInToMain();
        if (service.find("Leave", "LeaveId", "801") == null) {
            // The leave itself is the Leave Application area's seed; stand in for it when that is not loaded.
            JsonObject leave = new JsonObject();
            String[] keys = {"LeaveId", "801", "BoardId", "1143", "ParentId", "501", "StudentId", "9001", "LeaveFromDate", "2026-12-21",
                "LeaveToDate", "2026-12-22", "LeaveReason", "Family function in Vadodara", "LeaveStatus", "Pending", "AddedOn", "2026-12-14 08:30:00"};
            // keys alternates property names and values, so the loop steps by two and reads each
            // pair.
            for (int i = 0; i < keys.length; i += 2) {
                leave.addProperty(keys[i], keys[i + 1]);
            }
            service.rows("Leave").add(leave);
        }

        tap(host, FEED, "4009");
        assertTrue(host.current instanceof OtherDetailActivity_);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Admin Office", "Lost and found: a blue water bottle with Aarav's name is at the school office")));
        back(host, main);

        tap(host, FEED, "4004");
        assertTrue(host.current instanceof AttendanceDetailActivity_);
        assertTrue(host.texts().contains("Aarav was marked absent on 14 December"));
        // Attendance details cannot be saved, so their star is hidden.
        assertEquals(View.GONE, host.current.findViewById(R.id.imageViewFavorite).getVisibility());
        back(host, main);

        tap(host, FEED, "4007");
        // The leave detail loads the leave row from the service, so it waits until the reason
        // appears.
        host.waitUntil(() -> host.texts().contains("Family function in Vadodara"));
        assertTrue(host.current instanceof StudentLeaveDetailActivity_);
        assertTrue(host.texts().contains("Pending"));
        back(host, main);

        tap(host, FEED, "4008");
        host.waitUntil(() -> host.texts().contains("Approved"));
        assertTrue(host.current instanceof TeacherLeaveDetailActivity_);
        assertTrue(host.texts().contains("Mrs. Kavita Shah (English) is on leave; Mr. Arjun Rao takes her classes"));
        // A teacher's leave can be starred like any notification.
        host.click(R.id.imageViewFavorite);
        host.waitUntil(() -> host.current.getString(R.string.addedToMyBox).equals(host.toast()));
        back(host, main);

        host.openDrawer("Student");
        host.openMenu("Leave Application");
        // The starred teacher's leave does not appear in the parent's own leave applications.
        assertFalse(host.texts().contains("Mrs. Kavita Shah (English) is on leave; Mr. Arjun Rao takes her classes"));
    }

    @Test
    public void theSliderAndTheFullScreenViewerOpenTheServedFiles() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.signInToMain();
        // Attachments the detail screens download are saved in this external storage folder.
        File gallery = new File(Environment.getExternalStorageDirectory(), "Parent/Gallery");

        tap(host, FEED, "4010");
        host.click(R.id.imageViewSlider);
        host.waitUntil(() -> new File(gallery, "ptm-circular.pdf").exists());
        // The saved copy must equal, byte for byte, the file the service serves from
        // stubs/server/files.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/ptm-circular.pdf").toPath()),
                Files.readAllBytes(new File(gallery, "ptm-circular.pdf").toPath()));
        // No app is installed for PDFs under Robolectric, so the open attempt ends in this toast.
        host.waitUntil(() -> "No matching app found to open this kind of file.".equals(host.toast()));
        back(host, main);

        tap(host, FEED, "4001");
        // 1/2 is the slider's counter: first of two attachments.
        assertTrue(host.texts().contains("1/2"));
        host.waitUntil(() -> new File(gallery, "notice.png").exists());
        host.click(R.id.imageViewSlider);
        assertTrue(host.current instanceof DetailViewPagerActivity_);
        ViewPager pager = (ViewPager) host.current.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // A non-null drawable shows the viewer loaded the downloaded image.
        assertTrue(((android.widget.ImageView) host.current.findViewById(R.id.imageViewGallery)).getDrawable() != null);
    }

    @Test
    public void offlineTheListsAskNothingAndSayNoRecordOrNoNetwork() throws Exception {
        SchoolService service = AppHost.service();
        AppHost host = new AppHost();
        Activity main = host.signInToMain();
        host.network(false);
        service.rows("Notification").add(message(service, "4022", "Offline check"));

        host.pull(R.id.swipeRefreshLayout);
        // Offline, the pull ends its refresh at once and the added row never arrives.
        assertFalse(((SwipeRefreshLayout) host.current.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        assertFalse(ids(host, FEED).contains("4022"));

        host.openDrawer("My Box");
        // My Box offline shows the noRecord text rather than any saved items.
        assertTrue(host.texts().contains(host.current.getString(R.string.noRecord)));

        host.openDrawer("Notification");
        tap(host, FEED, "4001");
        // Opening a detail offline shows the no_network text.
        assertTrue(host.texts().contains(host.current.getString(R.string.no_network)));
    }

    @Test
    public void aRightsChangeReloadsTheProfilesAndASignedOutDeviceGoesBackToSignIn() throws Exception {
        SchoolService service = AppHost.service();
        AppHost host = new AppHost();
        host.signInToMain();
        // ChangeRights 1 makes the next refresh reload the profiles, which now hide My Box; the
        // refresh then sets the flag back to 0.
        service.find("Parent", "ParentId", "501").addProperty("ChangeRights", "1");
        for (JsonElement item : service.find("Student", "StudentId", "9001").getAsJsonArray("SideMenu")) {
            if (item.getAsJsonObject().get("Name").getAsString().equals("My Box")) {
                item.getAsJsonObject().addProperty("Show", false);
            }
        }

        host.pull(R.id.swipeRefreshLayout);
        host.waitUntil(() -> !drawer(host).contains("My Box"));
        assertFalse(drawer(host).contains("My Box"));
        assertEquals("0", SchoolService.text(service.find("Parent", "ParentId", "501"), "ChangeRights"));

        // With no Device rows left the next refresh finds this device signed out and returns to
        // the sign-in screen.
        service.rows("Device").clear();
        host.pull(R.id.swipeRefreshLayout);
        host.waitUntil(() -> host.current instanceof LoginActivity_);
        assertTrue(host.current instanceof LoginActivity_);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** A new message for Aarav, dated and changed now. */
    private static JsonObject message(SchoolService service, String id, String text) {
        // deepCopy keeps the seeded 4001 row unchanged while the copy gets a new id, text, no
        // attachments and both dates set to now.
        JsonObject row = service.find("Notification", "NotificationId", "4001").deepCopy();
        row.addProperty("NotificationId", id);
        row.addProperty("Notification", text);
        row.add("Attachment", new JsonArray());
        row.addProperty("NotificationDate", SchoolService.now());
        row.addProperty("ModifyDateTime", SchoolService.now());
        return row;
    }

    private static int rows(AppHost host, int listId) {
        View list = host.current.findViewById(listId);
        // -1 means the list is not on the current screen, which keeps waits for a count above 0 or
        // a set count going.
        return list == null ? -1 : ((StickyListHeadersListView) list).getAdapter().getCount();
    }

    /** The NotificationIds of the list's rows, in order. */
    private static List<String> ids(AppHost host, int listId) {
        StickyListHeadersAdapter adapter = ((StickyListHeadersListView) host.current.findViewById(listId)).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // My Box lists hold MyBox items and the other lists Notification items.
            ids.add(item instanceof MyBox ? ((MyBox) item).getNotificationId() : ((Notification) item).getNotificationId());
        }
        return ids;
    }

    private static void scrollTo(AppHost host, int listId, int position) throws InterruptedException {
        ((StickyListHeadersListView) host.current.findViewById(listId)).setSelection(position);
        host.settle();
    }

    /** Scrolls the list to the row of this notification and taps it. */
    private static Activity tap(AppHost host, int listId, String notificationId) throws InterruptedException {
        // The position is the row's index in adapter order, as ids lists them.
        int position = ids(host, listId).indexOf(notificationId);
        scrollTo(host, listId, position);
        return host.tapItem(listId, position);
    }

    /** Leaves a detail screen by its back arrow, to the main screen below it. */
    private static void back(AppHost host, Activity main) throws InterruptedException {
        // The back arrow leaves the detail screen; the main activity is then made current again by
        // hand.
        host.click(R.id.imageViewBack);
        host.current = main;
        host.settle();
    }

    private static List<String> drawer(AppHost host) {
        // The drawer's items are rebuilt from the current rights, so their texts show which menus
        // are offered now.
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) ((MainActivity_) host.current).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_drawer);
        List<String> keys = new ArrayList<>();
        for (NavigationItem item : drawer.buildNavigationItems()) {
            keys.add(item.getText());
        }
        return keys;
    }
}
