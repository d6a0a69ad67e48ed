/*
 * Tests the profile screens reached from the drawer's "Profile" row and its menu button, checking
 * screen texts, toasts and the service's rows. Most tests start with openProfile, which signs in
 * and waits until the child's vehicle number appears on the dashboard, then act through view, tap
 * and type, which look only inside the current screen's fragment view. Photo changes go through
 * choosePhoto, which answers three steps in order: the source dialog, the system picker and the
 * crop activity, building the crop activity directly so its result can be fed back to the app.
 * centre renders an image view's drawable to read its middle pixel, which is compared against
 * PICKED.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.fragment.EditStudentProfileFragment_;
import com.telvifen.parent.fragment.EditParentProfileFragment_;
import com.telvifen.parent.fragment.DashboardFragment;
import com.telvifen.parent.fragment.TeacherChangePasswordFragment;
import com.telvifen.parent.fragment.VehicleDetailsFragment;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import school.SchoolService;

/**
 * The profile screens, opened from the drawer's "Profile" row and its menu button: the child's
 * profile and photo, the password, the child's and parent's profile forms and the self transport.
 * A tall screen keeps the drawer's lower rows in view; native graphics let the photo be decoded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /** The colour of the picture the tests pick (stubs/server/files/driver.png). */
    private static final int PICKED = 0xFF6D4C41;

    @Test
    public void theChildProfileShowsTheChildAndTakesANewPhoto() throws Exception {
        // The service is held so that its rows can be checked after the app has saved.
        SchoolService service = AppHost.service();
        AppHost host = openProfile();
        assertTrue(host.texts().containsAll(Arrays.asList("Aarav Patel", "5-A", "GR2041", "Mrs. Kavita Shah",
                "Car", "GJ01 KP 7788", "Mahesh Solanki")));
        // This child uses self transport, so only that layout is shown and the school transport
        // one is hidden.
        assertEquals(View.VISIBLE, view(host, R.id.layoutSelfTransport).getVisibility());
        assertEquals(View.GONE, view(host, R.id.layoutSchoolTransport).getVisibility());

        // Tapping the photo opens the dialog that choosePhoto answers.
        tap(host, R.id.imageViewProfile);
        File picked = choosePhoto(host);
        host.waitUntil(() -> "Photo uploaded successfully".equals(host.toast()));

        String url = SchoolService.text(service.find("Student", "StudentId", "9001"), "StudentPhoto");
        // The stored URL must have moved off the seeded photo, and its bytes must match the picked
        // file exactly.
        assertNotEquals(service.fileUrl("aarav.png"), url);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }
        // The stored preference and then the shown image update after the service does, so each is
        // waited for.
        host.waitUntil(() -> url.equals(new PreferenceStore(host.current).getStudentPhoto()));
        host.waitUntil(() -> centre((ImageView) view(host, R.id.imageViewProfile)) == PICKED);
        assertEquals(PICKED, centre((ImageView) view(host, R.id.imageViewProfile)));
    }

    @Test
    public void aSessionTheServiceNoLongerKnowsIsSignedOutFromTheProfile() throws Exception {
        SchoolService service = AppHost.service();
        AppHost host = new AppHost();
        host.signInToMain();
        // With the service's device rows cleared the session is unknown; opening Profile then
        // leads to the login screen and the stored login flag is cleared.
        service.rows("Device").clear();
        host.openDrawer("Profile");
        host.waitUntil(() -> host.current instanceof LoginActivity_);
        assertTrue(host.current instanceof LoginActivity_);
        assertFalse(new PreferenceStore(host.current).isLogin());
    }

    @Test
    public void changePasswordRefusesMismatchedOrEmptyEntriesAndSendsTheNewOne() throws Exception {
        SchoolService service = AppHost.service();
        AppHost host = openProfile();
        // The menu button reveals the entries to the other forms, including change password.
        tap(host, R.id.flotingActionButtonIconMenu);
        assertEquals(View.VISIBLE, view(host, R.id.layoutChangePassword).getVisibility());
        tap(host, R.id.layoutChangePassword);
        assertTrue(host.screen() instanceof TeacherChangePasswordFragment);

        // Both fields empty: the missing password is reported first.
        tap(host, R.id.circularProgressButtonSignin);
        assertEquals(host.current.getString(R.string.pleaseEnterPassword), host.toast());
        type(host, R.id.editTextPassword, "secret12");
        type(host, R.id.editTextConfirmPassword, "secret21");
        tap(host, R.id.circularProgressButtonSignin);
        assertEquals(host.current.getString(R.string.confirmPasswordNotMatched), host.toast());

        // Only the confirmation is retyped; the password field still holds "secret12".
        type(host, R.id.editTextConfirmPassword, "secret12");
        tap(host, R.id.circularProgressButtonSignin);
        host.waitUntil(() -> host.screen() instanceof DashboardFragment);
        assertEquals("Password changed successfully", host.toast());
        // The new password is stored on the parent's row, found by its id.
        assertEquals("secret12", SchoolService.text(service.find("Parent", "ParentId", "501"), "Password"));
    }

    @Test
    public void theChildProfileFormLooksUpItsListsAndSavesTheProfile() throws Exception {
        SchoolService service = AppHost.service();
        AppHost host = openProfile();
        tap(host, R.id.flotingActionButtonIconMenu);
        tap(host, R.id.layoutEditChildProfile);
        assertTrue(host.screen() instanceof EditStudentProfileFragment_);
        // Waits until the religion list has filled; it then holds seven entries, while the blood
        // group comes preselected from the profile.
        host.waitUntil(() -> ((Spinner) view(host, R.id.spinnerRiligion)).getCount() > 1);
        assertEquals("B+", ((Spinner) view(host, R.id.spinnerBloodGroup)).getSelectedItem());
        assertEquals(7, ((Spinner) view(host, R.id.spinnerRiligion)).getCount());

        // Picking a city fills its state, here Maharashtra.
        typeAndPick(host, R.id.autoCompleteCity, "Mum", "Mumbai");
        assertEquals("Maharashtra", ((TextView) view(host, R.id.editTextState)).getText().toString());
        // Picking a pincode then overrides both the city and the state, to Surat and Gujarat.
        typeAndPick(host, R.id.autoCompletePincode, "3950", "395007");
        assertEquals("Surat", ((TextView) view(host, R.id.autoCompleteCity)).getText().toString());
        assertEquals("Gujarat", ((TextView) view(host, R.id.editTextState)).getText().toString());
        typeAndPick(host, R.id.autoCompleteCast, "Pan", "Panchal");
        type(host, R.id.editTextAddress1, "7 Ring Road");
        // A four-digit Aadhaar number is refused; the twelve-digit one below is accepted.
        type(host, R.id.editTextAdharCard, "1234");
        tap(host, R.id.circularProgressButtonSave);
        assertEquals(host.current.getString(R.string.pleaseEnterValidAdharCardNumber), host.toast());
        type(host, R.id.editTextAdharCard, "123456789012");
        tap(host, R.id.circularProgressButtonSave);
        // The dashboard shows the typed first line joined with the other address lines on file,
        // then city, state, country and pincode.
        host.waitUntil(() -> host.screen() instanceof DashboardFragment && host.texts().contains("7 Ring Road, Near City Park, Opp. Post Office, Surat, Gujarat, India - 395007"));
        assertEquals("Profile updated successfully", host.toast());
        // The first profile row the service holds is checked.
        JsonObject row = service.rows("StudentProfile").get(0);
        assertEquals("Panchal", SchoolService.text(row, "Cast"));
        assertEquals("B+", SchoolService.text(row, "StudentBloodGroup"));
        // The religion, not touched in the form, is sent as it was.
        assertEquals("Hindu", SchoolService.text(row, "Religion"));
        assertEquals("123456789012", SchoolService.text(row, "AdharCardNumber"));
    }

    @Test
    public void theParentProfileFormChecksTheNumberUploadsThePhotoAndSaves() throws Exception {
        SchoolService service = AppHost.service();
        AppHost host = openProfile();
        tap(host, R.id.flotingActionButtonIconMenu);
        tap(host, R.id.layoutEditParentProfile);
        assertTrue(host.screen() instanceof EditParentProfileFragment_);
        // Waits for the loaded occupation before reading the other fields.
        host.waitUntil(() -> "Engineer".equals(((TextView) view(host, R.id.editTextOccupation)).getText().toString()));
        assertEquals("Ramesh", ((TextView) view(host, R.id.editTextFirstName)).getText().toString());

        tap(host, R.id.circularProgressButtonUploadPhoto);
        choosePhoto(host);
        host.waitUntil(() -> "Photo uploaded successfully".equals(host.toast()));
        assertNotEquals(service.fileUrl("ramesh.png"), SchoolService.text(service.rows("ParentProfile").get(0), "ParentPhoto"));

        // The work country is cleared so that picking a work city visibly refills it with "India".
        type(host, R.id.editTextWorkCountry, "");
        typeAndPick(host, R.id.autoCompleteWorkCity, "Ahm", "Ahmedabad");
        assertEquals("India", ((TextView) view(host, R.id.editTextWorkCountry)).getText().toString());
        type(host, R.id.editTextOccupation, "Architect");
        // A two-digit number is refused with the mobile number message.
        type(host, R.id.editTextContactNumber, "12");
        tap(host, R.id.circularProgressButtonSave);
        assertEquals(host.current.getString(R.string.pleaseEnterValidMobileNumber), host.toast());
        type(host, R.id.editTextContactNumber, "9876543210");
        tap(host, R.id.circularProgressButtonSave);
        host.waitUntil(() -> host.screen() instanceof DashboardFragment);
        assertEquals("Profile updated successfully", host.toast());
        assertEquals("Architect", SchoolService.text(service.rows("ParentProfile").get(0), "ParentOccupation"));
    }

    @Test
    public void theSelfTransportFormListsTheVehicleTypesAndSavesTheVehicle() throws Exception {
        SchoolService service = AppHost.service();
        AppHost host = openProfile();
        tap(host, R.id.flotingActionButtonIconMenu);
        tap(host, R.id.layoutEditSelfTransport);
        assertTrue(host.screen() instanceof VehicleDetailsFragment);
        Spinner types = (Spinner) view(host, R.id.spinnerVehivleType);
        // Four vehicle types once loaded, with the child's current "Car" preselected.
        host.waitUntil(() -> types.getCount() == 4);
        assertEquals("Car", types.getSelectedItem());
        assertEquals("Mahesh Solanki", ((TextView) view(host, R.id.editTextDriverName)).getText().toString());

        // An empty driver name stops the save with its own message.
        type(host, R.id.editTextDriverName, "");
        tap(host, R.id.buttonViewSend);
        assertEquals(host.current.getString(R.string.pleaseEnterDriverName), host.toast());

        // Position 2 is "Van", which the service receives as VehicleTypeId "3".
        types.setSelection(2);
        type(host, R.id.editTextVehicleNumber, "GJ01 VN 5005");
        type(host, R.id.editTextDriverName, "Suresh Patel");
        tap(host, R.id.buttonViewSend);
        host.waitUntil(() -> host.screen() instanceof DashboardFragment && host.texts().contains("Suresh Patel"));
        assertEquals("Self transport saved successfully", host.toast());
        assertTrue(host.texts().containsAll(Arrays.asList("Van", "GJ01 VN 5005")));
        assertEquals("3", SchoolService.text(service.rows("SelfTransport").get(0), "VehicleTypeId"));
    }

    /** Signs in, chooses the first child and opens the drawer's "Profile" row. */
    private static AppHost openProfile() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Profile");
        // The vehicle number only appears once the profile has loaded.
        host.waitUntil(() -> host.texts().contains("GJ01 KP 7788"));
        assertTrue(host.screen() instanceof DashboardFragment);
        return host;
    }

    /** A view of the screen in the main container (the drawer holds some of the same ids). */
    private static View view(AppHost host, int id) {
        return host.screen().getView().findViewById(id);
    }

    private static void tap(AppHost host, int id) throws InterruptedException {
        // Each tap settles so the screen's response is in place before the next step.
        view(host, id).performClick();
        host.settle();
    }

    /**
     * Sets the text directly, without settling and without giving the field focus.
     */
    private static void type(AppHost host, int id, String text) {
        ((TextView) view(host, id)).setText(text);
    }

    private static void typeAndPick(AppHost host, int id, String text, String suggestion) throws InterruptedException {
        host.typeAndPick((AutoCompleteTextView) view(host, id), text, suggestion);
    }

    /**
     * Answers the photo dialog with "Gallery", the system picker with a small PNG, and the crop
     * screen (the stand-in activity) with its own result. Returns the picked file.
     */
    private static File choosePhoto(AppHost host) throws Exception {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // The first answer goes to the picker, which must be a get-content request.
        Intent picker = lastStartedForResult(host);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The seed picture is copied into the app's cache so it can be returned as a file URI.
        File png = new File(host.app().getCacheDir(), "picked.png");
        Files.copy(new File("stubs/server/files/driver.png").toPath(), png.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(host.current).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Answering the picker makes the app start the crop screen for a result.
        Intent crop = lastStartedForResult(host);
        // Taken off the started list so that the host does not start the crop screen a second time.
        shadowOf(host.current).getNextStartedActivity();
        // The crop activity is built with the app's own crop intent and run, and its result code
        // and intent are handed back to the app.
        Activity cropper = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop).setup().get();
        shadowOf(host.current).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        host.settle();
        return png;
    }

    /** The intent the app last started for a result (the newest; the older ones are dropped). */
    private static Intent lastStartedForResult(AppHost host) {
        // Keeps the first entry taken and drains the rest, so a later call sees only intents
        // started after this point.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(host.current).getNextStartedActivityForResult();
        Intent newest = next.intent;
        while (next != null) {
            next = shadowOf(host.current).getNextStartedActivityForResult();
        }
        return newest;
    }

    /** The colour at the centre of what an image view shows. */
    private static int centre(ImageView image) {
        Drawable drawable = image.getDrawable();
        // With no drawable, or one of zero width, 0 is returned, which never equals PICKED, so a
        // waitUntil on it keeps waiting.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return 0;
        }
        // The drawable is drawn at its own size into an ARGB bitmap, and the pixel at half width
        // and half height is read.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
