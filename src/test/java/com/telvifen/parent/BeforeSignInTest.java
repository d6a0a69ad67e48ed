/*
 * Robolectric tests of the screens the sign-in screen leads to without an account: the school
 * information pager, the admission enquiry form and the forgotten-password form. Each test starts
 * from host.launch(), taps its way to the screen and either checks what the pages show or fills
 * the fields in and submits. Checks are made on toast texts and, for what is sent, on the rows
 * kept by AppHost.stored(). openEnquiry reaches the enquiry form and waits for its two spinners;
 * fillEnquiry then fills it with good values, which each enquiry test changes one field at a time.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.gson.JsonObject;
import com.telvifen.visionscienceschool.parent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import school.SchoolService;

/**
 * The sign-in screen's links: school information, the admission enquiry and the forgotten password.
 * A tall screen keeps the whole enquiry form in view; native graphics give the window the
 * visibility its suggestion lists need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeforeSignInTest {

    @Test
    public void schoolInformationShowsTheFixedBoardsCardAndPagesWithoutSigningIn() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.click(R.id.layoutMySchool);
        assertTrue(host.current instanceof SchoolInformationActivity_);
        ViewPager pager = ((MaterialViewPager) host.current.findViewById(R.id.materialViewPager)).getViewPager();
        // The pager is filled once the information arrives, so the test waits for the adapter with
        // its three pages.
        host.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        assertTrue(host.texts().containsAll(java.util.Arrays.asList("About Us", "Admissions")));
        assertFalse(host.texts().contains("Hostel")); // board 1144's page
        // The first page is a card built as HTML and loaded with loadData; it carries the school's
        // name and full address.
        String card = shadowOf((WebView) pager.getChildAt(0).findViewById(R.id.webView)).getLastLoadData().data;
        assertTrue(card.contains("Vision Science School"));
        assertTrue(card.contains("14 Lake Road, Near City Park, Vadodara, Gujarat, India, 390001"));
        // The second page is loaded with loadDataWithBaseURL; its text carries a <br/> between the
        // description's sentences, and no page URL is ever loaded into it.
        ShadowWebView about = shadowOf((WebView) pager.getChildAt(1).findViewById(R.id.webView));
        assertTrue(about.getLastLoadDataWithBaseURL().data.contains("founded in 1998.<br/>It teaches"));
        assertNull(about.getLastLoadedUrl());

        // A turn of the device brings the pages back from the screen's saved state.
        host.turn();
        // Looked up again in the new activity; its pages come back from the saved state and show
        // the same text.
        ViewPager turned = ((MaterialViewPager) host.current.findViewById(R.id.materialViewPager)).getViewPager();
        host.waitUntil(() -> turned.getAdapter() != null && turned.getAdapter().getCount() == 3);
        assertTrue(shadowOf((WebView) turned.getChildAt(1).findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("founded in 1998."));
    }

    @Test
    public void anAdmissionEnquiryIsSentAndTheBoardsSignedInListShowsIt() throws Exception {
        AppHost host = openEnquiry();
        // Submitting the empty form stops at the first rule checked, the gender.
        host.click(R.id.circularProgressButton);
        assertEquals(host.current.getString(R.string.pleaseSelectGender), host.toast());

        fillEnquiry(host);
        // Typing the first digits lists pin codes; picking 395007 fills the city and state fields
        // from the pick.
        host.typeAndPick((AutoCompleteTextView) host.current.findViewById(R.id.tv_pin), "3950", "395007");
        assertEquals("Surat", ((TextView) host.current.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("Gujarat", ((TextView) host.current.findViewById(R.id.tv_state)).getText().toString());
        host.type(R.id.tv_state, "Maharashtra"); // typed over by hand: the pick's state id is not sent
        // With every field valid the request is sent and the form returns to sign-in.
        host.click(R.id.circularProgressButton);

        host.waitUntil(() -> host.current instanceof LoginActivity_);
        assertEquals("Admission request sent successfully", host.toast());
        // The row the service stored for the request, found by the child's name built from first
        // and last name.
        JsonObject sent = AppHost.stored().find("AdmissionRequest", "StudentName", "Kabir Shah");
        // Spinner position 3 from fillEnquiry is "Senior KG".
        assertEquals("Senior KG", SchoolService.text(sent, "Class"));
        // The picker's 2020, month 0, day 15 is sent as day/month/year.
        assertEquals("15/01/2020", SchoolService.text(sent, "DOB"));
        assertEquals("nirav.shah@example.com", SchoolService.text(sent, "EmailId"));
        // The pin code pick supplies both ids sent here, 5 for the pin code and 3 for the city.
        assertEquals("5", SchoolService.text(sent, "PincodeId"));
        assertEquals("3", SchoolService.text(sent, "CityId"));
        // The state typed over by hand leaves no state id, so an empty value is sent.
        assertEquals("", SchoolService.text(sent, "StateId"));

        AppHost parent = new AppHost();
        // A second host signs in as the parent to read the boards' list of requests from the other
        // side.
        parent.signInToMain();
        parent.openDrawer("Others");
        parent.openMenu("Admission Request");
        RecyclerView list = (RecyclerView) parent.current.findViewById(R.id.recyclerViewAdmissionRequest);
        // The list is complete at four rows, one of them the request just sent.
        parent.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertTrue(parent.texts().contains("Kabir Shah"));
    }

    @Test
    public void theChildsAgeCountsTheDaysSinceTheLastBirthday() throws Exception {
        AppHost host = openEnquiry();
        // Exactly four years before today, so the last birthday is today.
        java.time.LocalDate born = java.time.LocalDate.now().minusYears(4);
        host.click(R.id.tv_dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, hence the minus one.
        picker.updateDate(born.getYear(), born.getMonthValue() - 1, born.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        // On the birthday itself only the years show; trimmed because the field may end in spaces
        // where further parts would go.
        assertEquals("4 Yr", ((TextView) host.current.findViewById(R.id.editTextAge)).getText().toString().trim());
    }

    @Test
    public void theEnquiryRefusesABadMobileOrEmailAndNeedsTheNetwork() throws Exception {
        AppHost host = openEnquiry();
        // The count before any submit; the offline check at the end expects it unchanged.
        int stored = AppHost.stored().rows("AdmissionRequest").size();
        fillEnquiry(host);

        // Five digits are too few for the first mobile.
        host.type(R.id.editTextMobile1, "91234");
        host.click(R.id.circularProgressButton);
        assertEquals(host.current.getString(R.string.pleaseEnterValidMobileNumber1), host.toast());
        host.type(R.id.editTextMobile1, "9123456780");
        // The second mobile is optional, but a value given there is checked the same way.
        host.type(R.id.editTextMobile2, "98765");
        host.click(R.id.circularProgressButton);
        assertEquals(host.current.getString(R.string.pleaseEnterValidMobileNumber2), host.toast());
        // Emptied so the form can pass on to the e-mail check.
        host.type(R.id.editTextMobile2, "");
        // An address with nothing after the @ fails the e-mail check.
        host.type(R.id.editTextEmail, "nirav.shah@");
        host.click(R.id.circularProgressButton);
        assertEquals(host.current.getString(R.string.pleaseEnterValidEmailId), host.toast());

        // Left empty the e-mail passes, so the next refusal can only come from the network check.
        host.type(R.id.editTextEmail, "");
        host.network(false);
        host.click(R.id.circularProgressButton);
        assertEquals(host.current.getString(R.string.no_network), host.toast());
        // Offline the form stays open and nothing is stored.
        assertTrue(host.current instanceof AdmissionRequestActivity_);
        assertEquals(stored, AppHost.stored().rows("AdmissionRequest").size());
    }

    @Test
    public void forgotPasswordSendsTheKnownGrNumberAndMobilesPassword() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.click(R.id.textViewForgotPassword);
        assertTrue(host.current instanceof ForgotPasswordActivity_);
        // A known GR number with a mobile that does not belong to it.
        host.type(R.id.editTextGrNo, "GR1001");
        host.type(R.id.editTextMobile, "9876543211");
        host.click(R.id.circularProgressButtonSignin);
        // The answer comes from the service asynchronously, so the toast is awaited rather than
        // read at once.
        host.waitUntil(() -> "GR number and mobile number do not match".equals(host.toast()));
        assertEquals("GR number and mobile number do not match", host.toast());
        assertTrue(host.current instanceof ForgotPasswordActivity_);

        // AppHost.MOBILE is the mobile registered with that GR number, so the service accepts the
        // pair and the form returns to sign-in.
        host.type(R.id.editTextMobile, AppHost.MOBILE);
        host.click(R.id.circularProgressButtonSignin);
        host.waitUntil(() -> host.current instanceof LoginActivity_);
        assertEquals("Your password has been sent to your registered mobile number", host.toast());
    }

    @Test
    public void forgotPasswordChecksItsFieldsAndTheNetworkBeforeAsking() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.click(R.id.textViewForgotPassword);
        // The checks run in order: GR number, then mobile present, then mobile valid, then
        // network; each click stops at the first that fails.
        host.click(R.id.circularProgressButtonSignin);
        assertEquals(host.current.getString(R.string.pleaseEnterGRNumber), host.toast());
        host.type(R.id.editTextGrNo, "GR1001");
        host.click(R.id.circularProgressButtonSignin);
        assertEquals(host.current.getString(R.string.pleaseEnterMobileNumber), host.toast());
        host.type(R.id.editTextMobile, "98765");
        host.click(R.id.circularProgressButtonSignin);
        assertEquals(host.current.getString(R.string.pleaseEnterValidMobileNumber), host.toast());

        host.type(R.id.editTextMobile, AppHost.MOBILE);
        // All fields valid, so only the lost network can stop the request, and the form stays
        // open.
        host.network(false);
        host.click(R.id.circularProgressButtonSignin);
        assertEquals(host.current.getString(R.string.no_network), host.toast());
        assertTrue(host.current instanceof ForgotPasswordActivity_);
    }

    /** Opens the enquiry form from the sign-in screen and waits for its class and relation lists. */
    private static AppHost openEnquiry() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.click(R.id.layoutAdmissionRequest);
        assertTrue(host.current instanceof AdmissionRequestActivity_);
        // fillEnquiry selects by position (3 in the class list, 1 in the relation list), which
        // only works once both spinners have their entries.
        host.waitUntil(() -> ((Spinner) host.current.findViewById(R.id.spi_class)).getCount() > 1
                && ((Spinner) host.current.findViewById(R.id.spi_relation)).getCount() > 1);
        return host;
    }

    /** Fills the enquiry's required fields (and the e-mail) with good values. */
    private static void fillEnquiry(AppHost host) throws InterruptedException {
        // Gender is the first field checked, so it is set first.
        host.click(R.id.radio_male);
        host.type(R.id.editTextFirstName, "Kabir");
        host.type(R.id.editTextLastName, "Shah");
        ((Spinner) host.current.findViewById(R.id.spi_class)).setSelection(3);
        host.click(R.id.tv_dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 15 2020; month 0 is January.
        picker.updateDate(2020, 0, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        host.type(R.id.editTextPFirstName, "Nirav");
        host.type(R.id.editTextPLastName, "Shah");
        host.type(R.id.editTextMobile1, "9123456780");
        host.type(R.id.editTextEmail, "nirav.shah@example.com");
        host.type(R.id.editTextAddress1, "5 Ring Road");
        host.type(R.id.editTextLocation, "Adajan");
        ((Spinner) host.current.findViewById(R.id.spi_relation)).setSelection(1);
        // Lets the spinner selections and the date pick reach their listeners before the caller
        // submits.
        host.settle();
    }
}
