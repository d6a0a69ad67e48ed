/*
 * Exercises the first group of student-menu screens: homework, assignment paging, achievements,
 * consent answers, teachers, push-notification routing, the notification feed, and sign-out when
 * the device session is gone. Tests that change data take the SchoolService from AppHost.service()
 * and edit its rows, either before signing in or between steps, so the app sees those edits on its
 * next request. Waiting goes through await, which runs the app until a condition holds and fails
 * otherwise. count reads a sticky-header list's row count on the front screen and treats a missing
 * list or adapter as zero, so it can be polled before the screen is built.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvifen.parent.common.ParentDatabaseHelper;
import com.telvifen.parent.fragment.AssignmentFragment;
import com.telvifen.parent.fragment.InjectedConsentFragment;
import com.telvifen.parent.model.Notification;
import com.telvifen.visionscienceschool.parent.R;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import school.SchoolService;

/** The student menu's first part: homework, assignments, achievements, consent and teachers. */
@RunWith(RobolectricTestRunner.class)
public class StudentMenuOneTest {

    @Test
    public void homeworkListsTheClassWorkRefreshesAndOpensTheDetail() throws Exception {
        // The service is taken before the host so the test can add rows that the app will later
        // fetch.
        SchoolService school = AppHost.service();
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Student");
        host.openMenu("Homework");
        // Seven homework rows are expected for the child's class. Homework set for another class
        // must not appear.
        await(host, () -> count(host, R.id.stickyListHeadersListViewHomework) == 7);
        assertTrue(host.texts().contains("Exercise 4.2: questions 1 to 10 in the notebook"));
        assertFalse(host.texts().contains("Algebra worksheet: linear equations"));

        // Copies an existing row so every field the list needs is present, then gives the copy a
        // new id and text. ModifyDateTime is set one minute ahead of now, in yyyy-MM-dd HH:mm:ss
        // form, so the copy counts as newer than anything already fetched.
        JsonObject posted = school.find("Homework", "HomeworkId", "102").deepCopy();
        posted.addProperty("HomeworkId", "106");
        posted.addProperty("Homework", "Bring a leaf for the science table");
        posted.addProperty("ModifyDateTime", LocalDateTime.now().plusMinutes(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        school.rows("Homework").add(posted);
        // Pulling to refresh must bring the added row in, taking the count from 7 to 8.
        host.pull(R.id.swipeRefreshLayout);
        await(host, () -> count(host, R.id.stickyListHeadersListViewHomework) == 8);
        assertTrue(host.texts().contains("Bring a leaf for the science table"));

        // Row 0 is expected to be the newest homework, so tapping it opens the copied row's
        // detail. The detail still shows the teacher and text it inherited from row 102.
        host.tapItem(R.id.stickyListHeadersListViewHomework, 0);
        assertTrue(host.current instanceof HomeworkDetailActivity_);
        await(host, () -> host.texts().contains("Mrs. Kavita Shah"));
        assertTrue(host.texts().contains("Exercise 4.2: questions 1 to 10 in the notebook"));
        // The image counter reads position/total, so 1/1 means exactly one attachment.
        assertEquals("1/1", text(host, R.id.textViewImageCount));
    }

    @Test
    public void assignmentsPageInAsTheListScrollsEvenAfterAFailedPage() throws Exception {
        SchoolService school = AppHost.service();
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Student");
        host.openMenu("Assignment");
        // The first load fills exactly one page of SchoolService.PAGE_SIZE rows.
        await(host, () -> count(host, R.id.stickyListHeadersListViewAssignment) == SchoolService.PAGE_SIZE);

        // The school's server fails the next page once (a row it can't sort); the list stays as it was.
        JsonObject broken = new JsonObject();
        // The broken row carries the child's board and class division, so it falls inside the next
        // page request; its AddedOn value is a JSON array.
        broken.addProperty("BoardId", "1143");
        broken.addProperty("ClassDivisionId", "21");
        broken.add("AddedOn", new com.google.gson.JsonArray());
        school.rows("Assignment").add(broken);
        StickyListHeadersListView list = (StickyListHeadersListView) host.current.findViewById(R.id.stickyListHeadersListViewAssignment);
        // Selecting the last row of the first page is what asks for the next page.
        list.setSelection(SchoolService.PAGE_SIZE - 1);
        host.settle();
        // After the failed page, the row count must stay at one page, with nothing appended and
        // nothing cleared.
        assertEquals(SchoolService.PAGE_SIZE, count(host, R.id.stickyListHeadersListViewAssignment));

        school.rows("Assignment").remove(broken);
        // Scrolling to the top and back to the end lets the list see its end again, so the next
        // page is requested a second time. This time it succeeds and brings the total to 13, so 13
        // minus PAGE_SIZE rows arrive.
        list.setSelection(0);
        list.setSelection(SchoolService.PAGE_SIZE - 1);
        await(host, () -> count(host, R.id.stickyListHeadersListViewAssignment) == 13);
        // Reaching row 12, the last of 13, must not grow the list: the second page was the last
        // one.
        list.setSelection(12);
        host.settle();
        assertEquals(13, count(host, R.id.stickyListHeadersListViewAssignment));
        assertTrue(host.texts().contains("Draw a flowchart for making tea"));

        // The list is scrolled back to the top so that row 0 is on screen before it is tapped.
        list.setSelection(0);
        host.settle();
        host.tapItem(R.id.stickyListHeadersListViewAssignment, 0);
        assertTrue(host.current instanceof AssignmentDetailActivity_);
        await(host, () -> host.texts().contains("Fractions worksheet: solve all 20 sums"));
        // Dates on the detail screen show a two-digit day, a short month name and the full year.
        assertEquals("16 Dec 2026", text(host, R.id.textViewGivenDate));
        assertEquals("23 Dec 2026", text(host, R.id.textViewSubmissionDate));
        assertEquals("1/1", text(host, R.id.textViewImageCount));
    }

    @Test
    public void anAchievementOpensWithItsAchieversByGroup() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Student");
        host.openMenu("Achievement");
        await(host, () -> count(host, R.id.stickyListHeadersListViewAchievement) == 2);
        assertFalse(host.texts().contains("Gold medal, 100 m sprint"));

        host.tapItem(R.id.stickyListHeadersListViewAchievement, 0);
        await(host, () -> host.texts().contains("Principal"));
        assertTrue(host.texts().contains("Winner, inter-school quiz"));
        assertEquals("12 Dec 2026", text(host, R.id.textViewAchievementDate));

        host.click(R.id.circularProgressButtonAchievers);
        assertTrue(host.current instanceof AchieverActivity_);
        await(host, () -> count(host, R.id.stickyListHeadersListViewAchiever) == 5);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Teachers", "Mrs. Kavita Shah (quiz coach)",
                "Groups", "Quiz team, class 5", "Students", "5 A", "Aarav Patel", "Ishaan Desai")));
    }

    @Test
    public void aConsentAnsweredGoesToTheSchoolAndReopensAnswered() throws Exception {
        SchoolService school = AppHost.service();
        AppHost host = new AppHost();
        // Consent 701 is made open from two days before today to four days after it, so it can be
        // answered whatever day the test runs. The test keeps this row and later reads its Count
        // and IsAnswer to see what the app saved.
        JsonObject consent = school.find("Consent", "ConsentId", "701");
        consent.addProperty("StartDate", LocalDate.now().minusDays(2).toString());
        consent.addProperty("EndDate", LocalDate.now().plusDays(4).toString());
        host.signInToMain();
        Activity main = host.current;
        host.openDrawer("Student");
        host.openMenu("Consent");
        await(host, () -> count(host, R.id.stickyListHeadersListViewConsent) == 3);

        host.tapItem(R.id.stickyListHeadersListViewConsent, 0);
        // The answer counts are shown as one label : count line per option, each line ending in a
        // newline.
        await(host, () -> text(host, R.id.textViewAnswerCount).equals("Yes : 14\nNo : 3\n"));
        assertEquals("Save", text(host, R.id.circularProgressButtonAnswer));
        // The answer options are views with ids 1, 2, 3 and so on. Id 1 is the first option, a
        // radio button in this consent.
        host.click(1);
        host.click(R.id.circularProgressButtonAnswer);
        // Saving must close the detail screen, so the test waits until the main activity is in
        // front again.
        await(host, () -> host.current == main);
        assertEquals("Your answer has been saved", host.toast());
        // Count holds the per-option totals joined by commas in option order. The first option
        // rose from 14 to 15, and the second stayed at 3.
        assertEquals("15,3", SchoolService.text(consent, "Count"));
        assertTrue(consent.get("IsAnswer").getAsBoolean());

        host.tapItem(R.id.stickyListHeadersListViewConsent, 0);
        await(host, () -> text(host, R.id.textViewAnswerCount).equals("Yes : 15\nNo : 3\n"));
        // Reopening an answered consent turns the button label from Save to Update, and the saved
        // option is already checked.
        assertEquals("Update", text(host, R.id.circularProgressButtonAnswer));
        assertTrue(((android.widget.RadioButton) host.current.findViewById(1)).isChecked());
    }

    @Test
    public void consentAnswersAreCheckedBeforeTheyAreSent() throws Exception {
        SchoolService school = AppHost.service();
        AppHost host = new AppHost();
        JsonObject clubs = school.find("Consent", "ConsentId", "702");
        clubs.addProperty("StartDate", LocalDate.now().minusDays(2).toString());
        clubs.addProperty("EndDate", LocalDate.now().plusDays(4).toString());
        host.signInToMain();
        Activity main = host.current;
        host.openDrawer("Student");
        host.openMenu("Consent");
        await(host, () -> count(host, R.id.stickyListHeadersListViewConsent) == 3);

        // The clubs consent: nothing chosen, then more boxes than it allows.
        host.tapItem(R.id.stickyListHeadersListViewConsent, 1);
        // The clubs consent is tapped at row 1, and the wait ends once its counts text, which
        // finishes with the last option's line, has loaded.
        await(host, () -> text(host, R.id.textViewAnswerCount).endsWith("Robotics : 6\n"));
        // Pressing answer with nothing chosen must be refused with the select-answer toast.
        host.click(R.id.circularProgressButtonAnswer);
        assertEquals(host.current.getString(R.string.pleaseSelectAnswer), host.toast());
        // The first two boxes are accepted. The third goes over the limit of two, so it is refused
        // with a toast and left unchecked.
        host.click(1);
        host.click(2);
        host.click(3);
        assertEquals("You can select at most 2 options", host.toast());
        assertFalse(((CheckBox) host.current.findViewById(3)).isChecked());
        // With the network off, the answer is refused before sending, and the stored per-option
        // totals stay at 5,8,6.
        host.network(false);
        host.click(R.id.circularProgressButtonAnswer);
        assertEquals(host.current.getString(R.string.no_network), host.toast());
        assertEquals("5,8,6", SchoolService.text(clubs, "Count"));

        // The photo consent closed in November: it can no longer be answered.
        host.back();
        host.tapItem(R.id.stickyListHeadersListViewConsent, 2);
        await(host, () -> text(host, R.id.textViewAnswerCount).startsWith("I agree : 21"));
        // A closed consent hides the answer button and shows the over button in its place.
        assertEquals(View.GONE, host.current.findViewById(R.id.circularProgressButtonAnswer).getVisibility());
        assertEquals(View.VISIBLE, host.current.findViewById(R.id.circularProgressButtonOver).getVisibility());
    }

    @Test
    public void teachersListTheChildsSubjectTeachers() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Student");
        host.openMenu("Teacher");
        RecyclerView teachers = (RecyclerView) host.current.findViewById(R.id.recyclerViewTeacher);
        // Six subject teachers are expected for the child's class, and a teacher of another class
        // must not be listed.
        await(host, () -> teachers.getAdapter().getItemCount() == 6);
        assertTrue(host.texts().contains("Mrs. Kavita Shah"));
        assertTrue(host.texts().contains("Mathematics, Class teacher"));
        assertFalse(host.texts().contains("Mr. Rakesh Iyer"));
    }

    @Test
    public void aPushNotificationOpensTheConsentOrAssignmentList() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        // Restarting the main activity with the notiClick extra must open the matching list
        // fragment: Consent opens the consent list and Assignment opens the assignment list.
        host.start(MainActivity_.class, new Intent(host.app(), MainActivity_.class).putExtra("notiClick", "Consent"));
        await(host, () -> host.texts().contains("Choose up to two after-school clubs for January"));
        assertTrue(host.screen() instanceof InjectedConsentFragment);

        host.start(MainActivity_.class, new Intent(host.app(), MainActivity_.class).putExtra("notiClick", "Assignment"));
        await(host, () -> host.texts().contains("Fractions worksheet: solve all 20 sums"));
        assertTrue(host.screen() instanceof AssignmentFragment);
    }

    @Test
    public void theNotificationFeedOpensTheseDetailScreens() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        // Each row holds a notification type, its detail id and the text the detail screen must
        // show. screens[i] is the activity expected for received[i].
        String[][] received = {{"Homework", "101", "Exercise 4.2: questions 1 to 10 in the notebook"},
                {"Assignment", "301", "Fractions worksheet: solve all 20 sums"},
                {"Achievement", "501", "Winner, inter-school quiz"},
                {"Consent", "701", "Permission for the science museum trip on 22 December"}};
        Class<?>[] screens = {HomeworkDetailActivity_.class, AssignmentDetailActivity_.class, AchievementDetailActivity_.class, ConsentDetailActivity_.class};
        ArrayList<Notification> feed = new ArrayList<>();
        for (String[] row : received) {
            Notification notification = new Notification();
            // Notification ids are the detail id with an N in front, so each of the four is
            // distinct.
            notification.setNotificationId("N" + row[1]);
            notification.setNotificationDetailId(row[1]);
            notification.setNotificationType(row[0]);
            notification.setNotification(row[2]);
            notification.setNotificationDate("2026-12-16 10:00:00");
            feed.add(notification);
        }
        // As an earlier sync of the feed left them in the cache.
        new ParentDatabaseHelper(host.current).saveNotifications(feed, "1900-01-01 00:00:00");
        host.openDrawer("Notification");
        Activity main = host.current;

        for (int i = 0; i < received.length; i++) {
            // After the first pass the previous detail screen is still in front, so back returns
            // to the main activity before the list is read.
            if (host.current != main) {
                host.back();
            }
            StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.stickyListHeadersListViewNotification);
            // The list's order need not match received, so the row is found by scanning adapter
            // items for the wanted detail id. The scan relies on every saved id being in the list.
            int position = 0;
            while (!((Notification) list.getAdapter().getItem(position)).getNotificationDetailId().equals(received[i][1])) {
                position++;
            }
            host.tapItem(R.id.stickyListHeadersListViewNotification, position);
            assertEquals(screens[i], host.current.getClass());
            // The detail text is copied to a local variable so the lambda below can capture it.
            String detail = received[i][2];
            await(host, () -> host.texts().contains(detail));
        }
    }

    @Test
    public void aSignedOutSessionGoesBackToSignIn() throws Exception {
        SchoolService school = AppHost.service();
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Student");
        // Emptying the service's Device rows ends the session from the server side. The next list
        // request must send the app back to sign-in.
        school.rows("Device").clear();
        host.openMenu("Homework");
        await(host, () -> host.current instanceof LoginActivity_);
    }

    /** Runs the app until the condition holds, and fails if it never does. */
    private static void await(AppHost host, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked again after waitUntil returns, so a wait that ends without it
        // fails the test here.
        host.waitUntil(condition);
        assertTrue(condition.getAsBoolean());
    }

    /** The rows of a list on the front screen. */
    private static int count(AppHost host, int listId) {
        StickyListHeadersListView list = (StickyListHeadersListView) host.current.findViewById(listId);
        // A list or adapter that does not exist yet counts as zero rows, so await can poll before
        // the screen is built.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String text(AppHost host, int id) {
        // Reads the shown text of a TextView on the front activity. The id must belong to a
        // TextView on that screen.
        return ((TextView) host.current.findViewById(id)).getText().toString();
    }
}
