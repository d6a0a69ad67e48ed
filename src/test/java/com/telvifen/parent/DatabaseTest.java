/*
 * Robolectric test of the app's local database helper: it copies the shipped database into the
 * app's database path, saves students and reads them back. The side menu it returns belongs to the
 * student whose ids are stored in PreferenceStore, and only entries marked Show are listed. Saving
 * a student list again replaces the earlier menu rows, so a menu the service later hides vanishes
 * from the cache.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.common.ParentDatabaseHelper;
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.model.Student;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void copiesTheShippedDatabaseAndQueriesIt() throws Exception {
        AppHost.service(); // before ApiConstants loads in this sandbox, so later tests reach the stand-in
        Application app = RuntimeEnvironment.getApplication();
        ParentDatabaseHelper cache = new ParentDatabaseHelper(app);
        // After this call the file sits at the app's database path under the configured file name.
        cache.copyDatabaseIfMissing();
        assertTrue(app.getDatabasePath(ApiConstants.databaseFileName).isFile());

        PreferenceStore session = new PreferenceStore(app);
        // loadSideMenuNames picks the student by these session ids, so they are set before any
        // read.
        session.setBoardId("1143");
        session.setParentId("501");
        session.setStudentId("9001");
        Student student = new Gson().fromJson("{BoardId:'1143',ParentId:'501',StudentId:'9001',StudentName:'Aarav',"
                + "SideMenu:[{Name:'Student',Show:true},{Name:'Aptitude',Show:false}]}", Student.class);
        cache.saveStudents(new ArrayList<>(Arrays.asList(student)));

        assertEquals("Aarav", cache.loadStudents().get(0).getStudentName());
        // Aptitude is left out because its Show is false.
        assertEquals(Arrays.asList("Student"), cache.loadSideMenuNames());

        // A sibling's menu that the service later hides is hidden once the sibling is chosen.
        String sibling = "{BoardId:'1143',ParentId:'501',StudentId:'9002',StudentName:'Diya',SideMenu:[{Name:'Aptitude',Show:%s}]}";
        // Saved first with the sibling's Aptitude shown, then again hidden; the second save must
        // overwrite the first.
        cache.saveStudents(new ArrayList<>(Arrays.asList(student, new Gson().fromJson(String.format(sibling, "true"), Student.class))));
        cache.saveStudents(new ArrayList<>(Arrays.asList(student, new Gson().fromJson(String.format(sibling, "false"), Student.class))));
        session.setStudentId("9002");
        // With the sibling chosen, its only entry is now hidden, so the list is empty.
        assertEquals(new ArrayList<String>(), cache.loadSideMenuNames());
    }
}
