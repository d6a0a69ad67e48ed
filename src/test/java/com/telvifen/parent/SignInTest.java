/*
 * Drives the app's sign-in flow end to end through AppHost, which launches screens, types and
 * clicks by view id, and records each activity class it reaches in the list reached. The tests
 * check the mobile-number and SMS-code steps, the child list shown after sign-in, the main
 * screen's drawer rows and stored child choice, and that a signed-in session survives a fresh
 * launch. Each test builds its own AppHost, and stored choices such as the student id are read
 * back through a PreferenceStore made on the current activity.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.fragment.StudentMenuFragment;
import com.telvifen.parent.model.NavigationItem;
import com.telvifen.visionscienceschool.parent.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void theSmsCodeSignsInAndListsTheChildren() throws Exception {
        AppHost host = new AppHost();
        host.signIn();

        RecyclerView children = (RecyclerView) host.current.findViewById(R.id.recyclerViewStudents);
        // The signed-in number is expected to have exactly two children, and both names must be
        // among the texts on screen.
        assertEquals(2, children.getAdapter().getItemCount());
        assertTrue(host.texts().contains("Aarav Patel"));
        assertTrue(host.texts().contains("Diya Patel"));
    }

    @Test
    public void aWrongCodeOrShortNumberIsRefused() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        // A five-digit number must first be refused with the validity toast, and only then is the
        // accepted number tried.
        host.type(R.id.editTextMobile, "98765");
        host.click(R.id.circularProgressButtonSignin);
        assertEquals(host.current.getString(R.string.pleaseEnterValidMobileNumber), host.toast());

        host.type(R.id.editTextMobile, AppHost.MOBILE);
        host.click(R.id.circularProgressButtonSignin);
        host.waitUntil(() -> host.current.findViewById(R.id.layoutVerification).getVisibility() == View.VISIBLE);
        // Advances the main looper's clock by 61 seconds, running whatever was posted for that
        // span, before any code is typed.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        // Builds a code that cannot match the one sent: if the sent code ends in 0, VS111111 ends
        // in 1; otherwise the sent code does not end in 0 and VS000000 does.
        host.type(R.id.editTextVerificationCode, "VS" + (host.smsCode().endsWith("0") ? "111111" : "000000"));
        host.click(R.id.circularProgressButtonVerify);

        assertEquals(host.current.getString(R.string.verificationCodeIsNotMatched), host.toast());
        // A refused code must leave the user on the sign-in screen.
        assertTrue(host.current instanceof LoginActivity_);
    }

    @Test
    public void aSecondTapOnSignInStillOpensTheChildrenOnce() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.type(R.id.editTextMobile, "98765");
        host.click(R.id.circularProgressButtonSignin);
        host.type(R.id.editTextMobile, AppHost.MOBILE);
        host.click(R.id.circularProgressButtonSignin);
        host.waitUntil(() -> host.current.findViewById(R.id.layoutVerification).getVisibility() == View.VISIBLE);
        // The code arrives as an incoming SMS instead of being typed, so the app must read it from
        // the message body and move on by itself.
        host.deliverSms("VM-SRVYOU", host.smsCode() + " is your verification code");
        host.waitUntil(() -> host.current instanceof StudentsActivity_);
        // Sign-in was tapped twice, but the children screen must appear in reached exactly once.
        assertEquals(1, java.util.Collections.frequency(host.reached, StudentsActivity_.class.getName()));
    }

    @Test
    public void choosingAChildOpensTheMainScreenWithItsDrawer() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();

        MainActivity_ main = (MainActivity_) host.current;
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        List<String> keys = new ArrayList<>();
        // Drawer rows are compared by their text and in their order.
        for (NavigationItem item : drawer.buildNavigationItems()) {
            keys.add(item.getText());
        }
        assertEquals(java.util.Arrays.asList("Notification", "Student", "Calendar", "Gallery", "Event", "Holidays", "Others",
                "My Box", "My School", "Profile", "Language", "About"), keys);
        // Signing in to the main screen stores the chosen child's id, expected here as 9001.
        assertEquals("9001", new PreferenceStore(main).getStudentId());

        host.openDrawer("Others");
        assertTrue(host.screen() instanceof StudentMenuFragment);

        // A second, fresh host launched after sign-in must land straight on the main screen, so
        // the signed-in state has to outlive the first host.
        AppHost again = new AppHost();
        again.launch();
        assertTrue(again.current instanceof MainActivity_);
    }

    @Test
    public void theHeaderSwitchesTheChildAndBackAsksBeforeLeaving() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        MainActivity_ main = (MainActivity_) host.current;

        // The header image opens the child picker card. Tapping its second row (index 1) must
        // switch both the stored student id and the stored class division.
        host.click(R.id.imageViewStudentSelection);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardView).getVisibility());
        host.tapRow(R.id.recyclerViewStudents, 1);
        assertEquals("9002", new PreferenceStore(main).getStudentId());
        assertEquals("34", new PreferenceStore(main).getClassDivisionId());

        // Back is pressed twice, and the app is allowed to settle after each press. Only after the
        // second press is the exit prompt expected.
        main.onBackPressed();
        host.settle();
        main.onBackPressed();
        host.settle();
        assertTrue(host.texts().contains("Are you sure you want to exit?"));
    }
}
