/*
 * Drives the parent app through the drawer's "Others" menu under Robolectric and checks both what
 * the screens show and which rows the school service holds afterwards. Each test starts with
 * openOthers, which builds a fresh AppHost, takes the service into the school field before
 * sign-in, and opens one menu row by its label. Steps then click, type and answer dialogs or
 * system pickers, and call settle or waitUntil before reading adapter counts, texts or toasts. The
 * helpers all act on host.current; answerPicker replies to the newest intent in host.outside, so a
 * picker must be opened and settled before it is answered.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.telvifen.parent.fragment.AdmissionRequestsFragment;
import com.telvifen.parent.fragment.AdmissionRequestFragment_;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import school.SchoolService;

/** The "Others" menu: admission requests, documents, messages to school and the admin list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OthersMenuTest {

    /** The stand-in service, to see what the app sent it. */
    private SchoolService school;

    @Test
    public void admissionRequestsShowTheirTabsPagesAndDetail() throws Exception {
        // The row is found by its visible label, so the string must match the menu text exactly.
        AppHost host = openOthers("Admission Request");
        assertTrue(host.screen() instanceof AdmissionRequestsFragment);
        // The pending tab comes first and holds three requests; waitUntil is used because the
        // count only reaches three once the list has arrived.
        host.waitUntil(() -> rows(host, R.id.recyclerViewAdmissionRequest) == 3);
        assertTrue(host.texts().contains("Kavya Patel"));
        assertFalse(host.texts().contains("Tanvi Patel")); // Diya's request

        // The answered tab first shows a page of ten rows; scrolling to the end asks for more, and
        // two further rows bring the total to twelve.
        host.click(R.id.textViewAnswered);
        host.waitUntil(() -> rows(host, R.id.recyclerViewAdmissionRequest) == 10);
        scrollToEnd(host, R.id.recyclerViewAdmissionRequest);
        host.waitUntil(() -> rows(host, R.id.recyclerViewAdmissionRequest) == 12);
        assertEquals(12, rows(host, R.id.recyclerViewAdmissionRequest));

        // Scrolled again so that the last row, index 11 of the twelve, is laid out and can be
        // tapped.
        scrollToEnd(host, R.id.recyclerViewAdmissionRequest);
        host.tapRow(R.id.recyclerViewAdmissionRequest, 11);
        assertTrue(host.current instanceof AdmissionRequestDetailActivity_);
        assertTrue(host.texts().contains("Pari Chawla"));
        assertTrue(host.texts().contains("Welcome aboard."));
    }

    @Test
    public void aNewAdmissionRequestIsSentAndListedAsPending() throws Exception {
        AppHost host = openOthers("Admission Request");
        host.waitUntil(() -> rows(host, R.id.recyclerViewAdmissionRequest) == 3);
        host.click(R.id.buttonAddNew);
        assertTrue(host.screen() instanceof AdmissionRequestFragment_);
        // Saving the empty form reports the missing gender first, so gender is checked before any
        // other field.
        host.click(R.id.circularProgressButton);
        assertEquals(host.current.getString(R.string.pleaseSelectGender), host.toast());

        host.click(R.id.radio_female);
        host.type(R.id.editTextFirstName, "Riya");
        host.type(R.id.editTextLastName, "Patel");
        ((Spinner) host.current.findViewById(R.id.spi_class)).setSelection(2);
        host.click(R.id.tv_dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so 5 is June, which is why the sent DOB reads
        // "10/06/2022".
        picker.updateDate(2022, 5, 10);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        host.type(R.id.editTextPFirstName, "Ramesh");
        host.type(R.id.editTextPLastName, "Patel");
        // A five-digit number is the only field left invalid, so the next save must fail with the
        // mobile message.
        host.type(R.id.editTextMobile1, "98765");
        host.type(R.id.editTextLocation, "Navrangpura");
        // Picking the "395007" suggestion fills the location fields; the CityId it brings, "3", is
        // still sent after the pin is typed over below.
        host.typeAndPick((AutoCompleteTextView) host.current.findViewById(R.id.tv_pin), "3950", "395007");
        host.type(R.id.tv_pin, "380009"); // typed over by hand: the pick's pincode id is not sent
        ((Spinner) host.current.findViewById(R.id.spi_relation)).setSelection(1);
        // Lets the spinner selections and the pick take effect before the save button is pressed.
        host.settle();
        host.click(R.id.circularProgressButton);
        assertEquals(host.current.getString(R.string.pleaseEnterValidMobileNumber1), host.toast());

        host.type(R.id.editTextMobile1, "9876543210");
        host.click(R.id.circularProgressButton);
        // Back on the list with four rows: the three pending requests plus the new one.
        host.waitUntil(() -> host.screen() instanceof AdmissionRequestsFragment && rows(host, R.id.recyclerViewAdmissionRequest) == 4);
        assertEquals("Admission request sent successfully", host.toast());
        assertTrue(host.texts().contains("Riya Patel"));
        // Looks up the row the app sent to the service by its student name column.
        JsonObject sent = school.find("AdmissionRequest", "StudentName", "Riya Patel");
        assertEquals("Junior KG", SchoolService.text(sent, "Class"));
        assertEquals("10/06/2022", SchoolService.text(sent, "DOB"));
        assertEquals("9001", SchoolService.text(sent, "StudentId"));
        assertEquals("", SchoolService.text(sent, "PincodeId"));
        assertEquals("3", SchoolService.text(sent, "CityId"));
    }

    @Test
    public void theFormsLoadersGoWhenTheListsComeWhileItIsAway() throws Exception {
        AppHost host = openOthers("Admission Request");
        host.waitUntil(() -> rows(host, R.id.recyclerViewAdmissionRequest) == 3);
        // Clicked directly, without the host's settling click, so the form's loading dialog can be
        // seen while its lists are still on the way.
        host.current.findViewById(R.id.buttonAddNew).performClick();
        host.runUntil(() -> host.screen() instanceof AdmissionRequestFragment_);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The lists arrive while the form is away; on return both the dialog and the spin loader
        // must be gone.
        host.leaveAndReturn();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, host.current.findViewById(R.id.spinKitLoader).getVisibility());
    }

    @Test
    public void aNewDocumentIsUploadedWithAPictureAndListed() throws Exception {
        AppHost host = openOthers("Upload Document");
        host.waitUntil(() -> rows(host, R.id.recyclerViewDocument) == 3);
        host.click(R.id.buttonAddNew);
        assertTrue(host.current instanceof NewDocumentActivity_);
        focus(host, R.id.editTextDescription);
        host.click(R.id.buttonSend);
        // With no type chosen the send is refused, so the type is checked first.
        assertEquals(host.current.getString(R.string.pleaseSelectDocumentType), host.toast());

        ((Spinner) host.current.findViewById(R.id.spinnerDocumentType)).setSelection(3);
        host.type(R.id.editTextDescription, "TC from previous school");
        host.click(R.id.buttonAttachment);
        // Chooses the gallery option; settle lets the app start the picker so answerPicker finds
        // it as the newest outside intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewGallery).performClick();
        host.settle();
        // The seed picture is copied under the name tc.png; the uploaded bytes are later compared
        // with the seed file.
        answerPicker(host, "aadhaar_card.png", "tc.png");
        assertEquals(1, ((GridView) host.current.findViewById(R.id.gridViewAttachment)).getCount());
        host.click(R.id.buttonSend);

        host.waitUntil(() -> host.current instanceof MainActivity_ && rows(host, R.id.recyclerViewDocument) == 4);
        assertEquals("Document uploaded successfully", host.toast());
        // The new row lands above the existing one: its type text sits two entries before "Aadhaar
        // Card" in the screen's texts.
        assertEquals("Transfer Certificate", host.texts().get(host.texts().indexOf("Aadhaar Card") - 2));
        JsonObject uploaded = school.find("Document", "DocumentType", "Transfer Certificate");
        assertEquals("TC from previous school", SchoolService.text(uploaded, "Description"));
        // Downloads the attachment from the URL the service stored and compares it byte for byte
        // with the seed picture.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/aadhaar_card.png").toPath()), served(SchoolService.text(uploaded, "Attachment")));
    }

    @Test
    public void aDocumentsDetailUpdatesItWithAChosenPdf() throws Exception {
        AppHost host = openOthers("Upload Document");
        host.waitUntil(() -> rows(host, R.id.recyclerViewDocument) == 3);
        host.tapRow(R.id.recyclerViewDocument, 2);
        assertTrue(host.current instanceof DocumentDetailActivity_);
        assertTrue(host.texts().contains("Class 4 final marksheet"));

        host.click(R.id.buttonViewUpdateDocument);
        // Waits until the form has loaded the document and preselected its type at position 4
        // before anything is edited.
        host.waitUntil(() -> ((Spinner) host.current.findViewById(R.id.spinnerDocumentType)).getSelectedItemPosition() == 4);
        host.type(R.id.editTextDescription, "Class 4 marksheet & grade card");
        focus(host, R.id.editTextDescription);
        host.click(R.id.buttonAttachment);
        // The file option is used here, and a PDF is returned instead of a picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewFile).performClick();
        host.settle();
        answerPicker(host, "birth_certificate.pdf", "marksheet.pdf");
        host.click(R.id.buttonSend);

        host.waitUntil(() -> host.current instanceof DocumentDetailActivity_);
        assertEquals("Document uploaded successfully", host.toast());
        // Found by its document id, so the update changed that existing row rather than adding
        // one.
        JsonObject updated = school.find("Document", "StudentDocumentId", "3103");
        assertEquals("Class 4 marksheet & grade card", SchoolService.text(updated, "Description"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/birth_certificate.pdf").toPath()), served(SchoolService.text(updated, "Attachment")));
    }

    @Test
    public void aMessageToSchoolIsAnsweredOrSentWithAPhoto() throws Exception {
        AppHost host = openOthers("Message to School");
        // Two pending messages are listed before the answered tab is opened.
        host.waitUntil(() -> rows(host, R.id.recyclerViewMessage) == 2);
        assertTrue(host.texts().contains("Leave on Friday"));
        host.click(R.id.textViewAnswered);
        host.waitUntil(() -> host.texts().contains("Bus timing"));
        host.tapRow(R.id.recyclerViewMessage, 1);
        assertTrue(host.current instanceof MessageToSchoolDetailActivity_);
        assertTrue(host.texts().contains("From 1 December the bus reaches at 7:20 am; see the circular."));
        // The answered message carries one attachment in its grid.
        assertEquals(1, ((GridView) host.current.findViewById(R.id.gridViewAttachment)).getCount());
        back(host);
        host.click(R.id.textViewPending);

        host.click(R.id.buttonAddNew);
        assertTrue(host.current instanceof NewMessageToSchoolActivity_);
        focus(host, R.id.editTextFor);
        host.click(R.id.buttonSend);
        // Sending with nothing filled reports the "for" field first.
        assertEquals(host.current.getString(R.string.pleaseEnterMessageFor), host.toast());
        host.type(R.id.editTextFor, "Class Teacher");
        host.type(R.id.editTextSubject, "Sports day photo");
        host.type(R.id.editTextDescription, "The medal & certificate");
        host.click(R.id.buttonAttachment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button leads to the picture picker; settle lets it start before it
        // is answered.
        host.settle();
        answerPicker(host, "bus_stop.png", "medal.png");
        host.click(R.id.buttonSend);

        // Three rows: the two pending messages plus the one just sent.
        host.waitUntil(() -> host.current instanceof MainActivity_ && rows(host, R.id.recyclerViewMessage) == 3);
        assertEquals("Message sent successfully", host.toast());
        // The new message is the first row, so tapping row 0 opens it.
        host.tapRow(R.id.recyclerViewMessage, 0);
        assertTrue(host.texts().contains("The medal & certificate"));
        // The image counter reads "1/1" for the single attached photo.
        assertEquals("1/1", ((android.widget.TextView) host.current.findViewById(R.id.textViewImageCount)).getText().toString());
    }

    @Test
    public void theAdminListOpensAnAdminsProfile() throws Exception {
        AppHost host = openOthers("Admin List");
        // Four admins are listed once the list has loaded.
        host.waitUntil(() -> rows(host, R.id.recyclerViewAdmin) == 4);
        assertTrue(host.texts().contains("Mr. Suresh Shah"));
        assertFalse(host.texts().contains("Mr. Dinesh Pillai")); // removed from the list
        assertFalse(host.texts().contains("Ms. Farah Khan")); // another board's

        // Row 3 is the last of the four.
        host.tapRow(R.id.recyclerViewAdmin, 3);
        assertTrue(host.current instanceof AdminProfileActivity_);
        assertEquals("Accountant", ((android.widget.TextView) host.current.findViewById(R.id.textViewDesignation)).getText().toString());
        assertEquals("-", ((android.widget.TextView) host.current.findViewById(R.id.textViewConcontactNumber)).getText().toString());
    }

    @Test
    public void offlineSendsNoPictureAndAnEndedSessionShowTheirMessages() throws Exception {
        AppHost host = openOthers("Message to School");
        host.waitUntil(() -> rows(host, R.id.recyclerViewMessage) == 2);
        host.click(R.id.buttonAddNew);
        host.type(R.id.editTextFor, "Class Teacher");
        host.type(R.id.editTextSubject, "Leave");
        host.type(R.id.editTextDescription, "Away on Monday");
        focus(host, R.id.editTextDescription);
        host.click(R.id.buttonAttachment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // Answers the picker with an empty intent carrying no data, which the app reports as no
        // picture chosen.
        shadowOf(host.current).receiveResult(host.outside.get(host.outside.size() - 1), Activity.RESULT_OK, new Intent());
        host.settle();
        assertEquals("No picture was chosen", host.toast());

        // With the network off the send stops at the no-network toast, and the service still holds
        // its five message rows, so nothing was stored.
        host.network(false);
        host.click(R.id.buttonSend);
        assertEquals(host.current.getString(R.string.no_network), host.toast());
        assertEquals(5, school.rows("MessageToSchool").size());
        // Network is restored so that the sync on return can reach the service and find the
        // session gone.
        host.network(true);

        school.rows("Device").clear(); // the parent signed in on another phone
        back(host); // the list syncs again on its return
        host.waitUntil(() -> host.current instanceof LoginActivity_);
        assertTrue(host.current instanceof LoginActivity_);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private AppHost openOthers(String row) throws Exception {
        // The host is built first, and school is taken after it and before sign-in, so the field
        // holds the service the host uses for the whole test.
        AppHost host = new AppHost();
        school = AppHost.service(); // reset, as for the host; nothing has happened yet
        host.signInToMain();
        host.openDrawer("Others");
        host.openMenu(row);
        return host;
    }

    private static int rows(AppHost host, int listId) {
        // Reads the adapter's count, so rows that are not laid out on screen are counted too.
        return ((RecyclerView) host.current.findViewById(listId)).getAdapter().getItemCount();
    }

    private static void scrollToEnd(AppHost host, int listId) throws InterruptedException {
        ((RecyclerView) host.current.findViewById(listId)).scrollBy(0, 100000);
        host.settle();
    }

    private static void back(AppHost host) throws InterruptedException {
        // Back is pressed on the current activity and settled so that the screen it returns to can
        // load.
        host.current.onBackPressed();
        host.settle();
    }

    /** The file the service serves at this URL. */
    private static byte[] served(String url) throws Exception {
        // Reads the whole response body; the stream is closed when the block ends.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Puts the cursor in a field, as a tap on it does (Robolectric keeps the activity's focus apart). */
    private static void focus(AppHost host, int id) {
        View field = host.current.findViewById(id);
        field.requestFocus();
        shadowOf(host.current).setCurrentFocus(field);
    }

    /** Answers the system picker the app opened last with a copy of a seed file, as the picker would. */
    private static void answerPicker(AppHost host, String seedFile, String name) throws Exception {
        // The seed file is copied into the activity's cache under the given name; REPLACE_EXISTING
        // keeps a second copy in the same run from failing.
        File file = new File(host.current.getCacheDir(), name);
        Files.copy(new File("stubs/server/files", seedFile).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Replies with RESULT_OK and the copy's file URI to the last intent the host saw going
        // out, which is the picker just opened.
        shadowOf(host.current).receiveResult(host.outside.get(host.outside.size() - 1), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        host.settle();
    }
}
