/*
 * Exercises the second group of student-menu screens: leave applications and their form, exam
 * schedule and results, attendance, time table, transport and food calendar. Each test starts from
 * studentMenu, which signs in to the main screen and opens the drawer's Student row, and then
 * opens one menu entry. Service-side checks read AppHost.stored() to find what the app sent or to
 * remove the device session. Helpers at the end act as a finger would: they open and confirm date
 * pickers, page the month calendar with its arrows, tap a day cell by its drawn position, and
 * collect views by id from a view tree.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.gson.JsonObject;
import com.telvifen.parent.fragment.AttendanceCalendarFragment;
import com.telvifen.parent.fragment.ExamResultFragment2;
import com.telvifen.parent.fragment.ExamScheduleFragment;
import com.telvifen.parent.fragment.FoodFragmentWithViews;
import com.telvifen.parent.fragment.LeaveApplicationFragmentInjected;
import com.telvifen.parent.fragment.TransportFragmentBinder;
import com.telvifen.visionscienceschool.parent.R;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import school.SchoolService;

/** The student menu's second half, from the drawer's "Student" row: leave, exams, attendance, time table, transport, food. */
@RunWith(RobolectricTestRunner.class)
public class StudentMenuTwoTest {

    /**
     * Fresh host per call, signed in to the main screen with the drawer's Student section open, so
     * each test starts from the same place.
     */
    private static AppHost studentMenu() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Student");
        return host;
    }

    @Test
    public void theLeaveListShowsTheChildsApplicationsAndOpensTheTappedOne() throws Exception {
        AppHost host = studentMenu();
        host.openMenu("Leave Application");
        // Waits until a known leave reason is on screen before asserting on the whole list.
        // Statuses and date ranges must be shown, and another child's application must not be.
        host.waitUntil(() -> host.texts().contains("Dentist appointment"));

        assertTrue(host.screen() instanceof LeaveApplicationFragmentInjected);
        List<String> texts = host.texts();
        assertTrue(texts.containsAll(java.util.Arrays.asList("Family function in Vadodara", "Fever and cold", "Approved", "Rejected", "Pending",
                "03 Dec 2026 - ", "04 Dec 2026")));
        assertFalse(texts.contains("Cousin's wedding"));

        host.tapItem(R.id.stickyListHeadersListViewLeaveApplication, 1);
        assertTrue(host.current instanceof StudentLeaveDetailActivity_);
        // The tapped row, index 1, must open the leave detail with that application's id passed as
        // NotificationDetailId.
        assertEquals("802", host.current.getIntent().getStringExtra("NotificationDetailId"));
    }

    @Test
    public void aSessionTheServiceNoLongerKnowsIsSignedOutFromTheLeaveList() throws Exception {
        AppHost host = studentMenu();
        // With the device session removed on the service, opening the leave list must bring back
        // sign-in and clear the stored login flag.
        AppHost.stored().rows("Device").clear();
        host.openMenu("Leave Application");
        host.waitUntil(() -> host.current instanceof LoginActivity_);

        assertTrue(host.current instanceof LoginActivity_);
        assertFalse(new com.telvifen.parent.common.PreferenceStore(host.app()).isLogin());
    }

    @Test
    public void aNewLeaveWithAPictureIsSentAndListedAsPending() throws Exception {
        AppHost host = studentMenu();
        host.openMenu("Leave Application");
        host.click(R.id.buttonNew);
        assertTrue(host.current instanceof NewLeaveActivity_);

        pickDate(host, R.id.RelativeLayoutFromDate, 2027, Calendar.JANUARY, 11);
        pickDate(host, R.id.RelativeLayoutToDate, 2027, Calendar.JANUARY, 12);
        host.type(R.id.editTextReason, "Grandmother's birthday & puja");
        // The content URI is made to return the bytes of a local image file, so the picked picture
        // can be read through the content resolver.
        Uri picture = Uri.parse("content://com.telvifen.test/picture.png");
        shadowOf(host.app().getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/server/files/logo.png"))));
        host.click(R.id.buttonAttachment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        shadowOf(host.current).receiveResult(shadowOf(host.current).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
        host.settle();
        host.click(R.id.buttonSend);
        // Sending succeeds once the form activity is finishing.
        host.waitUntil(() -> host.current.isFinishing());

        assertEquals("Leave application sent", host.toast());
        JsonObject sent = AppHost.stored().find("Leave", "LeaveReason", "Grandmother's birthday & puja");
        // The sent dates must be in yyyy-MM-dd form, the reason must be kept with its apostrophe
        // and ampersand, and the student id must be the signed-in child's 9001.
        assertEquals("2027-01-11 2027-01-12 Grandmother's birthday & puja 9001", SchoolService.text(sent, "LeaveFromDate") + " "
                + SchoolService.text(sent, "LeaveToDate") + " " + SchoolService.text(sent, "LeaveReason") + " " + SchoolService.text(sent, "StudentId"));
        // Exactly one attachment must reach the service.
        assertEquals(1, sent.getAsJsonArray("Attachment").size());

        host.back();
        host.waitUntil(() -> host.texts().contains("Grandmother's birthday & puja"));
        List<String> texts = host.texts();
        // The new leave is filed under a Today header. Its status text sits five texts after its
        // reason in on-screen order and must read Pending.
        assertTrue(texts.contains("Today"));
        assertEquals("Pending", texts.get(texts.indexOf("Grandmother's birthday & puja") + 5));
    }

    @Test
    public void theLeaveFormKeepsTheEndDateAfterTheStartAndRefusesWhatIsMissing() throws Exception {
        AppHost host = studentMenu();
        host.openMenu("Leave Application");
        host.click(R.id.buttonNew);
        TextView to = (TextView) host.current.findViewById(R.id.textViewToDate);

        pickDate(host, R.id.RelativeLayoutFromDate, 2027, Calendar.JANUARY, 11);
        DatePickerDialog toPicker = openPicker(host, R.id.RelativeLayoutToDate);
        // The end-date picker must not allow dates before the chosen start date: its minimum is
        // the start date itself.
        assertEquals("2027-01-11", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(new java.util.Date(toPicker.getDatePicker().getMinDate())));
        toPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // Confirming the end picker without changing it keeps the start date. The row shows the
        // date in dd/MM/yyyy form.
        assertEquals("11/01/2027", to.getText().toString());

        // Moving the start date past the current end date clears the end date back to its Select
        // date prompt. Sending then asks for an end date.
        pickDate(host, R.id.RelativeLayoutFromDate, 2027, Calendar.JANUARY, 15);
        assertEquals("Select date", to.getText().toString());
        host.type(R.id.editTextReason, "Wedding");
        host.click(R.id.buttonSend);
        assertEquals(host.current.getString(R.string.pleaseSelectEndDate), host.toast());

        pickDate(host, R.id.RelativeLayoutToDate, 2027, Calendar.JANUARY, 16);
        // A reason made only of spaces counts as missing.
        host.type(R.id.editTextReason, "  ");
        host.click(R.id.buttonSend);
        assertEquals(host.current.getString(R.string.pleaseEnterReason), host.toast());

        host.type(R.id.editTextReason, "Wedding");
        // With the network off, the send is refused with a toast. Nothing reaches the service, and
        // the form stays open.
        host.network(false);
        host.click(R.id.buttonSend);
        assertEquals(host.current.getString(R.string.no_network), host.toast());
        assertEquals(null, AppHost.stored().find("Leave", "LeaveReason", "Wedding"));
        assertFalse(host.current.isFinishing());
    }

    @Test
    public void theExamScheduleSplitsUpcomingFromPastAndAHeaderShowsTheExamsDescription() throws Exception {
        AppHost host = studentMenu();
        host.openMenu("Exam Schedule");
        host.waitUntil(() -> host.texts().contains("Max Marks"));

        assertTrue(host.screen() instanceof ExamScheduleFragment);
        // Whether the half-yearly exam is still upcoming depends on today's date, so the expected
        // presence is worked out at run time.
        boolean halfYearlyAhead = !LocalDate.now().isAfter(LocalDate.of(2026, 12, 30));
        assertEquals(halfYearlyAhead, host.texts().contains("Half Yearly Exam"));
        assertFalse(host.texts().contains("Unit Test 2"));

        // The Past tab lists finished exams with each subject, date and maximum marks. The other
        // term's exam must not appear there.
        host.click(R.id.textViewPast);
        List<String> past = host.texts();
        assertTrue(past.containsAll(java.util.Arrays.asList("Unit Test 2", "Mathematics", "01 Dec 26", "English", "02 Dec 26", "25")));
        assertFalse(past.contains("Term 1 Exam"));

        // Exam headers are found anywhere in the window by id. Only the one whose text names the
        // wanted exam is clicked, and it must open a dialog carrying that exam's name.
        for (View header : views(host.current.getWindow().getDecorView(), R.id.textViewHeader)) {
            if (((TextView) header).getText().toString().equals("Unit Test 2")) {
                header.performClick();
                break;
            }
        }
        host.settle();
        TextView name = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_name);
        assertEquals("Unit Test 2", name.getText().toString());
    }

    @Test
    public void examResultsShowGradesBySubjectAndTheSummaryShowsMarks() throws Exception {
        AppHost host = studentMenu();
        host.openMenu("Result");
        host.waitUntil(() -> host.texts().contains("Unit Test 2"));

        assertTrue(host.screen() instanceof ExamResultFragment2);
        List<String> grades = host.texts();
        assertTrue(grades.containsAll(java.util.Arrays.asList("Unit Test 1", "20 Aug 26", "Unit Test 2", "10 Dec 26", "MATH", "Mathematics",
                "SCI", "Science", "A1", "B2")));
        assertFalse(grades.contains("HIN"));

        // The marks tab replaces grades with scored/maximum pairs, and a subject without marks
        // shows a dash.
        host.click(R.id.textViewMarks);
        List<String> marks = host.texts();
        assertTrue(marks.containsAll(java.util.Arrays.asList("22/25", "19/25", "16/25", "24/25", "21/25", "-")));
    }

    @Test
    @Config(qualifiers = "h720dp")
    public void attendanceShowsTheMonthsDaysAndTotalsAndATappedDaysRecord() throws Exception {
        AppHost host = studentMenu();
        host.openMenu("Attendance");
        assertTrue(host.screen() instanceof AttendanceCalendarFragment);
        showMonth(host, YearMonth.of(2026, 12));
        // The month totals load after paging, so the test waits for the working-days figure before
        // reading the others.
        host.waitUntil(() -> text(host, R.id.textViewWorkingMonth).equals("13"));

        assertEquals("Dec-26", text(host, R.id.textViewCurrentMonth));
        // Month and year totals are read in the same order: working, present, late, leave, absent.
        assertEquals("13 9 1 2 1", text(host, R.id.textViewWorkingMonth) + " " + text(host, R.id.textViewPresentMonth) + " "
                + text(host, R.id.textViewLateMonth) + " " + text(host, R.id.textViewLeaveMonth) + " " + text(host, R.id.textViewAbsentMonth));
        assertEquals("16 11 1 2 2", text(host, R.id.textViewWorkingYear) + " " + text(host, R.id.textViewPresentYear) + " "
                + text(host, R.id.textViewLateYear) + " " + text(host, R.id.textViewLeaveYear) + " " + text(host, R.id.textViewAbsentYear));

        CompactCalendarView calendar = (CompactCalendarView) host.current.findViewById(R.id.compactCalendarView);
        // Each listed day must carry one calendar event whose colour matches its mark: a holiday,
        // then one colour for each attendance kind. Hour 10 is used so the time falls inside the
        // day.
        int[] marks = {R.color.colorHoliday, R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04};
        int[] days = {6, 9, 10, 11, 3};
        for (int i = 0; i < days.length; i++) {
            Calendar day = Calendar.getInstance();
            day.set(2026, Calendar.DECEMBER, days[i], 10, 0);
            assertEquals(host.current.getColor(marks[i]), calendar.getEvents(day.getTime()).get(0).getColor());
        }

        tapDay(host, 2026, Calendar.DECEMBER, 9);
        assertEquals("09 December 2026", text(host, R.id.textViewMonth));
        // Only views under the attendance list are searched, so the tapped day must show exactly
        // one record.
        List<View> records = views(host.current.findViewById(R.id.recyclerViewAttendance), R.id.textViewStatus);
        assertEquals(1, records.size());
        assertEquals("Absent", text((TextView) records.get(0)));
    }

    @Test
    public void theTimeTableShowsTheClassWeekAndItsOfflineBanner() throws Exception {
        AppHost host = studentMenu();
        host.openMenu("Time Table");
        host.waitUntil(() -> host.texts().contains("COMPUTER"));

        assertTrue(host.current instanceof TimeTableActivity_);
        List<String> texts = host.texts();
        assertTrue(texts.containsAll(java.util.Arrays.asList("Time Table", "MATHEMATICS", "Mrs. Neha Shah ", "BREAK", "Zero Period ", "GAMES")));
        assertFalse(texts.contains("PHYSICS"));
        // Sunday is hidden, and the offline banner stays hidden while the network is up.
        assertEquals(View.GONE, host.current.findViewById(R.id.linearLayoutSunday).getVisibility());
        assertEquals(View.GONE, host.current.findViewById(R.id.textViewNoConnection).getVisibility());

        // Turning the network off must show the banner on the open screen without reloading it.
        host.network(false);
        assertEquals(View.VISIBLE, host.current.findViewById(R.id.textViewNoConnection).getVisibility());
    }

    @Test
    public void transportShowsTheChildsRouteWithItsStopsAndTimes() throws Exception {
        AppHost host = studentMenu();
        host.openMenu("Transport");
        host.waitUntil(() -> host.texts().contains("GJ 01 AB 1234"));

        assertTrue(host.screen() instanceof TransportFragmentBinder);
        assertFalse(host.texts().contains("GJ 01 CD 5678"));
        ExpandableListView routes = (ExpandableListView) host.current.findViewById(R.id.expandableListViewTransport);
        // Clicking group 0 expands the first route so its stops become visible texts.
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        host.settle();

        List<String> texts = host.texts();
        // Each stop shows three texts in a row: its name, its pickup time and its drop time. A
        // missing time shows as a dash.
        assertEquals(java.util.Arrays.asList("Jodhpur Cross Road", "07:20 AM", "02:10 PM", "Satellite Road", "07:10 AM", "02:20 PM",
                "Shivranjani", "-", "02:30 PM"), texts.subList(texts.indexOf("Jodhpur Cross Road"), texts.indexOf("Jodhpur Cross Road") + 9));
    }

    @Test
    public void theFoodCalendarListsTheMonthsMenu() throws Exception {
        AppHost host = studentMenu();
        host.openMenu("Food Calendar");
        assertTrue(host.screen() instanceof FoodFragmentWithViews);
        showMonth(host, YearMonth.of(2026, 12));
        host.waitUntil(() -> host.texts().contains("Poha and Banana"));

        List<String> texts = host.texts();
        // Each day of the menu shows a two-digit day number followed by its dish. Dishes from
        // other months must not appear.
        assertEquals(java.util.Arrays.asList("01", "Poha and Banana", "02", "Veg Pulao"), texts.subList(texts.indexOf("01"), texts.indexOf("01") + 4));
        assertFalse(texts.contains("Upma") || texts.contains("Pasta"));
    }

    // ---- what a finger does on these screens ----

    private static DatePickerDialog openPicker(AppHost host, int row) throws InterruptedException {
        host.click(row);
        // The dialog opened by the click is read back as the latest one the shadow recorded.
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void pickDate(AppHost host, int row, int year, int month, int day) throws InterruptedException {
        DatePickerDialog picker = openPicker(host, row);
        // month is a Calendar constant, so it counts from zero.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Pages the month calendar on screen with its arrows from this month to the given one. */
    private static void showMonth(AppHost host, YearMonth month) throws InterruptedException {
        // steps is negative when the target month is before the current one. For example, a target
        // three months back gives -3 and means three clicks on the previous arrow.
        long steps = ChronoUnit.MONTHS.between(YearMonth.now(), month);
        for (long i = 0; i < Math.abs(steps); i++) {
            host.click(steps < 0 ? R.id.imageViewPrev : R.id.imageViewNext);
        }
    }

    /** Taps a day of the month shown on the calendar, drawn as on screen (weeks start on Sunday, a row of day names on top). */
    private static void tapDay(AppHost host, int year, int month, int day) throws InterruptedException {
        CompactCalendarView calendar = (CompactCalendarView) host.current.findViewById(R.id.compactCalendarView);
        // Draws once to an off-screen bitmap of the view's own size, so the calendar has been
        // through a draw pass before the touch arrives.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = Calendar.getInstance();
        first.set(year, month, 1);
        // Cells are counted from the top-left of the date grid, with Sunday as column 0. If the
        // first of the month falls on a Wednesday (DAY_OF_WEEK 4), day 9 lands at cell 4 - 1 + 9 -
        // 1 = 11, which is column 4 of week row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        float width = calendar.getWidth() / 7f;
        float height = calendar.getHeight() / 7f;
        float x = (cell % 7) * width + width / 2;
        // The + 1 skips the day-name row, and adding half a cell aims at the centre. For cell 11
        // that is y = 2 * height + height / 2.
        float y = (cell / 7 + 1) * height + height / 2;
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a single tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    private static String text(AppHost host, int id) {
        return text((TextView) host.current.findViewById(id));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static List<View> views(View root, int id) {
        // Walks the tree depth first, including root itself, and returns every view with the id in
        // visiting order.
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
