/*
 * Robolectric tests of the drawer screens of a signed-in parent, each run against the data of the
 * service from AppHost.service(). Tests often change that service's rows in the middle of a run to
 * act as changes on the server, then reopen a screen to see whether the app picks them up, online
 * or offline. showMonth steps a month view to a given month, and because its last step moves
 * forward the first day of that month ends up selected. day turns a yyyy-MM-dd string into the
 * Date the calendar view's getEvents expects. photoCells counts the grid children showing a photo.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.gson.JsonObject;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import school.SchoolService;

/**
 * The drawer screens: calendar, events, holidays, gallery, My School, About and the language choice. A tall
 * phone, so that the lists under the month views show all their rows; real image decoding for the photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {

    @Test
    public void theCalendarMarksTheMonthAndADayOpensItsItems() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        // openDrawer picks the drawer entry by its text and shows its screen.
        host.openDrawer("Calendar");
        CompactCalendarView calendar = (CompactCalendarView) host.current.findViewById(R.id.compactCalendarView);

        // Month 11 of 2026 is November; showMonth takes months counted from 1.
        showMonth(host, 2026, 11);
        // The events of the month arrive from the service; each marked day holds one item.
        host.waitUntil(() -> calendar.getEvents(day("2026-11-05")).size() == 1);
        assertEquals(1, calendar.getEvents(day("2026-11-14")).size());
        assertEquals(1, calendar.getEvents(day("2026-11-24")).size());

        // Moving to December selects its first day, and the list below shows that day's items.
        host.click(R.id.imageViewNext);
        RecyclerView items = (RecyclerView) host.current.findViewById(R.id.recyclerViewCalenderEvents);
        // Four items fall on December 1; the physics homework belongs to another day and is not
        // listed.
        host.waitUntil(() -> items.getAdapter().getItemCount() == 4);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Maths: solve exercise 4.2, questions 1 to 10",
                "Science: make a model of the water cycle", "Unit Test 3", "Annual Sports Day")));
        assertFalse(host.texts().contains("Physics: read chapter 7, force and pressure"));
        assertEquals(4, calendar.getEvents(day("2026-12-01")).size());
        assertEquals(1, calendar.getEvents(day("2026-12-25")).size());
        assertEquals(1, calendar.getEvents(day("2026-12-06")).size());

        // The fourth row is Annual Sports Day; tapping it opens its detail with the from and to
        // dates.
        host.tapRow(R.id.recyclerViewCalenderEvents, 3);
        host.waitUntil(() -> host.current instanceof EventDetailActivity_ && host.texts().contains("Annual Sports Day"));
        assertTrue(host.texts().contains("01 Dec 2026 - 02 Dec 2026"));
    }

    @Test
    public void eventsListTheMonthsEventsAndOpenTheirDetail() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Event");
        RecyclerView events = (RecyclerView) host.current.findViewById(R.id.recyclerViewEvent);

        // January 2027 has no events, so the list is empty and the no-record text shows.
        showMonth(host, 2027, 1);
        host.waitUntil(() -> host.texts().contains("January"));
        assertEquals(0, events.getAdapter().getItemCount());
        assertTrue(host.texts().contains(host.current.getString(R.string.noRecord)));

        // Back to December, where two events are listed and the no-record text is gone.
        host.click(R.id.imageViewPrev);
        host.waitUntil(() -> events.getAdapter().getItemCount() == 2);
        assertTrue(host.texts().contains("Annual Sports Day"));
        assertTrue(host.texts().contains("Science Exhibition"));
        assertFalse(host.texts().contains("Class 8 Nature Trek"));
        assertFalse(host.texts().contains(host.current.getString(R.string.noRecord)));

        // Row 1 is Science Exhibition; its detail shows who organises it and the description.
        host.tapRow(R.id.recyclerViewEvent, 1);
        host.waitUntil(() -> host.current instanceof EventDetailActivity_ && host.texts().contains("Science Exhibition"));
        assertTrue(host.texts().contains("Science Department"));
        assertTrue(host.texts().contains("Projects of classes 5 to 8 in the school hall, parents welcome from 10 am."));
    }

    @Test
    public void holidaysListTheMonthsHolidaysAndOpenTheirDetail() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Holidays");
        RecyclerView holidays = (RecyclerView) host.current.findViewById(R.id.recyclerViewHoliday);

        // December holds two holidays; Class 8 Study Leave is not among them.
        showMonth(host, 2026, 12);
        host.waitUntil(() -> holidays.getAdapter().getItemCount() == 2);
        assertTrue(host.texts().contains("Christmas"));
        assertTrue(host.texts().contains("Winter Break"));
        assertFalse(host.texts().contains("Class 8 Study Leave"));

        // The first row is Christmas; its detail shows the description and the date.
        host.tapRow(R.id.recyclerViewHoliday, 0);
        host.waitUntil(() -> host.current instanceof HolidayDetailActivity_ && host.texts().contains("The school stays closed for Christmas."));
        assertTrue(host.texts().contains("26 Dec 2026"));
    }

    @Test
    public void holidaysFetchedWhileTheScreenIsAwayShowOnReturn() throws Exception {
        AppHost host = new AppHost();
        SchoolService school = AppHost.service();
        host.signInToMain();
        host.openDrawer("Holidays");
        RecyclerView holidays = (RecyclerView) host.current.findViewById(R.id.recyclerViewHoliday);
        showMonth(host, 2026, 12);
        host.waitUntil(() -> holidays.getAdapter().getItemCount() == 2);
        // Leaves December for November.
        host.click(R.id.imageViewPrev);

        // Renames holiday 801 on the service, so the next fetch of December brings the new name.
        school.find("Holiday", "HolidayId", "801").addProperty("Holiday", "Christmas Day");
        // performClick does not wait for the fetch, so the fetch for December is still running
        // when the screen goes away.
        host.current.findViewById(R.id.imageViewNext).performClick();
        // Whatever the fetch returned while away must show once the screen is back.
        host.leaveAndReturn();
        assertTrue(host.texts().contains("Christmas Day"));
    }

    @Test
    public void leavingTheCalendarsWithinTheirFirstSecondOfflineKeepsTheApp() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        // Offline, the calendars' fetches fail at once and their handling runs within the first
        // second.
        host.network(false);
        // touchDrawer opens a screen without waiting, so each calendar is left almost as soon as
        // it opens.
        host.touchDrawer("Event");
        host.touchDrawer("Holidays");
        host.openDrawer("Student");
        // The app is still running and shows the student screen.
        assertTrue(host.screen() instanceof com.telvifen.parent.fragment.StudentFragment);
    }

    @Test
    public void theGalleryDownloadsAPhotoAndShowsTheAlbumsFullScreen() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Gallery");
        ViewGroup grid = (ViewGroup) host.current.findViewById(R.id.stickyGridHeadersGridViewGallery);
        // The grid fills once the albums arrive; three photo cells are laid out.
        host.waitUntil(() -> photoCells(grid) > 0);
        assertEquals(3, photoCells(grid));

        // Newest album first: its header row, then its photo.
        File diwali = new File(Environment.getExternalStorageDirectory(), "Parent/Gallery/diwali1.png");
        // The first tap on a photo that is not yet on the device downloads it and stays on the
        // main screen.
        host.tapItem(R.id.stickyGridHeadersGridViewGallery, 3);
        // The download writes to the external storage folder Parent/Gallery.
        host.waitUntil(diwali::exists);
        assertTrue(diwali.exists());
        assertTrue(host.current instanceof MainActivity_);

        // The same photo, now on the device, opens the full-screen pager at the first photo of the
        // album.
        host.tapItem(R.id.stickyGridHeadersGridViewGallery, 3);
        assertTrue(host.current instanceof GalleryViewPagerActivity_);
        assertEquals(0, ((ViewPager) host.current.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(host.texts().contains("Diwali Celebration"));
        File annual = new File(Environment.getExternalStorageDirectory(), "Parent/Gallery/annual1.png");
        // The pager downloads the album's other photos as it shows them.
        host.waitUntil(annual::exists);
        assertTrue(annual.exists());

        // The album, as a notification of it opens it.
        host.start(GalleryDetailActivity_.class, new Intent(host.app(), GalleryDetailActivity_.class)
                .putExtra("NotificationId", "0").putExtra("NotificationDetailId", "301"));
        host.waitUntil(() -> host.texts().contains("Annual Day 2026"));
        // The pager's position text, first of two.
        assertTrue(host.texts().contains("1/2"));
        assertTrue(host.texts().contains("Admin Office"));
    }

    @Test
    public void mySchoolShowsTheCardAndPagesAndOpensAPagesAttachment() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("My School");
        ViewPager pager = ((MaterialViewPager) host.current.findViewById(R.id.materialViewPager)).getViewPager();
        // The same three pages as before sign-in, now fetched with the parent's session.
        host.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("About Us", "Admissions")));
        String card = shadowOf((WebView) pager.getChildAt(0).findViewById(R.id.webView)).getLastLoadData().data;
        assertTrue(card.contains("Vision Science School"));
        assertTrue(card.contains("14 Lake Road, Near City Park, Vadodara, Gujarat, India, 390001"));

        // Page 1 is About Us; its logo opens the attachment of that page.
        pager.setCurrentItem(1);
        host.click(R.id.logo_white);
        assertTrue(host.current instanceof DetailViewPagerActivity_);
        // The detail pager downloads the page's attachment into the gallery folder.
        File photo = new File(Environment.getExternalStorageDirectory(), "Parent/Gallery/school1.png");
        host.waitUntil(photo::exists);
        assertTrue(photo.exists());
    }

    @Test
    public void mySchoolTakesTheSchoolsChangesSinceItsLastSync() throws Exception {
        AppHost host = new AppHost();
        SchoolService school = AppHost.service();
        host.signInToMain();
        host.openDrawer("My School");
        ViewPager pager = ((MaterialViewPager) host.current.findViewById(R.id.materialViewPager)).getViewPager();
        host.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        // Waits over a second so the change times below fall later than the time of the first
        // sync.
        Thread.sleep(1100);
        JsonObject admissions = school.find("SchoolInformation", "SchoolInformationId", "902");
        // Marked deleted and stamped with the current time, so a sync of changes removes
        // Admissions.
        admissions.addProperty("Deleted", true);
        admissions.addProperty("ModifyDateTime", SchoolService.now());
        // A new page, 903, for the same board, stamped now so the next sync adds it.
        JsonObject transport = new JsonObject();
        transport.addProperty("SchoolInformationId", "903");
        transport.addProperty("BoardId", "1143");
        transport.addProperty("Title", "Transport");
        transport.addProperty("Description", "Buses leave the school at 2 pm.");
        transport.addProperty("SortOrder", "3");
        transport.addProperty("AttachmentName", school.fileUrl("school1.png"));
        transport.addProperty("AttachmentType", "png");
        transport.addProperty("ModifyDateTime", SchoolService.now());
        school.rows("SchoolInformation").add(transport);

        host.openDrawer("My School");
        ViewPager again = ((MaterialViewPager) host.current.findViewById(R.id.materialViewPager)).getViewPager();
        host.waitUntil(() -> host.texts().contains("Transport"));
        // One page gone and one added leaves the count at three.
        assertEquals(3, again.getAdapter().getCount());
        assertFalse(host.texts().contains("Admissions"));
        assertTrue(host.texts().contains("About Us"));
    }

    @Test
    public void aboutShowsTheVersionOpensTheSiteClearsDownloadsAndRegistersAgain() throws Exception {
        AppHost host = new AppHost();
        SchoolService school = AppHost.service();
        host.signInToMain();
        host.openDrawer("About");
        // The version label followed by the app's version name.
        assertTrue(host.texts().contains(host.current.getString(R.string.version) + " 1.0"));

        host.current.findViewById(R.id.textViewWebSite).performClick();
        // The site link starts a view intent on the website URL.
        Intent site = shadowOf(host.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(ApiConstants.websiteUrl, site.getDataString());

        // A file planted in the gallery folder to prove clearing the data deletes downloads.
        File download = new File(Environment.getExternalStorageDirectory(), "Parent/Gallery/old.png");
        download.getParentFile().mkdirs();
        assertTrue(download.createNewFile());
        host.click(R.id.circularProgressButtonClearAllData);
        assertFalse(download.exists());

        PreferenceStore session = new PreferenceStore(host.current);
        String before = session.getGuid();
        // Registering again gets a new GUID; the wait lasts until the stored one changes.
        host.click(R.id.circularProgressButtonSave);
        host.waitUntil(() -> !before.equals(session.getGuid()));
        assertNotEquals(before, session.getGuid());
        // The service holds a Device row for the new GUID bound to parent 501, and none for the
        // old one.
        assertEquals("501", SchoolService.text(school.find("Device", "GUId", session.getGuid()), "ParentId"));
        assertEquals(null, school.find("Device", "GUId", before));
    }

    @Test
    public void aRefusedRegistrationGivesTheButtonBack() throws Exception {
        AppHost host = new AppHost();
        SchoolService school = AppHost.service();
        host.signInToMain();
        host.openDrawer("About");
        PreferenceStore session = new PreferenceStore(host.current);
        String before = session.getGuid();

        // With no Parent rows the service refuses the registration.
        school.rows("Parent").clear();
        View button = host.current.findViewById(R.id.circularProgressButtonSave);
        host.click(R.id.circularProgressButtonSave);
        // The refusal gives the button back, and the GUID stays unchanged.
        host.waitUntil(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(before, session.getGuid());
    }

    @Test
    public void turningJustAfterRegisteringAgainWithOneChildKeepsTheApp() throws Exception {
        AppHost host = new AppHost();
        SchoolService school = AppHost.service();
        // Leaves the parent with one child.
        school.rows("Student").remove(1);
        host.signInToMain();
        host.openDrawer("About");
        PreferenceStore session = new PreferenceStore(host.current);
        String before = session.getGuid();
        host.current.findViewById(R.id.circularProgressButtonSave).performClick();
        // runUntil stops as soon as the GUID changes, so the turn comes right after the
        // registration succeeds.
        host.runUntil(() -> !before.equals(session.getGuid()));

        host.turn();
        // host.reached lists the activities started; MainActivity_ must appear once, so the turn
        // does not start a second one.
        assertEquals(1, java.util.Collections.frequency(host.reached, MainActivity_.class.getName()));
    }

    @Test
    public void theChosenLanguageAppliesToTheScreensOpenedAfterIt() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Language");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking Gujarati closes the dialog, stores the language code and redraws the drawer in
        // that language.
        dialog.findViewById(R.id.radioButtonGujarati).performClick();
        host.settle();
        assertFalse(dialog.isShowing());
        assertEquals("gu", new PreferenceStore(host.current).getLanguage());
        assertTrue(host.texts().contains("કેલેન્ડર"));
        assertTrue(host.texts().contains("વિદ્યાર્થી"));

        // A screen opened after the choice shows its title in the chosen language.
        host.openDrawer("Calendar");
        assertEquals("કેલેન્ડર", ((android.widget.TextView) host.current.findViewById(R.id.textViewPageTitle)).getText().toString());
    }

    @Test
    public void offlineTheScreensShowWhatWasStoredAndASignedOutDeviceGoesToSignIn() throws Exception {
        AppHost host = new AppHost();
        SchoolService school = AppHost.service();
        host.signInToMain();
        host.openDrawer("Event");
        showMonth(host, 2026, 12);
        RecyclerView events = (RecyclerView) host.current.findViewById(R.id.recyclerViewEvent);
        // Online, December's two events are fetched and stored on the device.
        host.waitUntil(() -> events.getAdapter().getItemCount() == 2);

        host.network(false);
        // Offline, with the service's events gone, the screen can only show what it stored before.
        school.rows("Event").clear();
        host.openDrawer("Event");
        showMonth(host, 2026, 12);
        RecyclerView stored = (RecyclerView) host.current.findViewById(R.id.recyclerViewEvent);
        assertEquals(2, stored.getAdapter().getItemCount());
        assertTrue(host.texts().contains(host.current.getString(R.string.no_network)));

        host.network(true);
        // With no Device rows the device is no longer registered, and the next fetch sends the app
        // back to sign-in.
        school.rows("Device").clear();
        host.openDrawer("Holidays");
        host.waitUntil(() -> host.current instanceof LoginActivity_);
        assertTrue(host.current instanceof LoginActivity_);
    }

    /** Steps the screen's month view to the month before, then into this month, whose first day is then the one selected. */
    static void showMonth(AppHost host, int year, int month) throws InterruptedException {
        Calendar now = Calendar.getInstance();
        // steps is the distance in months from the current month to the target; month minus one
        // turns the 1-based month into Calendar's 0-based one. If the view shows March and the
        // target is May, steps is 2.
        int steps = year * 12 + month - 1 - (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH));
        // Clicks steps minus one times toward the target and stops one month short; for March to
        // May that is one Next, to April. When steps is 0, i starts at -1, so one Prev is made.
        for (int i = steps - 1; i != 0; i += i > 0 ? -1 : 1) {
            host.click(i > 0 ? R.id.imageViewNext : R.id.imageViewPrev);
        }
        // The final Next enters the target month and selects its first day.
        host.click(R.id.imageViewNext);
    }

    static Date day(String date) {
        try {
            // Parsed in the default time zone, so the Date is the local midnight that starts the
            // day.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (java.text.ParseException e) {
            // Turned into an unchecked exception so callers need no catch.
            throw new IllegalArgumentException(e);
        }
    }

    /** The photo cells the gallery grid shows (its header rows have none). */
    static int photoCells(ViewGroup grid) {
        int cells = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Header rows have no gallery image view; only children laid out at the moment are
            // counted.
            View image = grid.getChildAt(i).findViewById(R.id.imageViewGallery);
            cells += image != null ? 1 : 0;
        }
        return cells;
    }
}
