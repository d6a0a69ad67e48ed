package com.telvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.telvifen.parent.fragment.AdmissionRequestsFragment;
import com.telvifen.visionscienceschool.parent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OthersMenuTest {

    /** Puts the cursor in a field, as a tap on it does (Robolectric keeps the activity's focus apart). */
    private static void focus(AppHost host, int id) {
        android.view.View field = host.current.findViewById(id);
        field.requestFocus();
        org.robolectric.Shadows.shadowOf(host.current).setCurrentFocus(field);
    }

    private static int rows(AppHost host, int listId) {
        return ((RecyclerView) host.current.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void admissionRequestsListPagesAndOpensDetail() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Others");
        host.openMenu("Admission Request");
        assertTrue(host.screen() instanceof AdmissionRequestsFragment);
        host.waitUntil(() -> rows(host, R.id.recyclerViewAdmissionRequest) == 3);
        System.out.println("TEXTS " + host.texts());
        host.click(R.id.textViewAnswered);
        host.waitUntil(() -> rows(host, R.id.recyclerViewAdmissionRequest) >= 10);
        System.out.println("TEXTS " + host.texts());
        assertEquals(10, rows(host, R.id.recyclerViewAdmissionRequest));
        host.tapRow(R.id.recyclerViewAdmissionRequest, 0);
        System.out.println("AT " + host.current + " " + host.texts());
    }

    @Test
    public void aNewAdmissionRequestIsSentAndListedAsPending() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Others");
        host.openMenu("Admission Request");
        host.waitUntil(() -> rows(host, R.id.recyclerViewAdmissionRequest) == 3);
        host.click(R.id.buttonAddNew);
        System.out.println("FORM " + host.screen() + " " + host.texts());
        host.click(R.id.circularProgressButton);
        System.out.println("TOAST " + host.toast());
        host.click(R.id.radio_female);
        host.type(R.id.editTextFirstName, "Riya");
        host.type(R.id.editTextLastName, "Patel");
        ((android.widget.Spinner) host.current.findViewById(R.id.spi_class)).setSelection(2);
        host.click(R.id.tv_dob);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(2022, 5, 10);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        host.type(R.id.editTextPFirstName, "Ramesh");
        host.type(R.id.editTextPLastName, "Patel");
        host.type(R.id.editTextMobile1, "9876543210");
        host.type(R.id.editTextLocation, "Navrangpura");
        ((android.widget.Spinner) host.current.findViewById(R.id.spi_relation)).setSelection(1);
        host.settle();
        System.out.println("FORM2 " + host.texts());
        host.click(R.id.circularProgressButton);
        System.out.println("TOAST " + host.toast());
        host.waitUntil(() -> host.screen() instanceof AdmissionRequestsFragment && rows(host, R.id.recyclerViewAdmissionRequest) == 4);
        System.out.println("LIST " + host.texts());
    }

    @Test
    public void documentsExplore() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Others");
        host.openMenu("Upload Document");
        host.waitUntil(() -> rows(host, R.id.recyclerViewDocument) == 3);
        System.out.println("LIST " + host.texts());
        host.tapRow(R.id.recyclerViewDocument, 0);
        System.out.println("DETAIL " + host.current + host.texts());
        host.current.onBackPressed();
        host.settle();
        System.out.println("BACK " + host.current + host.texts());
        host.click(R.id.buttonAddNew);
        System.out.println("NEW " + host.current + host.texts());
        focus(host, R.id.editTextDescription);
        host.click(R.id.buttonSend);
        System.out.println("TOAST " + host.toast());
        ((android.widget.Spinner) host.current.findViewById(R.id.spinnerDocumentType)).setSelection(3);
        host.type(R.id.editTextDescription, "TC from previous school");
        host.click(R.id.buttonAttachment);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.textViewGallery).performClick();
        host.settle();
        System.out.println("OUTSIDE " + host.outside);
        java.io.File png = new java.io.File(host.current.getCacheDir(), "tc.png");
        java.nio.file.Files.copy(new java.io.File("stubs/server/files/aadhaar_card.png").toPath(), png.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        org.robolectric.Shadows.shadowOf(host.current).receiveResult(host.outside.get(host.outside.size() - 1), android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        host.settle();
        System.out.println("GRID " + ((android.widget.GridView) host.current.findViewById(R.id.gridViewAttachment)).getCount());
        host.click(R.id.buttonSend);
        System.out.println("TOAST " + host.toast());
        host.waitUntil(() -> host.current instanceof MainActivity_ && rows(host, R.id.recyclerViewDocument) == 4);
        System.out.println("LIST " + host.current + host.texts());
    }
}
