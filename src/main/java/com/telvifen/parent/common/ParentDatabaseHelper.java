package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.telvifen.parent.model.Achievement;
import com.telvifen.parent.model.Achiever;
import com.telvifen.parent.model.Admin;
import com.telvifen.parent.model.AdmissionRequest;
import com.telvifen.parent.model.Assignment;
import com.telvifen.parent.model.Attachment;
import com.telvifen.parent.model.Attendance;
import com.telvifen.parent.model.AttendanceMonth;
import com.telvifen.parent.model.Calender;
import com.telvifen.parent.model.Consent;
import com.telvifen.parent.model.Document;
import com.telvifen.parent.model.Event;
import com.telvifen.parent.model.EventCalendar;
import com.telvifen.parent.model.Exam;
import com.telvifen.parent.model.ExamResult;
import com.telvifen.parent.model.ExamSchedule;
import com.telvifen.parent.model.FeesInfo;
import com.telvifen.parent.model.FeesPaid;
import com.telvifen.parent.model.FeesPending;
import com.telvifen.parent.model.FeesTypeandAmount;
import com.telvifen.parent.model.Food;
import com.telvifen.parent.model.Gallery;
import com.telvifen.parent.model.GalleryPhoto;
import com.telvifen.parent.model.Holiday;
import com.telvifen.parent.model.Homework;
import com.telvifen.parent.model.Leave;
import com.telvifen.parent.model.Menu;
import com.telvifen.parent.model.MessageToSchool;
import com.telvifen.parent.model.MyBox;
import com.telvifen.parent.model.Notification;
import com.telvifen.parent.model.Options;
import com.telvifen.parent.model.ParentProfile;
import com.telvifen.parent.model.SchoolDetail;
import com.telvifen.parent.model.SchoolInformation;
import com.telvifen.parent.model.SelfTransport;
import com.telvifen.parent.model.Student;
import com.telvifen.parent.model.StudentProfile;
import com.telvifen.parent.model.Teacher;
import com.telvifen.parent.model.Transport;
import com.telvifen.parent.model.TransportResultDrop;
import com.telvifen.parent.model.TransportResultPickup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class ParentDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The three fee tables use IF NOT EXISTS, so the upgrade still succeeds when the copied file
     * already has them. Columns declared "string" get NUMERIC affinity in SQLite, so
     * numeric-looking text such as "007" is stored as the integer 7 and read back as "7".
     */
    public String createFeesInfoTable = "create table IF NOT EXISTS FeesInfo (id integer primary key autoincrement NOT NULL, IsEnable string, IsSingle string, BoardId string, ParentId string, StudentId string)";
    public String createFeesPaidTable = "create table IF NOT EXISTS FeesPaid ( id integer primary key autoincrement NOT NULL, FeesCollectionId string, ReceiptNumber string, FeesTerm double, Amount string, PaymentDate string,PaymentMode string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";
    public String createFeesPendingTable = "create table IF NOT EXISTS FeesPending ( id integer primary key autoincrement NOT NULL, FeesTermId string, FeesTerm string, Amount double, DueDate string, IsPaid string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";
    private final Context context;
    PreferenceStore session;

    public ParentDatabaseHelper(Context context) {
        // The version passed here drives onUpgrade. Once the copied asset file replaces the fresh
        // one, the next open reads the copied file's own version, and a file at version 1 goes
        // through onUpgrade to reach 2.
        super(context, ApiConstants.databaseFileName, null, 2);
        this.context = context;
        session = new PreferenceStore(context);
    }

    /**
     * No tables are created here. On a new install the schema comes from copyDatabaseIfMissing,
     * which copies a prebuilt file from assets over the empty file that getWritableDatabase has
     * just created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        switch (oldVersion) {

            // There is no break, so an old version of 1 runs on into the fee-table creation below
            // and gets the same three tables.
            case 1:
                Log.e("hey 1", oldVersion + " - " + newVersion);
            case 2:
                db.execSQL(createFeesPendingTable);
                db.execSQL(createFeesPaidTable);
                db.execSQL(createFeesInfoTable);
                Log.e("hey 2", oldVersion + " - " + newVersion);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the bundled database from assets on first run. The existence check and the copy both
     * use context.getDatabasePath, so any change to that path must be made in both places.
     */
    public void copyDatabaseIfMissing() throws IOException {
        File dbFile = context.getDatabasePath(ApiConstants.databaseFileName);
        if (dbFile.exists())
            Log.i("DB....", "database available....");
        else {
            // Creating Database, then closing it so the copied file is what opens next
            this.getWritableDatabase();
            this.close();
            // A failed copy throws its IOException on to the caller.
            copyDatabaseFromAssets();
            Log.i("DB..", "database created.....");
        }
    }

    private void copyDatabaseFromAssets() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = context.getAssets().open(ApiConstants.databaseFileName);

// Path to the just created empty db; its journal files would be replayed onto the copy
        File outFile = context.getDatabasePath(ApiConstants.databaseFileName);
        outFile.getParentFile().mkdirs();
        for (String suffix : new String[]{"-journal", "-wal", "-shm"})
            new File(outFile.getPath() + suffix).delete();
        String outFileName = outFile.getPath();

// Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

// Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop. Each write copies only the bytes
        // actually read, so the last partial buffer is not padded.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

// Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Returns the last sync date for this table and the session's board, parent and student. On
     * first use it inserts the default date, so later calls to saveSyncDate find a row and update
     * it.
     */
    public String getSyncDate(String TableName) {
        // This value is returned only when the query throws before any row is read.
        String SyncDate = "1900-jan-01 00:00:00";
        // A separate helper instance opens its own connection, and this method closes only that
        // connection when it finishes.
        SQLiteDatabase mDatabase = new ParentDatabaseHelper(context).getWritableDatabase();
        try {
            Cursor cursor = mDatabase
                    .rawQuery("SELECT * FROM Sync WHERE TableName=? and BoardId=? and ParentId=? and StudentId=?",
                            new String[]{String.valueOf(TableName), String.valueOf(session.getBoardId()),
                                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

            // moveToNext from the start position lands on the first row, so if several rows match,
            // the first one wins.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                SyncDate = cursor.getString(cursor.getColumnIndex("SyncDate"));
            }
            else
            {
                // This default of 1900-01-01 asks the server for everything, and it is also the
                // value stored in the new Sync row.
                SyncDate = "1900-01-01 00:00:00";
                ContentValues values = new ContentValues();
                values.put("TableName", TableName);
                values.put("SyncDate", SyncDate);
                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId",session.getStudentId());
                mDatabase.insert("Sync", null, values);
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDatabase.close();
            mDatabase.releaseMemory();
        }
        return SyncDate;
    }

    public void saveSyncDate(String TableName, String SyncDate) {
        // This uses a separate helper instance, so closing its connection in finally leaves the
        // one saveNotifications is still holding open. Closing a database from this helper here
        // would cut short the caller's writes.
        SQLiteDatabase mDatabase = new ParentDatabaseHelper(context).getWritableDatabase();
        try {
            Cursor cursor = mDatabase
                    .rawQuery("SELECT * FROM Sync WHERE TableName=? and BoardId=? and ParentId=? and StudentId=?",
                            new String[]{String.valueOf(TableName), String.valueOf(session.getBoardId()),
                                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                ContentValues values = new ContentValues();
                values.put("SyncDate", SyncDate);
                // The where clause lists the keys in a different order from the select above; the
                // argument array matches this order.
                mDatabase.update("Sync", values, "BoardId=? and ParentId=? and StudentId=? and TableName=?",
                        new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
                                String.valueOf(session.getStudentId()), String.valueOf(TableName)});
            } else {
                ContentValues values = new ContentValues();
                values.put("TableName", TableName);
                values.put("SyncDate", SyncDate);
                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId",session.getStudentId());
                mDatabase.insert("Sync", null, values);
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDatabase.close();
            mDatabase.releaseMemory();
        }
    }

    /* Student */

    public void saveStudents(ArrayList<Student> objStudentList) {

        /** Open a writable database */
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        // No transaction wraps the deletes and inserts below. An exception partway leaves the
        // tables cleared and only partly refilled, and the catch hides it from the caller.
        try {
            /** Clear all students and all menus */
            String[] sessionArgs = new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())};
            // Student rows and menu rows are cleared for every session, and each student's menus
            // are then inserted again from the list.
            mDatabase.delete("Student", null, null);
            mDatabase.delete("SideMenu", null, null);
            mDatabase.delete("SubMenu", null, null);
            mDatabase.delete("OtherMenu", null, null);

            for (int i = 0; i < objStudentList.size(); i++) {
                ContentValues values = new ContentValues();
                Student objStudent = objStudentList.get(i);
                values.put("YearId", objStudent.getYearId());
                values.put("BoardId", objStudent.getBoardId());
                values.put("BoardName", objStudent.getBoardName());
                values.put("SchoolLogo", objStudent.getSchoolLogo());
                // WeeklyOff is stored as the toString() of whatever getWeeklyOff() returns. A null
                // there throws, which ends the save with earlier rows already written.
                values.put("WeeklyOff", objStudent.getWeeklyOff().toString());
                values.put("ClassDivisionId", objStudent.getClassDivisionId());
                values.put("ClassName", objStudent.getClassName());
                values.put("SectionName", objStudent.getSectionName());
                values.put("ParentId", objStudent.getParentId());
                values.put("StudentId", objStudent.getStudentId());
                values.put("StudentName", objStudent.getStudentName());
                values.put("StudentPhoto", objStudent.getStudentPhoto());
                values.put("StudentRollNumber", objStudent.getStudentRollNumber());
                mDatabase.insert("Student", null, values);

                // Menu rows copy their keys from the student object, not from the session, so each
                // student's menus are stored under that student's own ids.
                for (int j = 0; j < objStudent.getSideMenu().size(); j++) {

                    ContentValues values1 = new ContentValues();
                    Menu objMenu = objStudent.getSideMenu().get(j);
                    values1.put("Name", objMenu.getName());
                    values1.put("Show", objMenu.getShow());
                    values1.put("BoardId", objStudent.getBoardId());
                    values1.put("StudentId", objStudent.getStudentId());
                    values1.put("ParentId", objStudent.getParentId());
                    mDatabase.insert("SideMenu", null, values1);
                }

                for (int j = 0; j < objStudent.getSubMenu().size(); j++) {

                    ContentValues values2 = new ContentValues();
                    Menu objMenu = objStudent.getSubMenu().get(j);
                    values2.put("Name", objMenu.getName());
                    values2.put("Show", objMenu.getShow());
                    values2.put("BoardId", objStudent.getBoardId());
                    values2.put("StudentId", objStudent.getStudentId());
                    values2.put("ParentId", objStudent.getParentId());
                    mDatabase.insert("SubMenu", null, values2);
                }

                for (int j = 0; j < objStudent.getOtherMenu().size(); j++) {

                    ContentValues values3 = new ContentValues();
                    Menu objMenu = objStudent.getOtherMenu().get(j);
                    values3.put("Name", objMenu.getName());
                    values3.put("Show", objMenu.getShow());
                    values3.put("BoardId", objStudent.getBoardId());
                    values3.put("StudentId", objStudent.getStudentId());
                    values3.put("ParentId", objStudent.getParentId());
                    mDatabase.insert("OtherMenu", null, values3);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDatabase.close();
            mDatabase.releaseMemory();
        }
    }

    /**
     * Only some columns are read back. YearId, BoardName, WeeklyOff and SectionName-free fields
     * such as the menus stay unset on the returned students, and all sessions' students are
     * returned. An empty table gives an empty list.
     */
    public ArrayList<Student> loadStudents() {
        SQLiteDatabase mDatabase = new ParentDatabaseHelper(context).getWritableDatabase();
        ArrayList<Student> objStudentList = new ArrayList<Student>();
        try {

            Cursor cursor = mDatabase.rawQuery("SELECT * FROM Student", null);


            if (cursor.moveToFirst()) {
                do {
                    Student objStudent = new Student();
                    objStudent.setStudentId(cursor.getString(cursor.getColumnIndex("StudentId")));
                    objStudent.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
                    objStudent.setClassName(cursor.getString(cursor.getColumnIndex("ClassName")));
                    objStudent.setSectionName(cursor.getString(cursor.getColumnIndex("SectionName")));
                    objStudent.setStudentRollNumber(cursor.getString(cursor.getColumnIndex("StudentRollNumber")));
                    objStudent.setSchoolLogo(cursor.getString(cursor.getColumnIndex("SchoolLogo")));
                    objStudent.setStudentPhoto(cursor.getString(cursor.getColumnIndex("StudentPhoto")));
                    objStudent.setBoardId(cursor.getString(cursor.getColumnIndex("BoardId")));
                    objStudent.setParentId(cursor.getString(cursor.getColumnIndex("ParentId")));
                    objStudent.setClassDivisionId(cursor.getString(cursor.getColumnIndex("ClassDivisionId")));
                    objStudentList.add(objStudent);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDatabase.close();
            mDatabase.releaseMemory();
        }
        return objStudentList;
    }

    public ArrayList<String> loadSideMenuNames() {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        ArrayList<String> objMenuList = new ArrayList<String>();
        try {
            // DISTINCT collapses any repeated names. Only rows whose Show value is '1' are listed. The arguments
            // follow the placeholder order of BoardId, StudentId, ParentId, not the order used in
            // the other queries.
            String selectQuery = "SELECT DISTINCT Name FROM SideMenu where Show='1' and BoardId=? and StudentId=? and ParentId=?";

            Cursor cursor = mDatabase.rawQuery(selectQuery, new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getStudentId()), String.valueOf(session.getParentId())});


            if (cursor.moveToFirst()) {
                do {
                    objMenuList.add(cursor.getString(cursor.getColumnIndex("Name")));

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDatabase.close();
            mDatabase.releaseMemory();
        }
        return objMenuList;
    }

    public ArrayList<String> loadSubMenuNames() {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        ArrayList<String> objMenuList = new ArrayList<String>();

        try {
            String selectQuery = "SELECT DISTINCT Name FROM SubMenu where Show='1' and BoardId=? and StudentId=? and ParentId=?";


            Cursor cursor = mDatabase.rawQuery(selectQuery, new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getStudentId()), String.valueOf(session.getParentId())});


            if (cursor.moveToFirst()) {
                do {
                    objMenuList.add(cursor.getString(cursor.getColumnIndex("Name")));

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDatabase.close();
            mDatabase.releaseMemory();
        }
        return objMenuList;
    }

    public ArrayList<String> loadOtherMenuNames() {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        ArrayList<String> objMenuList = new ArrayList<String>();
        try {
            String selectQuery = "SELECT DISTINCT Name FROM OtherMenu where Show='1' and BoardId=? and StudentId=? and ParentId=?";
            Cursor cursor = mDatabase.rawQuery(selectQuery, new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getStudentId()), String.valueOf(session.getParentId())});
            if (cursor.moveToFirst()) {
                do {
                    objMenuList.add(cursor.getString(cursor.getColumnIndex("Name")));

                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDatabase.close();
            mDatabase.releaseMemory();
        }
        return objMenuList;
    }

    /* SchoolInformation */
    public void saveSchoolInfo(SchoolDetail objSchoolDetail, ArrayList<SchoolInformation> objSchoolInformationList, ArrayList<SchoolInformation>
            objSchoolInformationDeleteList, String SyncDate) {
        // The order is deletions first, then the detail upsert, then the information upsert, then
        // the sync date. An id that appears in both lists is therefore deleted and then inserted
        // again.
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        try {
            /** Delete School Information */
            for (int j = 0; j < objSchoolInformationDeleteList.size(); j++) {

                SchoolInformation objSchoolInformation = objSchoolInformationDeleteList.get(j);

                mDatabase.execSQL("DELETE from SchoolInformation where BoardId=? and SchoolInformationId=?",
                        new Object[]{String.valueOf(session.getBoardId()), String.valueOf(objSchoolInformation.getSchoolInformationId())});
            }

            /** Inserting School Details in Local Database */
            Cursor cDetail = mDatabase.rawQuery("SELECT  * FROM SchoolDetail where BoardId=?",
                    new String[]{String.valueOf(session.getBoardId())});
            // There is one SchoolDetail row per board. The update leaves BoardId out because it is
            // the match key; only the insert branch sets it.
            if (cDetail.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("SchoolId", objSchoolDetail.getSchoolId());
                values.put("SchoolName", objSchoolDetail.getSchoolName());
                values.put("Address1", objSchoolDetail.getAddress1());
                values.put("Address2", objSchoolDetail.getAddress2());
                values.put("Landmark", objSchoolDetail.getLandmark());
                values.put("City", objSchoolDetail.getCity());
                values.put("State", objSchoolDetail.getState());
                values.put("Country", objSchoolDetail.getCountry());
                values.put("Pincode", objSchoolDetail.getPincode());
                values.put("ContactNumber", objSchoolDetail.getContactNumber());
                values.put("Logo", objSchoolDetail.getLogo());

                mDatabase.update("SchoolDetail", values, "BoardId=?", new String[]{String.valueOf(session.getBoardId())});
            } else {
                ContentValues values = new ContentValues();
                values.put("SchoolId", objSchoolDetail.getSchoolId());
                values.put("SchoolName", objSchoolDetail.getSchoolName());
                values.put("Address1", objSchoolDetail.getAddress1());
                values.put("Address2", objSchoolDetail.getAddress2());
                values.put("Landmark", objSchoolDetail.getLandmark());
                values.put("City", objSchoolDetail.getCity());
                values.put("State", objSchoolDetail.getState());
                values.put("Country", objSchoolDetail.getCountry());
                values.put("Pincode", objSchoolDetail.getPincode());
                values.put("ContactNumber", objSchoolDetail.getContactNumber());
                values.put("Logo", objSchoolDetail.getLogo());
                values.put("BoardId", session.getBoardId());
                mDatabase.insert("SchoolDetail", null, values);
            }
            cDetail.close();

            /** Inserting School Information in Local Database */
            for (int i = 0; i < objSchoolInformationList.size(); i++) {
                SchoolInformation objSchoolInformation = objSchoolInformationList.get(i);
                Cursor c = mDatabase.rawQuery("SELECT  * FROM SchoolInformation where BoardId=? and SchoolInformationId=?",
                        new String[]{String.valueOf(session.getBoardId()), String.valueOf(objSchoolInformation.getSchoolInformationId())});
                // This is an upsert keyed on board plus SchoolInformationId. The update branch
                // leaves both keys unchanged.
                if (c.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("Title", objSchoolInformation.getTitle());
                    values.put("Description", objSchoolInformation.getDescription());
                    values.put("SortOrder", objSchoolInformation.getSortOrder());
                    values.put("AttachmentName", objSchoolInformation.getAttachmentName());
                    values.put("AttachmentType", objSchoolInformation.getAttachmentType());

                    mDatabase.update("SchoolInformation", values, "BoardId=? and SchoolInformationId=?",
                            new String[]{String.valueOf(session.getBoardId()), String.valueOf(objSchoolInformation.getSchoolInformationId())});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("SchoolInformationId", objSchoolInformation.getSchoolInformationId());
                    values.put("Title", objSchoolInformation.getTitle());
                    values.put("Description", objSchoolInformation.getDescription());
                    values.put("SortOrder", objSchoolInformation.getSortOrder());
                    values.put("AttachmentName", objSchoolInformation.getAttachmentName());
                    values.put("AttachmentType", objSchoolInformation.getAttachmentType());
                    values.put("BoardId", session.getBoardId());
                    mDatabase.insert("SchoolInformation", null, values);
                }
                c.close();
            }
            /** update Sync Date */
            ContentValues valuesSyncDate = new ContentValues();
            valuesSyncDate.put("SyncDate", SyncDate);
            // This is an update, not an upsert. It changes every Sync row named 'SchoolDetail' for
            // this board, whatever the parent or student. If no such row exists yet, nothing is
            // stored until getSyncDate("SchoolDetail") has created one.
            mDatabase.update("Sync", valuesSyncDate, "BoardId=? and TableName='SchoolDetail'",
                    new String[]{String.valueOf(session.getBoardId())});

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDatabase.close();
            mDatabase.releaseMemory();
        }
    }

    /**
     * With no row for the board, this returns a SchoolDetail with nothing set rather than null.
     */
    public SchoolDetail loadSchoolDetail() {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        SchoolDetail objSchoolDetail = new SchoolDetail();
        try {
            Cursor cDetail = mDatabase.rawQuery("SELECT  * FROM SchoolDetail where BoardId=?",
                    new String[]{String.valueOf(session.getBoardId())});

            if (cDetail.moveToFirst()) {
                objSchoolDetail.setSchoolId(cDetail.getString(cDetail.getColumnIndex("SchoolId")));
                objSchoolDetail.setSchoolName(cDetail.getString(cDetail.getColumnIndex("SchoolName")));
                objSchoolDetail.setAddress1(cDetail.getString(cDetail.getColumnIndex("Address1")));
                objSchoolDetail.setAddress2(cDetail.getString(cDetail.getColumnIndex("Address2")));
                objSchoolDetail.setLandmark(cDetail.getString(cDetail.getColumnIndex("Landmark")));
                objSchoolDetail.setCity(cDetail.getString(cDetail.getColumnIndex("City")));
                objSchoolDetail.setState(cDetail.getString(cDetail.getColumnIndex("State")));
                objSchoolDetail.setCountry(cDetail.getString(cDetail.getColumnIndex("Country")));
                objSchoolDetail.setPincode(cDetail.getString(cDetail.getColumnIndex("Pincode")));
                objSchoolDetail.setContactNumber(cDetail.getString(cDetail.getColumnIndex("ContactNumber")));
                objSchoolDetail.setLogo(cDetail.getString(cDetail.getColumnIndex("Logo")));
            }
            cDetail.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDatabase.close();
            mDatabase.releaseMemory();
        }
        return objSchoolDetail;
    }

    public ArrayList<SchoolInformation> loadSchoolInformation() {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        ArrayList<SchoolInformation> objSchoolInformationList = new ArrayList<>();
        try {
            // Rows with an empty or NULL Description are left out, since NULL compared with <> is
            // not true in SQL.
            Cursor cInformation = mDatabase.rawQuery("SELECT  * FROM SchoolInformation where BoardId=? and " +
                    "Description<>'' order by SortOrder", new String[]{String.valueOf(session.getBoardId())});

            if (cInformation.moveToFirst()) {
                do {
                    SchoolInformation objSchoolInformation = new SchoolInformation();
                    objSchoolInformation.setSchoolInformationId(cInformation.getString(cInformation.getColumnIndex("SchoolInformationId")));
                    objSchoolInformation.setTitle(cInformation.getString(cInformation.getColumnIndex("Title")));
                    objSchoolInformation.setDescription(cInformation.getString(cInformation.getColumnIndex("Description")));
                    objSchoolInformation.setSortOrder(cInformation.getString(cInformation.getColumnIndex("SortOrder")));
                    objSchoolInformation.setAttachmentName(cInformation.getString(cInformation.getColumnIndex("AttachmentName")));
                    objSchoolInformation.setAttachmentType(cInformation.getString(cInformation.getColumnIndex("AttachmentType")));
                    objSchoolInformationList.add(objSchoolInformation);
                } while (cInformation.moveToNext());
            }

            cInformation.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDatabase.close();
            mDatabase.releaseMemory();
        }
        return objSchoolInformationList;
    }

    /* Notifications */

    public void saveNotifications(ArrayList<Notification> objNotificationList, String SyncDate) {
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        try {
            for (int i = 0; i < objNotificationList.size(); i++) {
                Notification objNotification = objNotificationList.get(i);
                // Notifications are matched per board, parent, student and NotificationId, so the
                // same id under another student is a separate row.
                Cursor cNotifications = mDatabase.rawQuery("SELECT  * FROM Notification where BoardId=? and ParentId=? and StudentId=? and NotificationId=?",
                        new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
                                String.valueOf(session.getStudentId()), String.valueOf(objNotification.getNotificationId())});
                if (cNotifications.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("NotificationId", objNotification.getNotificationId());
                    values.put("NotificationDetailId", objNotification.getNotificationDetailId());
                    values.put("NotificationType", objNotification.getNotificationType());
                    values.put("Notification", objNotification.getNotification());
                    values.put("NotificationDate", objNotification.getNotificationDate());
                    values.put("Sender", objNotification.getSender());
                    values.put("TeacherName", objNotification.getTeacherName());
                    values.put("StageName", objNotification.getStageName());
                    values.put("ClassName", objNotification.getClassName());
                    values.put("SectionName", objNotification.getSectionName());
                    values.put("AttendenceDate", objNotification.getAttendenceDate());
                    values.put("AttendenceType", objNotification.getAttendenceType());
                    // Attachment is stored as JSON text. Gson writes a null attachment as the text
                    // "null", so readers must parse this column rather than test it for null.
                    values.put("Attachment", new Gson().toJson(objNotification.getAttachment()));
                    values.put("AttachmentPath", objNotification.getAttachmentPath());
                    values.put("IsFavourite", objNotification.getIsFavourite());
                    values.put("IsRead", objNotification.getIsRead());

                    mDatabase.update("Notification", values, "BoardId=? and ParentId=? and StudentId=? and NotificationId=?",
                            new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
                                    String.valueOf(session.getStudentId()), String.valueOf(objNotification.getNotificationId())});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("NotificationId", objNotification.getNotificationId());
                    values.put("NotificationDetailId", objNotification.getNotificationDetailId());
                    values.put("NotificationType", objNotification.getNotificationType());
                    values.put("Notification", objNotification.getNotification());
                    values.put("NotificationDate", objNotification.getNotificationDate());
                    values.put("Sender", objNotification.getSender());
                    values.put("TeacherName", objNotification.getTeacherName());
                    values.put("StageName", objNotification.getStageName());
                    values.put("ClassName", objNotification.getClassName());
                    values.put("SectionName", objNotification.getSectionName());
                    values.put("AttendenceDate", objNotification.getAttendenceDate());
                    values.put("AttendenceType", objNotification.getAttendenceType());
                    values.put("Attachment", new Gson().toJson(objNotification.getAttachment()));
                    values.put("AttachmentPath", objNotification.getAttachmentPath());
                    values.put("IsFavourite", objNotification.getIsFavourite());
                    values.put("IsRead", objNotification.getIsRead());
                    // Only the insert branch writes the session keys. The update branch matches on
                    // them and leaves them unchanged.
                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());
                    mDatabase.insert("Notification", null, values);
                }
                cNotifications.close();
            }
            // This runs only after every notification in the list is written. An exception during
            // the loop skips it, so the stored sync date stays older and the next sync asks for
            // the same range again.
            saveSyncDate("Notification", SyncDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDatabase.close();
            mDatabase.releaseMemory();
        }
    }



    /**
     * Newest first for the current session's student. Returns an empty list when nothing matches
     * or the query fails before the first row.
     */
    public ArrayList<Notification> getNotifications() {

        ArrayList<Notification> arrNotifications = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        try {

            // NotificationDate is compared as stored, so newest-first holds only when dates are
            // saved in a form that sorts correctly as text.
            String selectQuery = "SELECT * FROM Notification where BoardId=? and ParentId=? and StudentId=? order by NotificationDate DESC";

            // String.valueOf turns a null session value into the text "null", not SQL NULL, so it
            // matches only rows holding that exact text.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Notification notification = new Notification();
                    // getColumnIndex gives -1 for an absent column, and getString(-1) throws. The
                    // catch then returns the rows added so far, so the list can be partial.
                    notification.setNotificationId(cursor.getString(cursor.getColumnIndex("NotificationId")));
                    notification.setNotificationDetailId(cursor.getString(cursor.getColumnIndex("NotificationDetailId")));
                    notification.setNotificationType(cursor.getString(cursor.getColumnIndex("NotificationType")));
                    notification.setNotification(cursor.getString(cursor.getColumnIndex("Notification")));
                    notification.setNotificationDate(cursor.getString(cursor.getColumnIndex("NotificationDate")));
                    notification.setSender(cursor.getString(cursor.getColumnIndex("Sender")));
                    notification.setTeacherName(cursor.getString(cursor.getColumnIndex("TeacherName")));
                    notification.setStageName(cursor.getString(cursor.getColumnIndex("StageName")));
                    notification.setClassName(cursor.getString(cursor.getColumnIndex("ClassName")));
                    notification.setSectionName(cursor.getString(cursor.getColumnIndex("SectionName")));
                    notification.setAttendenceDate(cursor.getString(cursor.getColumnIndex("AttendenceDate")));
                    notification.setAttendenceType(cursor.getString(cursor.getColumnIndex("AttendenceType")));
                    Gson attachmentParser = new Gson();
                    // The anonymous subclass keeps the generic element type, so Gson builds
                    // Attachment objects rather than maps.
                    TypeToken<Collection<Attachment>> attachmentCollectionType = new TypeToken<Collection<Attachment>>() {
                    };
                    Type attachmentListType = attachmentCollectionType.getType();

                    // Gson creates an ArrayList for a Collection target, which makes this raw
                    // ArrayList assignment hold. A null column gives a null list.
                    ArrayList objArrecentlist = attachmentParser.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), attachmentListType);
                    notification.setAttachment(objArrecentlist);
                    notification.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                    notification.setIsFavourite(cursor.getString(cursor.getColumnIndex("IsFavourite")));
                    notification.setIsRead(cursor.getString(cursor.getColumnIndex("IsRead")));
                    arrNotifications.add(notification);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The next call reopens the database through getWritableDatabase.
            db.close();
            db.releaseMemory();
        }

        return arrNotifications;
    }

    /**
     * Never returns null. When no row matches, the result is a fresh Notification with unset
     * fields, so callers must check its id.
     */
    public Notification getNotification(String id) {

        SQLiteDatabase db = this.getWritableDatabase();

        Notification notification = new Notification();
        try {

            String selectQuery = "SELECT * FROM Notification where NotificationId=? and BoardId=? and ParentId=? and StudentId=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            if (cursor.moveToFirst()) {

                notification.setNotificationId(cursor.getString(cursor.getColumnIndex("NotificationId")));
                notification.setNotificationDetailId(cursor.getString(cursor.getColumnIndex("NotificationDetailId")));
                notification.setNotificationType(cursor.getString(cursor.getColumnIndex("NotificationType")));
                notification.setNotification(cursor.getString(cursor.getColumnIndex("Notification")));
                notification.setNotificationDate(cursor.getString(cursor.getColumnIndex("NotificationDate")));
                notification.setSender(cursor.getString(cursor.getColumnIndex("Sender")));
                notification.setTeacherName(cursor.getString(cursor.getColumnIndex("TeacherName")));
                notification.setStageName(cursor.getString(cursor.getColumnIndex("StageName")));
                notification.setClassName(cursor.getString(cursor.getColumnIndex("ClassName")));
                notification.setSectionName(cursor.getString(cursor.getColumnIndex("SectionName")));
                notification.setAttendenceDate(cursor.getString(cursor.getColumnIndex("AttendenceDate")));
                notification.setAttendenceType(cursor.getString(cursor.getColumnIndex("AttendenceType")));
                Gson attachmentParser = new Gson();
                TypeToken<Collection<Attachment>> attachmentCollectionType = new TypeToken<Collection<Attachment>>() {
                };
                Type attachmentListType = attachmentCollectionType.getType();

                ArrayList objArrecentlist = attachmentParser.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), attachmentListType);
                notification.setAttachment(objArrecentlist);
                notification.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                notification.setIsFavourite(cursor.getString(cursor.getColumnIndex("IsFavourite")));
                notification.setIsRead(cursor.getString(cursor.getColumnIndex("IsRead")));

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return notification;
    }

    /**
     * True only when a matching row has IsRead = 1. A missing row or a failure gives false.
     */
    public Boolean isNotificationRead(String notificationId) {
        boolean isRead = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            String selectQuery = "SELECT * FROM Notification where IsRead=1 and NotificationId=? and BoardId=? and ParentId=? and StudentId=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(notificationId), String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            if (cursor.moveToFirst()) {
                isRead = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return isRead;
    }

    /**
     * Stores "1", the value isNotificationRead tests for. The argument order must match the
     * placeholders, because the same array serves both the SELECT and the update.
     */
    public void markNotificationRead(String notificationId) {

        SQLiteDatabase db = this.getWritableDatabase();

        try {

            String[] whereArgs = new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(notificationId)};
            String selectQuery = "SELECT  * FROM Notification where BoardId=? and ParentId=? and StudentId=? and NotificationId=?";
            Cursor cursor = db.rawQuery(selectQuery, whereArgs);
            // The count check only skips the update. Updating zero rows would change nothing
            // anyway.
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("IsRead", "1");


                db.update("Notification", values, "BoardId=? and ParentId=? and StudentId=? and NotificationId=?", whereArgs);

            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }

    }

    /**
     * Narrows to one detail row, while setNotificationFavourite changes every row sharing the
     * NotificationId.
     */
    public void setNotificationDetailFavourite(String notificationId, String notificationDetailId, String isFav) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            String[] whereArgs = new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(notificationId), String.valueOf(notificationDetailId)};
            String selectQuery = "SELECT  * FROM Notification where BoardId=? and ParentId=? and StudentId=? and NotificationId=? and NotificationDetailId=?";

            Cursor cursor = db.rawQuery(selectQuery, whereArgs);
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("IsFavourite", isFav);
                db.update("Notification", values, "BoardId=? and ParentId=? and StudentId=? and NotificationId=? and NotificationDetailId=?", whereArgs);

            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    /**
     * Updates every detail row of this notification at once, whatever their NotificationDetailId.
     */
    public void setNotificationFavourite(String notificationId,String isFav) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            String[] whereArgs = new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(notificationId)};
            String selectQuery = "SELECT  * FROM Notification where BoardId=? and ParentId=? and StudentId=? and NotificationId=?";

            Cursor cursor = db.rawQuery(selectQuery, whereArgs);
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("IsFavourite", isFav);
                db.update("Notification", values, "BoardId=? and ParentId=? and StudentId=? and NotificationId=?", whereArgs);

            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    /**
     * Matches only IsFavourite = 1, so any other stored value, including null, reads as not
     * favourite.
     */
    public Boolean isNotificationFavourite(String notificationId) {
        boolean isFav = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            String selectQuery = "SELECT  * FROM Notification where BoardId=? and ParentId=? and StudentId=? and NotificationId=? and IsFavourite=1";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(notificationId)});
            if (cursor.getCount() > 0)
                isFav = true;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return isFav;
    }


    /**
     * Upsert keyed on AssignmentId within the session. With an empty list nothing is written, but
     * the sync date is still saved.
     */
    public void saveAssignments(ArrayList<Assignment> arrAssignment, String AssignmentSyncDate) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {

            for (int i = 0; i < arrAssignment.size(); i++) {
                Assignment assignment = arrAssignment.get(i);
                String[] whereArgs = new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(assignment.getAssignmentId())};
                String selectQuery = "SELECT  * FROM Assignment where " +
                        " BoardId=? and ParentId=? and StudentId=? and AssignmentId=?";
                Cursor cursor = db.rawQuery(selectQuery, whereArgs);

                // An existing row gets only these six columns refreshed. Stage, class, section,
                // sender, attachments and IsFavourite keep their first-inserted values, so a
                // favourite flag set locally survives a re-sync.
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("AssignmentId", assignment.getAssignmentId());
                    values.put("GivenDate", assignment.getGivenDate());
                    values.put("SubmissionDate", assignment.getSubmissionDate());
                    values.put("Assignment", assignment.getAssignment());
                    values.put("SubjectName", assignment.getSubjectName());
                    values.put("AddedOn", assignment.getAddedOn());
                    // whereArgs order (board, parent, student, assignment) matches these
                    // placeholders, because the array was built for the SELECT above.
                    db.update("Assignment", values, "BoardId=? " +
                            "and ParentId=? and StudentId=? and " +
                            "AssignmentId=?", whereArgs);

                } else {
                    // New rows are stamped with the session ids so the session-scoped reads can
                    // find them.
                    ContentValues values = new ContentValues();
                    values.put("AssignmentId", assignment.getAssignmentId());
                    values.put("GivenDate", assignment.getGivenDate());
                    values.put("SubmissionDate", assignment.getSubmissionDate());
                    values.put("Assignment", assignment.getAssignment());
                    values.put("SubjectName", assignment.getSubjectName());
                    values.put("AddedOn", assignment.getAddedOn());
                    values.put("StageName", assignment.getStageName());
                    values.put("ClassName", assignment.getClassName());
                    values.put("SectionName", assignment.getSectionName());
                    values.put("Sender", assignment.getSender());
                    Gson attachmentParser = new Gson();
                    String attachments = attachmentParser.toJson(assignment.getAttachment());
                    values.put("Attachment", attachments);
                    values.put("AttachmentPath", assignment.getAttachmentPath());
                    values.put("IsFavourite", assignment.getIsFavourite());
                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());
                    db.insert("Assignment", null, values);
                }
                cursor.close();
            }
            // Reached only when the whole loop ran without an exception. After a failure the
            // earlier rows stay written, but the sync date is left as it was.
            saveSyncDate("Assignment", AssignmentSyncDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    /**
     * Sorted by AddedOn as stored, newest first, for the current session's student.
     */
    public ArrayList<Assignment> getAssignments() {


        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<Assignment> assignments = new ArrayList<>();
        try {

            String selectQuery = "SELECT * FROM Assignment where " +
                    "BoardId=? and ParentId=? and StudentId=? " +
                    "order by AddedOn DESC";


            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    Assignment assignment = new Assignment();
                    assignment.setAssignmentId(cursor.getString(cursor.getColumnIndex("AssignmentId")));
                    assignment.setGivenDate(cursor.getString(cursor.getColumnIndex("GivenDate")));
                    assignment.setSubmissionDate(cursor.getString(cursor.getColumnIndex("SubmissionDate")));
                    assignment.setAssignment(cursor.getString(cursor.getColumnIndex("Assignment")));
                    assignment.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
                    assignment.setAddedOn(cursor.getString(cursor.getColumnIndex("AddedOn")));
                    assignment.setStageName(cursor.getString(cursor.getColumnIndex("StageName")));
                    assignment.setClassName(cursor.getString(cursor.getColumnIndex("ClassName")));
                    assignment.setSectionName(cursor.getString(cursor.getColumnIndex("SectionName")));
                    assignment.setSender(cursor.getString(cursor.getColumnIndex("Sender")));
                    Gson attachmentParser = new Gson();
                    TypeToken<Collection<Attachment>> attachmentCollectionType = new TypeToken<Collection<Attachment>>() {
                    };
                    Type attachmentListType = attachmentCollectionType.getType();

                    ArrayList objArrAttachment = attachmentParser.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), attachmentListType);
                    assignment.setAttachment(objArrAttachment);
                    assignment.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                    assignment.setIsFavourite(cursor.getString(cursor.getColumnIndex("IsFavourite")));
                    assignments.add(assignment);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            db.close();
            db.releaseMemory();
        }

        return assignments;
    }

    /**
     * Upsert for a single assignment. Unlike saveAssignments, the update branch rewrites every
     * content column including attachments and IsFavourite, so the caller's IsFavourite replaces
     * the stored one.
     */
    public void saveAssignment(Assignment assignment) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // Here the AssignmentId comes first. The SELECT and the update below both list
            // placeholders in that same order.
            String[] whereArgs = new String[]{String.valueOf(assignment.getAssignmentId()), String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())};
            String selectQuery = "SELECT * FROM Assignment where AssignmentId=? and BoardId=? and ParentId=? and StudentId=?";

            Cursor cursor = db.rawQuery(selectQuery, whereArgs);
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("GivenDate", assignment.getGivenDate());
                values.put("SubmissionDate", assignment.getSubmissionDate());
                values.put("Assignment", assignment.getAssignment());
                values.put("SubjectName", assignment.getSubjectName());
                values.put("AddedOn", assignment.getAddedOn());
                values.put("StageName", assignment.getStageName());
                values.put("ClassName", assignment.getClassName());
                values.put("SectionName", assignment.getSectionName());
                values.put("Sender", assignment.getSender());
                Gson attachmentParser = new Gson();
                String attachments = attachmentParser.toJson(assignment.getAttachment());
                values.put("Attachment", attachments);
                values.put("AttachmentPath", assignment.getAttachmentPath());
                values.put("IsFavourite", assignment.getIsFavourite());
                db.update("Assignment", values, "AssignmentId=? and BoardId=? and ParentId=? and StudentId=?", whereArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put("AssignmentId", assignment.getAssignmentId());
                values.put("GivenDate", assignment.getGivenDate());
                values.put("SubmissionDate", assignment.getSubmissionDate());
                values.put("Assignment", assignment.getAssignment());
                values.put("SubjectName", assignment.getSubjectName());
                values.put("AddedOn", assignment.getAddedOn());
                values.put("StageName", assignment.getStageName());
                values.put("ClassName", assignment.getClassName());
                values.put("SectionName", assignment.getSectionName());
                values.put("Sender", assignment.getSender());
                Gson attachmentParser = new Gson();
                String attachments = attachmentParser.toJson(assignment.getAttachment());
                values.put("Attachment", attachments);
                values.put("AttachmentPath", assignment.getAttachmentPath());
                values.put("IsFavourite", assignment.getIsFavourite());
                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId", session.getStudentId());
                db.insert("Assignment", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    /**
     * Never returns null. A missing row gives an empty Assignment.
     */
    public Assignment getAssignment(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Assignment assignment = new Assignment();
        try {
            String selectQuery = "SELECT * FROM Assignment where AssignmentId=? and BoardId=? and ParentId=? and StudentId=?";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            if (cursor.moveToFirst()) {
                assignment.setAssignmentId(cursor.getString(cursor.getColumnIndex("AssignmentId")));
                assignment.setGivenDate(cursor.getString(cursor.getColumnIndex("GivenDate")));
                assignment.setSubmissionDate(cursor.getString(cursor.getColumnIndex("SubmissionDate")));
                assignment.setAssignment(cursor.getString(cursor.getColumnIndex("Assignment")));
                assignment.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
                assignment.setAddedOn(cursor.getString(cursor.getColumnIndex("AddedOn")));
                assignment.setStageName(cursor.getString(cursor.getColumnIndex("StageName")));
                assignment.setClassName(cursor.getString(cursor.getColumnIndex("ClassName")));
                assignment.setSectionName(cursor.getString(cursor.getColumnIndex("SectionName")));
                assignment.setSender(cursor.getString(cursor.getColumnIndex("Sender")));
                Gson attachmentParser = new Gson();
                TypeToken<Collection<Attachment>> attachmentCollectionType = new TypeToken<Collection<Attachment>>() {
                };
                Type attachmentListType = attachmentCollectionType.getType();
                ArrayList objArrAttachment = attachmentParser.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), attachmentListType);
                assignment.setAttachment(objArrAttachment);
                assignment.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                assignment.setIsFavourite(cursor.getString(cursor.getColumnIndex("IsFavourite")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return assignment;
    }

    /**
     * True only for a matching row with IsFavourite = 1. A failure also gives false.
     */
    public Boolean isAssignmentFavourite(String assignmentId) {
        boolean isFav = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            String selectQuery = "SELECT  * FROM Assignment where BoardId=? and ParentId=? and StudentId=? and AssignmentId=? and IsFavourite=1";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(assignmentId)});
            if (cursor.getCount() > 0)
                isFav = true;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return isFav;
    }

    /**
     * Does nothing when the assignment is not cached for this session, so no row is created.
     */
    public void setAssignmentFavourite(String assignmentId, String isFav) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            String[] whereArgs = new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(assignmentId)};
            String selectQuery = "SELECT  * FROM Assignment where BoardId=? and ParentId=? and StudentId=? and AssignmentId=?";

            Cursor cursor = db.rawQuery(selectQuery, whereArgs);
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("IsFavourite", isFav);
                db.update("Assignment", values, "BoardId=? and ParentId=? and StudentId=? and AssignmentId=?", whereArgs);

            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }


    /**
     * Upsert keyed on AchievementId within the session, followed by saving the sync date.
     */
    public void saveAchievements(ArrayList<Achievement> arrAchievements, String AchievementSyncDate) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {

            for (int i = 0; i < arrAchievements.size(); i++) {
                Achievement achievement = arrAchievements.get(i);
                String selectQuery = "SELECT  * FROM Achievement where BoardId=? and ParentId=? and StudentId=? and AchievementId=?";
                Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(achievement.getAchievementId())});

                // An update refreshes only date, title, description and AddedOn. Sender,
                // attachments and IsFavourite keep their inserted values.
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("AchievementDate", achievement.getAchievementDate());
                    values.put("Achievement", achievement.getAchievement());
                    values.put("Description", achievement.getDescription());
                    values.put("AddedOn", achievement.getAddedOn());
                    db.update("Achievement", values, "AchievementId=? " +
                            "and BoardId=? and ParentId=? and StudentId=?", new String[]{String.valueOf(achievement.getAchievementId()), String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

                } else {
                    ContentValues values = new ContentValues();
                    values.put("AchievementId", achievement.getAchievementId());
                    values.put("AchievementDate", achievement.getAchievementDate());
                    values.put("Achievement", achievement.getAchievement());
                    values.put("Description", achievement.getDescription());
                    values.put("AddedOn", achievement.getAddedOn());
                    values.put("Sender", achievement.getSender());
                    Gson batchParser = new Gson();
                    String attachments = batchParser.toJson(achievement.getAttachment());
                    values.put("Attachment", attachments);
                    values.put("AttachmentPath", achievement.getAttachmentPath());
                    values.put("IsFavourite", achievement.getIsFavourite());
                    // Always inserted as empty text. No other method here writes this column.
                    values.put("Achiever", "");
                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());
                    db.insert("Achievement", null, values);
                }

            }

            // Skipped if any row throws, so the sync date is saved only after the whole batch is
            // written.
            saveSyncDate("Achievement", AchievementSyncDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

	
	public ArrayList<Achievement> getAchievements() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Achievement> achievements = new ArrayList<Achievement>();
        try {
            // AddedOn is compared as stored text, so newest-first holds only for a format that
            // sorts lexically, such as yyyy-MM-dd.
            String BoardSelectQuery = "SELECT * FROM Achievement where BoardId=? and ParentId=? and StudentId=? order by AddedOn DESC";
            Cursor cursor = db.rawQuery(BoardSelectQuery, new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

            if (cursor.moveToFirst()) {
                do {
                    Achievement achievement = new Achievement();
                    achievement.setAchievementId(cursor.getString(cursor.getColumnIndex("AchievementId")));
                    achievement.setAchievementDate(cursor.getString(cursor.getColumnIndex("AchievementDate")));
                    achievement.setAchievement(cursor.getString(cursor.getColumnIndex("Achievement")));
                    achievement.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    
                    achievement.setSender(cursor.getString(cursor.getColumnIndex("Sender")));
                    achievement.setAddedOn(cursor.getString(cursor.getColumnIndex("AddedOn")));
                    
                    Gson parser = new Gson();
                    // Gson builds an ArrayList for a Collection type, which lets the result be
                    // assigned to ArrayList. A stored "null", which is what toJson writes for a
                    // null list, comes back as null.
                    Type type = new TypeToken<Collection<Attachment>>() {
                    }.getType();
                    ArrayList<Attachment> attachment = parser.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), type);
                    achievement.setAttachment(attachment);
                    achievement.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                    
                    achievement.setIsFavourite(cursor.getString(cursor.getColumnIndex("IsFavourite")));

                    achievements.add(achievement);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            // releaseMemory is a static call that asks SQLite to free cache memory for the whole
            // process, not only for this handle. It runs after close.
            db.releaseMemory();
        }
        return achievements;
    }

    public void saveAchievement(Achievement achievement){
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String query = "SELECT * FROM Achievement where AchievementId=? and BoardId=? and ParentId=? and StudentId=?";
            // String.valueOf on a null id gives the text "null". That text is bound as a literal
            // and matches no row unless one was stored with it.
            String[] args = {String.valueOf(achievement.getAchievementId()), String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())};
            Cursor cursor = db.rawQuery(query, args);

            // The update branch leaves the Achiever column alone, so achievers stored by
            // updateAchievementAchiever survive later saves of the same achievement. Only the
            // first insert sets the column to the empty string.
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("AchievementDate", achievement.getAchievementDate());
                values.put("Achievement", achievement.getAchievement());
                values.put("Description", achievement.getDescription());

                values.put("Sender", achievement.getSender());
                values.put("AddedOn", achievement.getAddedOn());

                Gson parser = new Gson();
                // toJson of a null attachment list gives the text "null", and getAchievement and
                // getAchievements read that back as null.
                String json = parser.toJson(achievement.getAttachment());

                values.put("Attachment", json);
                values.put("AttachmentPath", achievement.getAttachmentPath());

                values.put("IsFavourite", achievement.getIsFavourite());

                // The where clause reuses args, so its placeholders must stay in the same order as
                // the select above: AchievementId, BoardId, ParentId, StudentId.
                db.update("Achievement", values, "AchievementId=?"
                        + " and BoardId=? and ParentId=? and StudentId=?", args);
            } else {
                ContentValues values = new ContentValues();
                values.put("AchievementId", achievement.getAchievementId());
                values.put("AchievementDate", achievement.getAchievementDate());
                values.put("Achievement", achievement.getAchievement());
                values.put("Description", achievement.getDescription());

                values.put("Sender", achievement.getSender());
                values.put("AddedOn", achievement.getAddedOn());

                Gson parser = new Gson();
                String json = parser.toJson(achievement.getAttachment());

                values.put("Attachment", json);
                values.put("AttachmentPath", achievement.getAttachmentPath());

                values.put("IsFavourite", achievement.getIsFavourite());

                // A new row starts with no stored achievers; getAchievers reads this empty string
                // as null.
                values.put("Achiever", "");

                // The session ids are written only on insert. Updates match on them but never
                // change them, so a row stays tied to the session that first saved it.
                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId", session.getStudentId());

                db.insert("Achievement", null, values);
            }
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    public Achievement getAchievement(String AchievementId) {
        // When no row matches or the read fails, this is returned with unset fields; the method
        // never returns null.
        Achievement achievement = new Achievement();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String BoardSelectQuery = "SELECT * FROM Achievement where AchievementId=? and BoardId=? and ParentId=? and StudentId=?";
            Cursor cursor = db.rawQuery(BoardSelectQuery, new String[]{String.valueOf(AchievementId),
                    String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
                    String.valueOf(session.getStudentId())});

            if (cursor.moveToFirst()) {

                achievement.setAchievementId(cursor.getString(cursor.getColumnIndex("AchievementId")));
                achievement.setAchievementDate(cursor.getString(cursor.getColumnIndex("AchievementDate")));
                achievement.setAchievement(cursor.getString(cursor.getColumnIndex("Achievement")));
                achievement.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                
                achievement.setSender(cursor.getString(cursor.getColumnIndex("Sender")));
                achievement.setAddedOn(cursor.getString(cursor.getColumnIndex("AddedOn")));
                
                Gson parser = new Gson();
                Type type = new TypeToken<Collection<Attachment>>() {
                }.getType();
                ArrayList<Attachment> attachment = parser.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), type);
                achievement.setAttachment(attachment);
                achievement.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                
                achievement.setIsFavourite(cursor.getString(cursor.getColumnIndex("IsFavourite")));
            }

            cursor.close();
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return achievement;
    }

    public void updateAchievementAchiever(String AchievementId, String achiever) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String query = "SELECT * FROM Achievement where AchievementId=? and BoardId=? and ParentId=? and StudentId=?";
            String[] args = {String.valueOf(AchievementId), String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())};
            Cursor cursor = db.rawQuery(query, args);

            // An achievement that is not stored yet gets no row here, so achievers passed for it
            // are not kept.
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("Achiever", achiever);

                db.update("Achievement", values, "AchievementId=?"
                        + " and BoardId=? and ParentId=? and StudentId=?", args);
            }
            cursor.close();
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    public ArrayList<Achiever> getAchievers(String AchievementId) {
        ArrayList<Achiever> achievers = new ArrayList<Achiever>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String BoardSelectQuery = "SELECT * FROM Achievement where AchievementId=? and BoardId=? and ParentId=? and StudentId=?";
            Cursor cursor = db.rawQuery(BoardSelectQuery, new String[]{String.valueOf(AchievementId),
                    String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
                    String.valueOf(session.getStudentId())});

            // If no row matches, the empty list created above is returned.
            if (cursor.moveToFirst()) {
                // The insert in saveAchievement stores an empty string in this column, and Gson
                // returns null for empty or null input. Until updateAchievementAchiever has stored
                // a JSON array, this method can return null rather than an empty list.
                String jsonFetch = cursor.getString(cursor.getColumnIndex("Achiever"));
                Gson parser = new Gson();
                Type type = new TypeToken<Collection<Achiever>>() {
                }.getType();
                achievers = parser.fromJson(jsonFetch, type);
            }

            cursor.close();
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return achievers;
    }

    public Boolean isAchievementFavourite(String achievementId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Only rows whose IsFavourite compares equal to 1 count. A missing row and a row
            // holding any other value both give false.
            String BoardSelectQuery = "SELECT  * FROM Achievement where BoardId=? and ParentId=? and StudentId=? and AchievementId=? and IsFavourite=1";
            Cursor cursor = db.rawQuery(BoardSelectQuery, new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()),
                    String.valueOf(achievementId)});

            // The finally block still closes the database on this early return.
            boolean isFav = cursor.getCount() > 0;
            cursor.close();
            if (isFav)
                return true;
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return false;
    }

    public void setAchievementFavourite(String achievementId, String isFavourite) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String BoardSelectQuery = "SELECT  * FROM Achievement where BoardId=?"
                    + " and ParentId=? and StudentId=?"
                    + " and AchievementId=?";
            // Both the select and the update bind these in the order BoardId, ParentId, StudentId,
            // AchievementId.
            String[] args = {String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
                    String.valueOf(session.getStudentId()), String.valueOf(achievementId)};
            Cursor cursor = db.rawQuery(BoardSelectQuery, args);

            // The flag is stored as the string the caller passes. isAchievementFavourite treats a
            // row as favourite only when this value compares equal to 1.
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("IsFavourite", isFavourite);

                db.update("Achievement", values, "BoardId=?"
                        + " and ParentId=? and StudentId=?"
                        + " and AchievementId=?", args);
            }
            cursor.close();
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    /**
     * A null photos or removedPhotos list throws inside the try; the exception is printed and the
     * sync date is not saved. Rows deleted or written before a failure stay as they are, since
     * nothing here runs in a transaction.
     */
    public void saveGalleryPhotos(ArrayList<GalleryPhoto> photos, ArrayList<GalleryPhoto> removedPhotos, String syncDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Removals run before the upserts below and delete by GalleryId, so every stored photo
            // of a removed gallery is dropped. Photos in the photos list are then written back by
            // AttachmentId, even when their gallery was among the removals.
            for (int index = 0; index < removedPhotos.size(); index++) {
                GalleryPhoto photo = removedPhotos.get(index);
                db.delete("GalleryPhoto", "BoardId=? and "
                        + "ParentId=? and StudentId=? and GalleryId=?",
                        new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
                                String.valueOf(session.getStudentId()), String.valueOf(photo.getGalleryId())});
            }

            for (int index = 0; index < photos.size(); index++) {
                GalleryPhoto photo = photos.get(index);
                String query = "SELECT * FROM GalleryPhoto where AttachmentId=? and BoardId=? and ParentId=? and StudentId=?";
                String[] args = {String.valueOf(photo.getAttachmentId()), String.valueOf(session.getBoardId()),
                        String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())};
                Cursor cursor = db.rawQuery(query, args);

                // A photo is matched by AttachmentId within the session. An existing row keeps its
                // GalleryId, and only the date, description and attachment columns change.
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("GalleryDate", photo.getGalleryDate());
                    values.put("Description", photo.getDescription());
                    values.put("Attachment", photo.getAttachment());
                    values.put("AttachmentPath", photo.getAttachmentPath());

                    db.update("GalleryPhoto", values, "AttachmentId=? and "
                            + "BoardId=? and ParentId=? and StudentId=?", args);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("GalleryId", photo.getGalleryId());
                    values.put("GalleryDate", photo.getGalleryDate());
                    values.put("Description", photo.getDescription());
                    values.put("AttachmentId", photo.getAttachmentId());
                    values.put("Attachment", photo.getAttachment());
                    values.put("AttachmentPath", photo.getAttachmentPath());

                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());

                    db.insert("GalleryPhoto", null, values);
                }
            }
            // Reached only after every removal and upsert finished without an exception.
            saveSyncDate("GalleryPhoto", syncDate);
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    public ArrayList<GalleryPhoto> getGalleryPhotos() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<GalleryPhoto> photos = new ArrayList<GalleryPhoto>();
        try {
            // Photos come back by GalleryId, highest first. This query fixes no order among photos
            // of the same gallery.
            String BoardSelectQuery = "SELECT * FROM GalleryPhoto where BoardId=? and ParentId=? and StudentId=? order by GalleryId desc";
            Cursor cursor = db.rawQuery(BoardSelectQuery, new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

            if (cursor.moveToFirst()) {
                do {
                    GalleryPhoto photo = new GalleryPhoto();
                    photo.setGalleryId(cursor.getInt(cursor.getColumnIndex("GalleryId")));
                    photo.setGalleryDate(cursor.getString(cursor.getColumnIndex("GalleryDate")));
                    photo.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    photo.setAttachmentId(cursor.getString(cursor.getColumnIndex("AttachmentId")));
                    photo.setAttachment(cursor.getString(cursor.getColumnIndex("Attachment")));
                    photo.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                    photos.add(photo);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return photos;
    }

    public void saveGallery(Gallery gallery) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String query = "SELECT * FROM Gallery where GalleryId=? and BoardId=? and ParentId=? and StudentId=?";
            String[] args = {String.valueOf(gallery.getGalleryId()), String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())};
            Cursor cursor = db.rawQuery(query, args);

            // A gallery is matched by GalleryId within the session. The update rewrites every
            // stored field except the id and the session columns.
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("Description", gallery.getDescription());
                values.put("GalleryDate", gallery.getGalleryDate());

                values.put("Sender", gallery.getSender());

                Gson parser = new Gson();
                String json = parser.toJson(gallery.getAttachment());

                values.put("Attachment", json);
                values.put("AttachmentPath", gallery.getAttachmentPath());

                values.put("IsFavourite", gallery.getIsFavourite());

                db.update("Gallery", values, "GalleryId=?"
                        + " and BoardId=? and ParentId=? and StudentId=?", args);
            } else {
                ContentValues values = new ContentValues();
                values.put("GalleryId", gallery.getGalleryId());
                values.put("Description", gallery.getDescription());
                values.put("GalleryDate", gallery.getGalleryDate());

                values.put("Sender", gallery.getSender());

                Gson parser = new Gson();
                String json = parser.toJson(gallery.getAttachment());

                values.put("Attachment", json);
                values.put("AttachmentPath", gallery.getAttachmentPath());

                values.put("IsFavourite", gallery.getIsFavourite());

                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId", session.getStudentId());

                db.insert("Gallery", null, values);
            }
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    /**
     * When no row matches or the read fails, an empty Gallery with unset fields is returned, never
     * null.
     */
    public Gallery getGallery(String galleryId) {
        Gallery gallery = new Gallery();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String BoardSelectQuery = "SELECT * FROM Gallery where GalleryId=? and BoardId=? and ParentId=? and StudentId=?";
            Cursor cursor = db.rawQuery(BoardSelectQuery, new String[]{String.valueOf(galleryId),
                    String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
                    String.valueOf(session.getStudentId())});

            if (cursor.moveToFirst()) {

                gallery.setGalleryId(cursor.getString(cursor.getColumnIndex("GalleryId")));
                gallery.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                gallery.setGalleryDate(cursor.getString(cursor.getColumnIndex("GalleryDate")));

                gallery.setSender(cursor.getString(cursor.getColumnIndex("Sender")));

                // As with achievements, a stored "null" gives a null attachment list, and Gson
                // returns an ArrayList for the Collection type.
                Gson parser = new Gson();
                Type type = new TypeToken<Collection<Attachment>>() {
                }.getType();
                ArrayList<Attachment> attachment = parser.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), type);
                gallery.setAttachment(attachment);
                gallery.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));

                gallery.setIsFavourite(cursor.getString(cursor.getColumnIndex("IsFavourite")));
            }

            cursor.close();
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return gallery;
    }

    public Boolean isGalleryFavourite(String galleryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String BoardSelectQuery = "SELECT  * FROM Gallery where BoardId=? and ParentId=? and StudentId=? and GalleryId=? and IsFavourite=1";
            Cursor cursor = db.rawQuery(BoardSelectQuery, new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()),
                    String.valueOf(galleryId)});

            boolean isFav = cursor.getCount() > 0;
            cursor.close();
            if (isFav)
                return true;
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return false;
    }

    public void setGalleryFavourite(String galleryId, String isFavourite) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String BoardSelectQuery = "SELECT  * FROM Gallery where BoardId=?"
                    + " and ParentId=? and StudentId=?"
                    + " and GalleryId=?";
            // Both the select and the update bind these in the order BoardId, ParentId, StudentId,
            // GalleryId.
            String[] args = {String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
                    String.valueOf(session.getStudentId()), String.valueOf(galleryId)};
            Cursor cursor = db.rawQuery(BoardSelectQuery, args);

            // The flag is stored as the string the caller passes. isGalleryFavourite treats a row
            // as favourite only when this value compares equal to 1.
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("IsFavourite", isFavourite);

                db.update("Gallery", values, "BoardId=?"
                        + " and ParentId=? and StudentId=?"
                        + " and GalleryId=?", args);
            }
            cursor.close();
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    /**
     * A null homeworks list throws inside the try; the exception is printed and no sync date is
     * saved.
     */
    public void saveHomework(ArrayList<Homework> homeworks, String syncDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (int index = 0; index < homeworks.size(); index++) {
                Homework homework = homeworks.get(index);
                // The placeholder order here is BoardId, ParentId, StudentId, HomeworkId, and the
                // update below reuses args in that same order.
                String query = "SELECT  * FROM Homework where BoardId=? and ParentId=? and StudentId=? and HomeworkId=?";
                String[] args = {String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
                        String.valueOf(session.getStudentId()), String.valueOf(homework.getHomeworkId())};
                Cursor cursor = db.rawQuery(query, args);

                // For an existing row, only the id, date, text, subject and added-on columns are
                // refreshed. Stage, class, section, sender, attachments and IsFavourite keep the
                // values from the first insert.
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("HomeworkId", homework.getHomeworkId());
                    values.put("HomeworkDate", homework.getHomeworkDate());
                    values.put("Homework", homework.getHomework());
                    values.put("SubjectName", homework.getSubjectName());
                    values.put("AddedOn", homework.getAddedOn());

                    db.update("Homework", values, "BoardId=?"
                            + " and ParentId=? and StudentId=? and HomeworkId=?", args);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("HomeworkId", homework.getHomeworkId());
                    values.put("HomeworkDate", homework.getHomeworkDate());
                    values.put("Homework", homework.getHomework());
                    values.put("SubjectName", homework.getSubjectName());
                    values.put("AddedOn", homework.getAddedOn());

                    values.put("StageName", homework.getStageName());
                    values.put("ClassName", homework.getClassName());
                    values.put("SectionName", homework.getSectionName());

                    values.put("Sender", homework.getSender());

                    Gson parser = new Gson();
                    String json = parser.toJson(homework.getAttachment());

                    values.put("Attachment", json);
                    values.put("AttachmentPath", homework.getAttachmentPath());

                    values.put("IsFavourite", homework.getIsFavourite());

                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());

                    db.insert("Homework", null, values);
                }
            }
            // Reached only after every homework row was written without an exception.
            saveSyncDate("Homework", syncDate);
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    public ArrayList<Homework> getHomework() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Homework> homeworks = new ArrayList<Homework>();
        try {
            // HomeworkDate is sorted as text, so the order is chronological only when the stored
            // format sorts lexically, such as yyyy-MM-dd.
            String BoardSelectQuery = "SELECT * FROM Homework where BoardId=? and ParentId=? and StudentId=? order by HomeworkDate DESC";
            Cursor cursor = db.rawQuery(BoardSelectQuery, new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

            if (cursor.moveToFirst()) {
                do {
                    Homework homework = new Homework();
                    homework.setHomeworkId(cursor.getString(cursor.getColumnIndex("HomeworkId")));
                    homework.setHomeworkDate(cursor.getString(cursor.getColumnIndex("HomeworkDate")));
                    homework.setHomework(cursor.getString(cursor.getColumnIndex("Homework")));
                    homework.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
                    homework.setAddedOn(cursor.getString(cursor.getColumnIndex("AddedOn")));
                    
                    homework.setStageName(cursor.getString(cursor.getColumnIndex("StageName")));
                    homework.setClassName(cursor.getString(cursor.getColumnIndex("ClassName")));
                    homework.setSectionName(cursor.getString(cursor.getColumnIndex("SectionName")));
                    
                    homework.setSender(cursor.getString(cursor.getColumnIndex("Sender")));
                    
                    
                    Gson parser = new Gson();
                    Type type = new TypeToken<Collection<Attachment>>() {
                    }.getType();
                    ArrayList<Attachment> attachment = parser.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), type);
                    homework.setAttachment(attachment);
                    homework.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                    
                    homework.setIsFavourite(cursor.getString(cursor.getColumnIndex("IsFavourite")));
                    

                    homeworks.add(homework);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception sqe) {
            sqe.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
        return homeworks;
    }

	public void saveHomework(Homework homework) {
		// Open Database for Read & Write
		SQLiteDatabase homework_db = getWritableDatabase();
		try {
			String[] selectionArgs = new String[] {
					String.valueOf(homework.getHomeworkId()),
					String.valueOf(session.getBoardId()),
					String.valueOf(session.getParentId()),
					String.valueOf(session.getStudentId()) };
			Cursor cursor_homework = homework_db
					.rawQuery(
							"SELECT * FROM Homework where HomeworkId=? and BoardId=? and ParentId=? and StudentId=?",
							selectionArgs);

			// An existing row matches only on HomeworkId together with all three session ids. The
			// same HomeworkId under another session is inserted as a separate row. The key columns
			// are left out of the update values because they are already fixed by the where
			// clause.
			if (cursor_homework.getCount() > 0) {
				// Update the existing row
				ContentValues values = new ContentValues();
				values.put("HomeworkDate", homework.getHomeworkDate());
				values.put("Homework", homework.getHomework());
				values.put("SubjectName", homework.getSubjectName());
				values.put("AddedOn", homework.getAddedOn());
				values.put("StageName", homework.getStageName());
				values.put("ClassName", homework.getClassName());
				values.put("SectionName", homework.getSectionName());
				values.put("Sender", homework.getSender());
				// Stored as a Gson JSON string. A null list is written as the text null, and
				// loadHomework parses that back into null.
				values.put("Attachment",
						new Gson().toJson(homework.getAttachment()));
				values.put("AttachmentPath", homework.getAttachmentPath());
				values.put("IsFavourite", homework.getIsFavourite());

				homework_db.update(
						"Homework",
						values,
						"HomeworkId=? and BoardId=? and ParentId=? and StudentId=?",
						selectionArgs);
			} else {
				// Create ContentValues to add key "column"/value
				ContentValues values = new ContentValues();
				values.put("HomeworkId", homework.getHomeworkId());

				values.put("HomeworkDate", homework.getHomeworkDate());
				values.put("Homework", homework.getHomework());
				values.put("SubjectName", homework.getSubjectName());
				values.put("AddedOn", homework.getAddedOn());
				values.put("StageName", homework.getStageName());
				values.put("ClassName", homework.getClassName());
				values.put("SectionName", homework.getSectionName());
				values.put("Sender", homework.getSender());
				values.put("Attachment",
						new Gson().toJson(homework.getAttachment()));
				values.put("AttachmentPath", homework.getAttachmentPath());
				values.put("IsFavourite", homework.getIsFavourite());

				values.put("BoardId", session.getBoardId());
				values.put("ParentId", session.getParentId());
				values.put("StudentId", session.getStudentId());

				// Insert
				homework_db.insert("Homework", // table
						null, // nullColumnHack
						values); // key/value -> keys = column names/ values =
									// column values
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The helper's connection is closed after every call, and the next method reopens it
			// through getWritableDatabase. releaseMemory then asks SQLite to drop memory it does
			// not need.
			homework_db.close();
			SQLiteDatabase.releaseMemory();
		}
	}

	public Homework loadHomework(String homeworkId) {
		// Returned as is when no row matches or reading fails. The caller then gets an empty or
		// partly filled Homework rather than null and must check its fields.
		Homework homework = new Homework();

		// Open Database for Read & Write
		SQLiteDatabase homework_db = getWritableDatabase();
		try {
			Cursor cursor_homework = homework_db
					.rawQuery(
							"SELECT * FROM Homework where HomeworkId=? and BoardId=? and ParentId=? and StudentId=?",
							new String[] {
									String.valueOf(homeworkId),
									String.valueOf(session.getBoardId()),
									String.valueOf(session.getParentId()),
									String.valueOf(session.getStudentId()) });

			if (cursor_homework.moveToFirst()) {
				homework.setHomeworkId(cursor_homework.getString(cursor_homework
						.getColumnIndex("HomeworkId")));
				homework.setHomeworkDate(cursor_homework
						.getString(cursor_homework
								.getColumnIndex("HomeworkDate")));
				homework.setHomework(cursor_homework.getString(cursor_homework
						.getColumnIndex("Homework")));
				homework.setSubjectName(cursor_homework
						.getString(cursor_homework
								.getColumnIndex("SubjectName")));
				homework.setAddedOn(cursor_homework.getString(cursor_homework
						.getColumnIndex("AddedOn")));
				homework.setStageName(cursor_homework.getString(cursor_homework
						.getColumnIndex("StageName")));
				homework.setClassName(cursor_homework.getString(cursor_homework
						.getColumnIndex("ClassName")));
				homework.setSectionName(cursor_homework
						.getString(cursor_homework
								.getColumnIndex("SectionName")));
				homework.setSender(cursor_homework.getString(cursor_homework
						.getColumnIndex("Sender")));

				Gson parser = new Gson();
				// For a Collection type Gson builds an ArrayList, which is what lets the cast to
				// ArrayList below hold.
				Type attachment = new TypeToken<Collection<Attachment>>() {
				}.getType();
				homework.setAttachment((ArrayList<Attachment>) parser.fromJson(
						cursor_homework.getString(cursor_homework
								.getColumnIndex("Attachment")), attachment));

				homework.setAttachmentPath(cursor_homework.getString(cursor_homework
						.getColumnIndex("AttachmentPath")));
				homework.setIsFavourite(cursor_homework.getString(cursor_homework
						.getColumnIndex("IsFavourite")));
			}
			cursor_homework.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			homework_db.close();
			SQLiteDatabase.releaseMemory();
		}
		return homework;
	}

	// IS HOMEWORK FAVOURITE CODE STARTED //
	public Boolean isHomeworkFavourite(String homeworkId) {
		// Open Database for Read & Write
		SQLiteDatabase homework_db = getWritableDatabase();
		try {
			// Only a stored IsFavourite equal to 1 counts. Any other value, including null,
			// reports false.
			Cursor cursor_homework = homework_db
					.rawQuery(
							"SELECT  * FROM Homework where BoardId=? and ParentId=? and StudentId=? and HomeworkId=? and IsFavourite=1",
							new String[] {
									String.valueOf(session.getBoardId()),
									String.valueOf(session.getParentId()),
									String.valueOf(session.getStudentId()),
									String.valueOf(homeworkId) });

			if (cursor_homework.getCount() > 0) {
				// The finally block still runs on this early return, so the database is closed.
				cursor_homework.close();
				return true;
			} else {
				cursor_homework.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			homework_db.close();
			SQLiteDatabase.releaseMemory();
		}
		return false;
	}

	// IS HOMEWORK FAVOURITE CODE ENDED //

	// SET HOMEWORK FAVOURITE CODE STARTED //
	public void setHomeworkFavourite(String homeworkId, String favourite) {
		// Open Database for Read & Write
		SQLiteDatabase homework_db = getWritableDatabase();
		try {
			// The arguments follow this query's placeholder order, with BoardId first and the id
			// last. The save methods use the opposite order, with the id first. Since arguments
			// bind by position, reordering the array without the query binds values to the wrong
			// columns.
			String[] selectionArgs = new String[] {
					String.valueOf(session.getBoardId()),
					String.valueOf(session.getParentId()),
					String.valueOf(session.getStudentId()),
					String.valueOf(homeworkId) };
			Cursor cursor_homework = homework_db
					.rawQuery(
							"SELECT  * FROM Homework where BoardId=? and ParentId=? and StudentId=? and HomeworkId=?",
							selectionArgs);

			// A missing row stays missing. This only changes the flag on rows that were already
			// saved.
			if (cursor_homework.getCount() > 0) {
				// Update the existing row
				ContentValues values = new ContentValues();
				values.put("IsFavourite", favourite);

				homework_db.update("Homework", values,
						"BoardId=? and ParentId=? and StudentId=? and HomeworkId=?",
						selectionArgs);
			}
			cursor_homework.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			homework_db.close();
			SQLiteDatabase.releaseMemory();
		}
	}

	// SET HOMEWORK FAVOURITE CODE ENDED //

	// HOMEWROK RELATED CODE ENDED //

	// CONSENT RELATED CODE STARTED //

	// ADD CONSENT CODE STARTED //
	public void saveConsents(ArrayList<Consent> consents, String sync_date) {
		// Open Database for Read & Write
		SQLiteDatabase consent_db = getWritableDatabase();
		try {
			// Every item goes through one open connection. An exception on any item ends the loop,
			// so later items are not saved and the sync date after the loop is not recorded. An
			// empty list still records the sync date.
			for (int i = 0; i < consents.size(); i++) {
				Consent consent = consents.get(i);

				String[] selectionArgs = new String[] {
						String.valueOf(consent.getConsentId()),
						String.valueOf(session.getBoardId()),
						String.valueOf(session.getParentId()),
						String.valueOf(session.getStudentId()) };
				Cursor cursor_consent = consent_db
						.rawQuery(
								"SELECT * FROM Consent where ConsentId=? and BoardId=? and ParentId=? and StudentId=?",
								selectionArgs);

				// On update only ConsentId, Consent, StartDate, EndDate and AddedOn are rewritten.
				// The option, answer, attachment and favourite columns keep the values already
				// stored locally.
				if (cursor_consent.getCount() > 0) {
					// Update the existing row
					ContentValues values = new ContentValues();
					values.put("ConsentId", consent.getConsentId());
					values.put("Consent", consent.getConsent());
					values.put("StartDate", consent.getStartDate());
					values.put("EndDate", consent.getEndDate());
					values.put("AddedOn", consent.getAddedOn());

					consent_db.update("Consent",
							values,
							"ConsentId=? and BoardId=? and ParentId=? and StudentId=?",
							selectionArgs);
				} else {
					// Create ContentValues to add key "column"/value
					ContentValues values = new ContentValues();
					values.put("ConsentId", consent.getConsentId());

					values.put("Consent", consent.getConsent());
					values.put("IsOptionRadio", consent.getIsOptionRadio());
					values.put("IsOptionCheckBox", consent.getIsOptionCheckBox());

					Gson parser = new Gson();
					values.put("Options", parser.toJson(consent.getOptions()));
					values.put("MaxOptions", consent.getMaxOptions());
					values.put("StartDate", consent.getStartDate());
					values.put("EndDate", consent.getEndDate());
					values.put("AddedOn", consent.getAddedOn());
					values.put("Count", consent.getCount());
					values.put("IsAnswer", String.valueOf(consent.getIsAnswer()));
					values.put("ConsentAnswerOptions", parser.toJson(consent
							.getConsentAnswerOptions()));
					values.put("Sender", consent.getSender());
					values.put("Attachment",
							parser.toJson(consent.getAttachment()));
					values.put("AttachmentPath", consent.getAttachmentPath());
					values.put("IsFavourite", consent.getIsFavourite());

					values.put("BoardId", session.getBoardId());
					values.put("ParentId", session.getParentId());
					values.put("StudentId", session.getStudentId());

					// Insert
					consent_db.insert("Consent", // table
							null, // nullColumnHack
							values); // key/value -> keys = column names/ values
										// = column values
				}
			}

			// Record the sync date for this table
			saveSyncDate("Consent", sync_date);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			consent_db.close();
			SQLiteDatabase.releaseMemory();
		}
	}

	// ADD CONSENT CODE ENDED //

	// LOAD CONSENT CODE STARTED //
	// The argument is not used by this query.
	public ArrayList<Consent> loadConsents(String ignoredArgument) {
		// Open Database for Read & Write
		SQLiteDatabase consent_db = getWritableDatabase();

		// Stays empty, never null, when nothing matches. If a row fails to read, the rows before
		// it are still returned and that row is not added.
		ArrayList<Consent> consents = new ArrayList<Consent>();
		Consent consent;
		try {
			Cursor cursor_consent = consent_db
					.rawQuery(
							"SELECT * FROM Consent where BoardId=? and ParentId=? and StudentId=? order by AddedOn DESC",
							new String[] {
									String.valueOf(session.getBoardId()),
									String.valueOf(session.getParentId()),
									String.valueOf(session.getStudentId()) });

			if (cursor_consent.moveToFirst()) {
				do {
					consent = new Consent();
					consent.setConsentId(cursor_consent.getString(cursor_consent
							.getColumnIndex("ConsentId")));
					consent.setConsent(cursor_consent.getString(cursor_consent
							.getColumnIndex("Consent")));
					
					consent.setIsOptionRadio(cursor_consent.getString(cursor_consent
							.getColumnIndex("IsOptionRadio")));
					consent.setIsOptionCheckBox((cursor_consent.getString(cursor_consent.getColumnIndex("IsOptionCheckBox"))));
					Gson parser = new Gson();
					Type options = new TypeToken<Collection<Options>>() {
					}.getType();
					consent.setOptions((ArrayList<Options>) parser.fromJson(cursor_consent.getString(cursor_consent.getColumnIndex("Options")), options));
					consent.setMaxOptions(cursor_consent.getString(cursor_consent
							.getColumnIndex("MaxOptions")));
					consent.setStartDate(cursor_consent.getString(cursor_consent
							.getColumnIndex("StartDate")));
					consent.setEndDate(cursor_consent.getString(cursor_consent
							.getColumnIndex("EndDate")));
					consent.setAddedOn(cursor_consent.getString(cursor_consent
							.getColumnIndex("AddedOn")));
					consent.setCount(cursor_consent.getString(cursor_consent
							.getColumnIndex("Count")));
					consent.setIsAnswer(Boolean.parseBoolean(cursor_consent.getString(cursor_consent
							.getColumnIndex("IsAnswer"))));
					// Uses the same Collection<Options> type as the Options column, since both
					// columns hold JSON lists of Options.
					consent.setConsentAnswerOptions((ArrayList<Options>) parser.fromJson(cursor_consent.getString(cursor_consent.getColumnIndex("ConsentAnswerOptions")), options));
					consent.setSender(cursor_consent.getString(cursor_consent
							.getColumnIndex("Sender")));


					Type attachment_type = new TypeToken<Collection<Attachment>>() {
					}.getType();
					consent.setAttachment((ArrayList<Attachment>) parser.fromJson(
							cursor_consent.getString(cursor_consent
									.getColumnIndex("Attachment")), attachment_type));

					consent.setAttachmentPath(cursor_consent
							.getString(cursor_consent
									.getColumnIndex("AttachmentPath")));
					consent.setIsFavourite(cursor_consent
							.getString(cursor_consent
									.getColumnIndex("IsFavourite")));

					consents.add(consent);
				} while (cursor_consent.moveToNext());
			}
			cursor_consent.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			consent_db.close();
			SQLiteDatabase.releaseMemory();
		}
		return consents;
	}

	// LOAD CONSENT CODE ENDED //

	// ADD CONSENT CODE STARTED //
	public void saveConsent(Consent consent) {
		// Open Database for Read & Write
		SQLiteDatabase consent_db = getWritableDatabase();
		try {
			String[] selectionArgs = new String[] {
					String.valueOf(consent.getConsentId()),
					String.valueOf(session.getBoardId()),
					String.valueOf(session.getParentId()),
					String.valueOf(session.getStudentId()) };
			Cursor cursor_consent = consent_db
					.rawQuery(
							"SELECT * FROM Consent where ConsentId=? and BoardId=? and ParentId=? and StudentId=?",
							selectionArgs);

			// Unlike saveConsents, this update rewrites every column except ConsentId and the
			// three session ids.
			if (cursor_consent.getCount() > 0) {
				// Update the existing row
				ContentValues values = new ContentValues();

				values.put("Consent", consent.getConsent());
				values.put("IsOptionRadio", consent.getIsOptionRadio());
				values.put("IsOptionCheckBox", consent.getIsOptionCheckBox());

				Gson parser = new Gson();
				values.put("Options", parser.toJson(consent.getOptions()));
				values.put("MaxOptions", consent.getMaxOptions());
				values.put("StartDate", consent.getStartDate());
				values.put("EndDate", consent.getEndDate());
				values.put("AddedOn", consent.getAddedOn());
				values.put("Count", consent.getCount());
				// Stored as the text "true" or "false". The loaders read it back with
				// Boolean.parseBoolean, which gives true only for "true" in any letter case. Null
				// or any other text reads back as false.
				values.put("IsAnswer", consent.getIsAnswer() + "");
				
				values.put("ConsentAnswerOptions", parser.toJson(consent.getConsentAnswerOptions()));
				
				values.put("Sender", consent.getSender());
				values.put("Attachment", parser.toJson(consent.getAttachment()));
				values.put("AttachmentPath", consent.getAttachmentPath());
				values.put("IsFavourite", consent.getIsFavourite());

				consent_db.update(
						"Consent",
						values,
						"ConsentId=? and BoardId=? and ParentId=? and StudentId=?",
						selectionArgs);
			} else {
				// Create ContentValues to add key "column"/value
				ContentValues values = new ContentValues();
				values.put("ConsentId", consent.getConsentId());
				values.put("Consent", consent.getConsent());
				
				values.put("IsOptionRadio", consent.getIsOptionRadio());
				values.put("IsOptionCheckBox", consent.getIsOptionCheckBox());

				Gson parser = new Gson();
				values.put("Options", parser.toJson(consent.getOptions()));
				values.put("MaxOptions", consent.getMaxOptions());
				values.put("StartDate", consent.getStartDate());
				values.put("EndDate", consent.getEndDate());
				values.put("AddedOn", consent.getAddedOn());
				values.put("Count", consent.getCount());
				values.put("IsAnswer", String.valueOf(consent.getIsAnswer()));
				
				values.put("ConsentAnswerOptions", parser.toJson(consent.getConsentAnswerOptions()));
				
				values.put("Sender", consent.getSender());
				values.put("Attachment", parser.toJson(consent.getAttachment()));
				values.put("AttachmentPath", consent.getAttachmentPath());
				values.put("IsFavourite", consent.getIsFavourite());

				values.put("BoardId", session.getBoardId());
				values.put("ParentId", session.getParentId());
				values.put("StudentId", session.getStudentId());

				// Insert
				consent_db.insert("Consent", // table
						null, // nullColumnHack
						values); // key/value -> keys = column names/ values =
									// column values
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			consent_db.close();
			SQLiteDatabase.releaseMemory();
		}
	}

	// ADD CONSENT CODE ENDED //

	// LOAD SINGLE CONSENT CODE STARTED //
	public Consent loadConsent(String consentId) {
		// Returned empty rather than null when no row matches or reading fails.
		Consent consent = new Consent();
		// Open Database for Read & Write
		SQLiteDatabase consent_db = getWritableDatabase();
		try {
			// When several rows match, only the first by StartDate descending is read.
			Cursor cursor_consent = consent_db
					.rawQuery(
							"SELECT * FROM Consent where ConsentId=? and BoardId=? and ParentId=? and StudentId=? order by StartDate DESC",
							new String[] {
									String.valueOf(consentId),
									String.valueOf(session.getBoardId()),
									String.valueOf(session.getParentId()),
									String.valueOf(session.getStudentId()) });

			if (cursor_consent.moveToFirst()) {
				consent.setConsentId(cursor_consent.getString(cursor_consent
						.getColumnIndex("ConsentId")));
				consent.setConsent(cursor_consent.getString(cursor_consent
						.getColumnIndex("Consent")));
				
				consent.setIsOptionRadio(cursor_consent.getString(cursor_consent
						.getColumnIndex("IsOptionRadio")));
				
				consent.setIsOptionCheckBox((cursor_consent.getString(cursor_consent.getColumnIndex("IsOptionCheckBox"))));
				
				Gson parser = new Gson();
				Type options = new TypeToken<Collection<Options>>() {
				}.getType();
				consent.setOptions((ArrayList<Options>) parser.fromJson(cursor_consent.getString(cursor_consent.getColumnIndex("Options")), options));
				consent.setMaxOptions(cursor_consent.getString(cursor_consent
						.getColumnIndex("MaxOptions")));
				consent.setStartDate(cursor_consent.getString(cursor_consent
						.getColumnIndex("StartDate")));
				consent.setEndDate(cursor_consent.getString(cursor_consent
						.getColumnIndex("EndDate")));
				consent.setAddedOn(cursor_consent.getString(cursor_consent
						.getColumnIndex("AddedOn")));
				consent.setCount(cursor_consent.getString(cursor_consent
						.getColumnIndex("Count")));
				consent.setIsAnswer(Boolean.parseBoolean(cursor_consent.getString(cursor_consent
						.getColumnIndex("IsAnswer"))));
				
				consent.setConsentAnswerOptions((ArrayList<Options>) parser.fromJson(cursor_consent.getString(cursor_consent.getColumnIndex("ConsentAnswerOptions")), options));
				
				consent.setSender(cursor_consent.getString(cursor_consent
						.getColumnIndex("Sender")));

				Type attachment_type = new TypeToken<Collection<Attachment>>() {
				}.getType();
				consent.setAttachment((ArrayList<Attachment>) parser.fromJson(
						cursor_consent.getString(cursor_consent
								.getColumnIndex("Attachment")),
						attachment_type));
				consent.setAttachmentPath(cursor_consent
						.getString(cursor_consent
								.getColumnIndex("AttachmentPath")));
				consent.setIsFavourite(cursor_consent
						.getString(cursor_consent
								.getColumnIndex("IsFavourite")));
			}
			cursor_consent.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			consent_db.close();
			SQLiteDatabase.releaseMemory();
		}
		return consent;
	}

	// LOAD SINGLE CONSENT CODE ENDED //

	// IS CONSENT FAVOURITE CODE STARTED //
	public Boolean isConsentFavourite(String consentId) {
		// Open Database for Read & Write
		SQLiteDatabase consent_db = getWritableDatabase();
		try {
			Cursor cursor_consent = consent_db.rawQuery(
					"SELECT  * FROM Consent where BoardId=? and ParentId=? and StudentId=? and ConsentId=? and IsFavourite=1",
					new String[] {
							String.valueOf(session.getBoardId()),
							String.valueOf(session.getParentId()),
							String.valueOf(session.getStudentId()),
							String.valueOf(consentId) });

			// Only a stored IsFavourite equal to 1 counts. Any other value, including null,
			// reports false.
			if (cursor_consent.getCount() > 0) {
				cursor_consent.close();
				return true;
			} else {
				cursor_consent.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			consent_db.close();
			SQLiteDatabase.releaseMemory();
		}
		return false;
	}

	// IS CONSENT FAVOURITE CODE ENDED //

	// SET CONSENT FAVOURITE CODE STARTED //
	public void setConsentFavourite(String consentId, String favourite) {
		// Open Database for Read & Write
		SQLiteDatabase consent_db = getWritableDatabase();
		try {
			String[] selectionArgs = new String[] {
					String.valueOf(session.getBoardId()),
					String.valueOf(session.getParentId()),
					String.valueOf(session.getStudentId()),
					String.valueOf(consentId) };
			Cursor cursor_consent = consent_db.rawQuery(
					"SELECT  * FROM Consent where BoardId=? and ParentId=? and StudentId=? and ConsentId=?",
					selectionArgs);

			// As for homework, a consent that was never saved is not created here; only an
			// existing row gets the new flag.
			if (cursor_consent.getCount() > 0) {
				// Update the existing row
				ContentValues values = new ContentValues();
				values.put("IsFavourite", favourite);

				consent_db.update(
						"Consent",
						values,
						"BoardId=? and ParentId=? and StudentId=? and ConsentId=?",
						selectionArgs);
			}
			cursor_consent.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			consent_db.close();
			SQLiteDatabase.releaseMemory();
		}
	}

	// SET CONSENT FAVOURITE CODE ENDED //

	// CONSENT RELATED CODE ENDED //

	// ADD LEAVE CODE STARTED //
	public void saveLeaves(ArrayList<Leave> leaves, String sync_date) {
		// Open Database for Read & Write
		SQLiteDatabase leave_db = getWritableDatabase();
		try {
			// Every leave goes through one open connection. An exception on any item stops the
			// loop and skips the sync date recorded after it. An empty list still records the sync
			// date.
			for (int i = 0; i < leaves.size(); i++) {
				Leave leave = leaves.get(i);

				String[] selectionArgs = new String[] {
						String.valueOf(leave.getLeaveId()),
						String.valueOf(session.getBoardId()),
						String.valueOf(session.getParentId()),
						String.valueOf(session.getStudentId()) };
				Cursor cursor_leave = leave_db
						.rawQuery(
								"SELECT * FROM Leave where LeaveId=? and BoardId=? and ParentId=? and StudentId=?",
								selectionArgs);

				// On update only the leave details and approval fields are rewritten. ClassName,
				// SectionName, Attachment, AttachmentPath and IsFavourite keep their stored
				// values.
				if (cursor_leave.getCount() > 0) {
					// Update the existing row
					ContentValues values = new ContentValues();
					values.put("LeaveFromDate", leave.getLeaveFromDate());
					values.put("LeaveToDate", leave.getLeaveToDate());
					values.put("LeaveReason", leave.getLeaveReason());
					values.put("LeaveStatus", leave.getLeaveStatus());
					values.put("AddedOn", leave.getAddedOn());
					values.put("ApprovedRejectedBy",
							leave.getApprovedRejectedBy());
					values.put("ApprovedRejectedOn",
							leave.getApprovedRejectedOn());
					values.put("Remark", leave.getRemark());

					leave_db.update("Leave", values,
							"LeaveId=? and BoardId=? and ParentId=? and StudentId=?",
							selectionArgs);
				} else {
					// Create ContentValues to add key "column"/value
					ContentValues values = new ContentValues();
					values.put("LeaveId", leave.getLeaveId());
					values.put("LeaveFromDate", leave.getLeaveFromDate());
					values.put("LeaveToDate", leave.getLeaveToDate());
					values.put("LeaveReason", leave.getLeaveReason());
					values.put("LeaveStatus", leave.getLeaveStatus());
					values.put("AddedOn", leave.getAddedOn());
					values.put("ApprovedRejectedBy",
							leave.getApprovedRejectedBy());
					values.put("ApprovedRejectedOn",
							leave.getApprovedRejectedOn());
					values.put("Remark", leave.getRemark());
					values.put("ClassName", leave.getClassName());
					values.put("SectionName", leave.getSectionName());
					values.put("Attachment",
							(new Gson()).toJson(leave.getAttachment()));
					values.put("AttachmentPath", leave.getAttachmentPath());
					values.put("IsFavourite", leave.getIsFavourite());

					values.put("BoardId", session.getBoardId());
					values.put("ParentId", session.getParentId());
					values.put("StudentId", session.getStudentId());

					// Insert
					leave_db.insert("Leave", // table
							null, // nullColumnHack
							values); // key/value -> keys = column names/ values
										// = column values
				}

			}

			// Record the sync date for this table
			saveSyncDate("Leave", sync_date);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			leave_db.close();
			SQLiteDatabase.releaseMemory();
		}
	}

	// ADD LEAVE CODE ENDED //

	// LOAD LEAVE CODE STARTED //
	public ArrayList<Leave> loadLeaves() {
		// Open Database for Read & Write
		SQLiteDatabase leave_db = getWritableDatabase();

		// Stays empty, never null, when nothing matches. A row that fails partway is not added,
		// but the rows before it are returned.
		ArrayList<Leave> leaves = new ArrayList<Leave>();
		Leave leave;
		try {
			// LeaveId DESC orders leaves that share the same AddedOn value, so their order does
			// not depend on storage order.
			Cursor cursor_leave = leave_db.rawQuery(
					"SELECT * FROM Leave where BoardId=? and ParentId=? and StudentId=? order by AddedOn DESC, LeaveId DESC",
					new String[] {
							String.valueOf(session.getBoardId()),
							String.valueOf(session.getParentId()),
							String.valueOf(session.getStudentId()) });

			if (cursor_leave.moveToFirst()) {
				do {
					leave = new Leave();
					leave.setLeaveId(cursor_leave.getString(cursor_leave
							.getColumnIndex("LeaveId")));
					leave.setLeaveFromDate(cursor_leave.getString(cursor_leave
							.getColumnIndex("LeaveFromDate")));
					leave.setLeaveToDate(cursor_leave.getString(cursor_leave
							.getColumnIndex("LeaveToDate")));
					leave.setLeaveReason(cursor_leave.getString(cursor_leave
							.getColumnIndex("LeaveReason")));
					leave.setLeaveStatus(cursor_leave.getString(cursor_leave
							.getColumnIndex("LeaveStatus")));
					leave.setAddedOn(cursor_leave.getString(cursor_leave
							.getColumnIndex("AddedOn")));
					leave.setApprovedRejectedBy(cursor_leave
							.getString(cursor_leave
									.getColumnIndex("ApprovedRejectedBy")));
					leave.setApprovedRejectedOn(cursor_leave
							.getString(cursor_leave
									.getColumnIndex("ApprovedRejectedOn")));
					leave.setRemark(cursor_leave.getString(cursor_leave
							.getColumnIndex("Remark")));
					leave.setClassName(cursor_leave.getString(cursor_leave
							.getColumnIndex("ClassName")));
					leave.setSectionName(cursor_leave.getString(cursor_leave
							.getColumnIndex("SectionName")));
					Gson parser = new Gson();
					Type attachment = new TypeToken<Collection<Attachment>>() {
					}.getType();
					leave.setAttachment((ArrayList<Attachment>) parser.fromJson(
							cursor_leave.getString(cursor_leave
									.getColumnIndex("Attachment")), attachment));
					leave.setAttachmentPath(cursor_leave.getString(cursor_leave
							.getColumnIndex("AttachmentPath")));
					leave.setIsFavourite(cursor_leave.getString(cursor_leave
							.getColumnIndex("IsFavourite")));

					leaves.add(leave);
				} while (cursor_leave.moveToNext());
			}
			cursor_leave.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			leave_db.close();
			SQLiteDatabase.releaseMemory();
		}
		return leaves;
	}

    /**
     * Inserts the leave or updates it, keyed on LeaveId plus the three session ids. The update
     * leaves the key columns untouched because they are already fixed by the WHERE clause. Only
     * the insert writes LeaveId and the session ids.
     */
    public void saveLeave(Leave leave) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            Cursor cursor = db.rawQuery("SELECT * FROM Leave where LeaveId=? " +
                    "and BoardId=? and ParentId=? and StudentId=?",
                    new String[]{String.valueOf(leave.getLeaveId()), String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();

                values.put("LeaveFromDate", leave.getLeaveFromDate());
                values.put("LeaveToDate", leave.getLeaveToDate());
                values.put("LeaveReason", leave.getLeaveReason());
                values.put("LeaveStatus", leave.getLeaveStatus());
                values.put("AddedOn", leave.getAddedOn());
                values.put("ApprovedRejectedBy", leave.getApprovedRejectedBy());
                values.put("ApprovedRejectedOn", leave.getApprovedRejectedOn());
                values.put("Remark", leave.getRemark());
                values.put("ClassName", leave.getClassName());
                values.put("SectionName", leave.getSectionName());
                // Gson writes a null attachment list as the text null, which getLeave reads back
                // as null.
                values.put("Attachment", new Gson().toJson(leave.getAttachment()));
                values.put("AttachmentPath", leave.getAttachmentPath());
                values.put("IsFavourite", leave.getIsFavourite());

                db.update("Leave", values, "LeaveId=? and BoardId=? and ParentId=? and StudentId=?",
                        new String[]{String.valueOf(leave.getLeaveId()), String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            } else {
                ContentValues values = new ContentValues();

                values.put("LeaveId", leave.getLeaveId());
                values.put("LeaveFromDate", leave.getLeaveFromDate());
                values.put("LeaveToDate", leave.getLeaveToDate());
                values.put("LeaveReason", leave.getLeaveReason());
                values.put("LeaveStatus", leave.getLeaveStatus());
                values.put("AddedOn", leave.getAddedOn());
                values.put("ApprovedRejectedBy", leave.getApprovedRejectedBy());
                values.put("ApprovedRejectedOn", leave.getApprovedRejectedOn());
                values.put("Remark", leave.getRemark());
                values.put("ClassName", leave.getClassName());
                values.put("SectionName", leave.getSectionName());
                values.put("Attachment", new Gson().toJson(leave.getAttachment()));
                values.put("AttachmentPath", leave.getAttachmentPath());
                values.put("IsFavourite", leave.getIsFavourite());
                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId", session.getStudentId());

                db.insert("Leave", null, values);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Returns a new, unpopulated Leave when no row matches or the read fails, never null. A
     * failure partway through leaves the fields set so far in place.
     */
    public Leave getLeave(String leaveId)
    {
        Leave leave = new Leave();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM Leave where LeaveId=? " +
                    "and BoardId=? and ParentId=? and StudentId=?",
                    new String[]{String.valueOf(leaveId), String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

            if (cursor.moveToFirst()) {
                leave.setLeaveId(cursor.getString(cursor.getColumnIndex("LeaveId")));
                leave.setLeaveFromDate(cursor.getString(cursor.getColumnIndex("LeaveFromDate")));
                leave.setLeaveToDate(cursor.getString(cursor.getColumnIndex("LeaveToDate")));
                leave.setLeaveReason(cursor.getString(cursor.getColumnIndex("LeaveReason")));
                leave.setLeaveStatus(cursor.getString(cursor.getColumnIndex("LeaveStatus")));
                leave.setAddedOn(cursor.getString(cursor.getColumnIndex("AddedOn")));
                leave.setApprovedRejectedBy(cursor.getString(cursor.getColumnIndex("ApprovedRejectedBy")));
                leave.setApprovedRejectedOn(cursor.getString(cursor.getColumnIndex("ApprovedRejectedOn")));
                leave.setRemark(cursor.getString(cursor.getColumnIndex("Remark")));
                leave.setClassName(cursor.getString(cursor.getColumnIndex("ClassName")));
                leave.setSectionName(cursor.getString(cursor.getColumnIndex("SectionName")));
                Gson gson = new Gson();
                Type attachmentType = new TypeToken<Collection<Attachment>>() {
                }.getType();
                // Gson builds an ArrayList for a Collection type, which is what makes this cast
                // hold.
                leave.setAttachment((ArrayList<Attachment>) gson.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), attachmentType));
                leave.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                leave.setIsFavourite(cursor.getString(cursor.getColumnIndex("IsFavourite")));
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return leave;
    }

    /**
     * Only a stored IsFavourite equal to 1 counts. Whatever setLeaveFavourite stores must compare
     * equal to 1 for this to return true. Any error yields false.
     */
    public Boolean isLeaveFavourite(String leaveId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            Cursor cursor = db.rawQuery("SELECT  * FROM Leave where BoardId=? and ParentId=? and StudentId=? " +
                    "and LeaveId=? and IsFavourite=1",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(leaveId)});

            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }
        return false;
    }

    /**
     * Only changes an existing row. If the leave has not been saved for the current session ids,
     * nothing is inserted and the call has no effect.
     */
    public void setLeaveFavourite(String leaveId, String favourite) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            Cursor cursor = db.rawQuery("SELECT  * FROM Leave where BoardId=? and ParentId=? and StudentId=? " +
                    "and LeaveId=?",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(leaveId)});

            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();

                values.put("IsFavourite", favourite);

                db.update("Leave", values, "BoardId=? and ParentId=? and StudentId=? " +
                        "and LeaveId=?",
                        new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(leaveId)});
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Same insert-or-update rule as saveLeave, keyed on EventId plus the three session ids.
     */
    public void saveEvent(Event event) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            Cursor cursor = db.rawQuery("SELECT * FROM Event where EventId=? and BoardId=? and ParentId=? and StudentId=?",
                    new String[]{String.valueOf(event.getEventId()), String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();

                values.put("EventStartDate", event.getEventStartDate());
                values.put("EventEndDate", event.getEventEndDate());
                values.put("Event", event.getEvent());
                values.put("EventDescription", event.getEventDescription());
                values.put("EventType", event.getEventType());
                values.put("ForStudent", event.getForStudent());
                values.put("ForTeacher", event.getForTeacher());
                values.put("Sender", event.getSender());
                values.put("AddedOn", event.getAddedOn());
                values.put("Attachment", new Gson().toJson(event.getAttachment()));
                values.put("AttachmentPath", event.getAttachmentPath());
                values.put("IsFavourite", event.getIsFavourite());

                db.update("Event", values, "EventId=? and BoardId=? " +
                        "and ParentId=? and StudentId=?",
                        new String[]{String.valueOf(event.getEventId()), String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

            } else {
                ContentValues values = new ContentValues();

                values.put("EventId", event.getEventId());
                values.put("EventStartDate", event.getEventStartDate());
                values.put("EventEndDate", event.getEventEndDate());
                values.put("Event", event.getEvent());
                values.put("EventDescription", event.getEventDescription());
                values.put("EventType", event.getEventType());
                values.put("ForStudent", event.getForStudent());
                values.put("ForTeacher", event.getForTeacher());
                values.put("Sender", event.getSender());
                values.put("AddedOn", event.getAddedOn());
                values.put("Attachment", new Gson().toJson(event.getAttachment()));
                values.put("AttachmentPath", event.getAttachmentPath());
                values.put("IsFavourite", event.getIsFavourite());
                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId", session.getStudentId());

                db.insert("Event", null, values);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Like getLeave, returns an empty Event rather than null when nothing matches or the read
     * fails.
     */
    public Event getEvent(String eventId)
    {
        Event event = new Event();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM Event where EventId=? " +
                    "and BoardId=? and ParentId=? and StudentId=?",
                    new String[]{String.valueOf(eventId), String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

            if (cursor.moveToFirst()) {
                event.setEventId(cursor.getString(cursor.getColumnIndex("EventId")));
                event.setEventStartDate(cursor.getString(cursor.getColumnIndex("EventStartDate")));
                event.setEventEndDate(cursor.getString(cursor.getColumnIndex("EventEndDate")));
                event.setEvent(cursor.getString(cursor.getColumnIndex("Event")));
                event.setEventDescription(cursor.getString(cursor.getColumnIndex("EventDescription")));
                event.setEventType(cursor.getString(cursor.getColumnIndex("EventType")));
                event.setForStudent(cursor.getString(cursor.getColumnIndex("ForStudent")));
                event.setForTeacher(cursor.getString(cursor.getColumnIndex("ForTeacher")));
                event.setSender(cursor.getString(cursor.getColumnIndex("Sender")));
                event.setAddedOn(cursor.getString(cursor.getColumnIndex("AddedOn")));
                Gson gson = new Gson();
                Type attachmentType = new TypeToken<Collection<Attachment>>() {
                }.getType();
                event.setAttachment((ArrayList<Attachment>) gson.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), attachmentType));
                event.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
                event.setIsFavourite(cursor.getString(cursor.getColumnIndex("IsFavourite")));
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return event;
    }

    /**
     * Same rule as isLeaveFavourite: true only when IsFavourite compares equal to 1.
     */
    public Boolean isEventFavourite(String eventId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            Cursor cursor = db.rawQuery("SELECT  * FROM Event where BoardId=? and ParentId=? and StudentId=? " +
                    "and EventId=? and IsFavourite=1",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(eventId)});

            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }
        return false;
    }

    /**
     * Updates only an existing event row and never inserts one.
     */
    public void setEventFavourite(String eventId, String favourite) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            Cursor cursor = db.rawQuery("SELECT  * FROM Event where BoardId=? and ParentId=? and StudentId=? " +
                    "and EventId=?",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(eventId)});

            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();

                values.put("IsFavourite", favourite);

                db.update("Event", values, "BoardId=? and ParentId=? and StudentId=? " +
                        "and EventId=?",
                        new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(eventId)});

            }

            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Deletes every teacher id in oldTeachers, then inserts or updates each entry in teachers.
     * Because the deletes run first, an id in both lists survives with the new data. The sync date
     * is recorded only if every write before it completes. An exception skips it, but writes
     * already made stay, since there is no transaction.
     */
    public void saveTeachers(ArrayList<Teacher> teachers, ArrayList<Teacher> oldTeachers, String syncDate) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {

            for (int ta = 0; ta < oldTeachers.size(); ta++) {
                db.delete("Teacher", "BoardId=? and ParentId=? and StudentId=?" +
                        " and TeacherId=?",
                        new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(oldTeachers.get(ta).getTeacherId())});
            }

            for (int i = 0; i < teachers.size(); i++) {
                Teacher teacher = teachers.get(i);
                Cursor cursor = db.rawQuery("SELECT  * FROM Teacher where BoardId=? and ParentId=? and StudentId=?" +
                        " and TeacherId=?",
                        new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(teacher.getTeacherId())});

                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();

                    // TeacherId is rewritten with the same value it was matched on. Only
                    // TeacherName and Subjects can actually change.
                    values.put("TeacherId", teacher.getTeacherId());
                    values.put("TeacherName", teacher.getTeacherName());
                    values.put("Subjects", teacher.getSubjects());

                    db.update("Teacher", values, "BoardId=? and ParentId=? and StudentId=?" +
                            " and TeacherId=?",
                            new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(teacher.getTeacherId())});
                } else {
                    ContentValues values = new ContentValues();

                    values.put("TeacherId", teacher.getTeacherId());
                    values.put("TeacherName", teacher.getTeacherName());
                    values.put("Subjects", teacher.getSubjects());
                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());

                    db.insert("Teacher", null, values);
                }
            }
            saveSyncDate("Teacher", syncDate);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Returns an empty list when the student has no teachers or the read fails.
     */
    public ArrayList<Teacher> getTeachers() {

        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<Teacher> oTeachers = new ArrayList<Teacher>();
        try {

            Cursor cursor = db.rawQuery("SELECT * FROM Teacher where BoardId=? and ParentId=? and StudentId=?",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});

            if (cursor.moveToFirst()) {
                do {
                    Teacher teacher = new Teacher();
                    teacher.setTeacherId(cursor.getString(cursor.getColumnIndex("TeacherId")));
                    teacher.setTeacherName(cursor.getString(cursor.getColumnIndex("TeacherName")));
                    teacher.setSubjects(cursor.getString(cursor.getColumnIndex("Subjects")));
                    oTeachers.add(teacher);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return oTeachers;
    }

    /**
     * Stores one row per subject entry in each schedule's result list. The exam-level name, date
     * and description are copied onto every one of those rows.
     */
    public void saveExamSchedules(ArrayList<ExamSchedule> examSchedules, ArrayList<ExamSchedule> oldExamSchedules, String syncDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            // This removes every ExamSchedule row for the current session ids. After it, the
            // id-based deletes and the existence check below find nothing, unless an
            // ExamScheduleId repeats within the incoming results, in which case the later entry
            // overwrites the earlier. The table therefore ends up holding exactly the incoming
            // results.
            db.execSQL("delete from ExamSchedule where BoardId=? and ParentId=? and StudentId=?",
                    new Object[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            for (int tt = 0; tt < oldExamSchedules.size(); tt++) {
                db.delete("ExamSchedule", "BoardId=? and ParentId=? and StudentId=?" +
                        " and ExamScheduleId=?",
                        new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(oldExamSchedules.get(tt).getExamScheduleId())});
            }

            for (int i = 0; i < examSchedules.size(); i++) {
                ExamSchedule schedule = examSchedules.get(i);
                for (int j = 0; j < schedule.getResult().size(); j++) {

                    Cursor cursor = db.rawQuery("SELECT  * FROM ExamSchedule where BoardId=? and ParentId=? and StudentId=?" +
                            " and ExamScheduleId=?",
                            new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(schedule.getResult().get(j).ExamScheduleId)});

                    if (cursor.getCount() > 0) {
                        ContentValues values = new ContentValues();

                        values.put("ExamDate", schedule.getResult().get(j).ExamDate);
                        values.put("SubjectName", schedule.getResult().get(j).SubjectName);
                        values.put("SubjectShortCode", schedule.getResult().get(j).SubjectShortCode);
                        values.put("DayName", schedule.getResult().get(j).DayName);
                        values.put("Intime", schedule.getResult().get(j).Intime);
                        values.put("OutTime", schedule.getResult().get(j).OutTime);
                        values.put("MaxMarks", schedule.getResult().get(j).MaxMarks);
                        values.put("ExamName", schedule.getExamName());
                        // The schedule-level exam date goes into ExamOrderDate, which
                        // getExamSchedules sorts on. The per-subject date goes into ExamDate,
                        // which is what the date filter uses.
                        values.put("ExamOrderDate", schedule.getExamDate());
                        values.put("ExamDescription", schedule.getExamDescription());

                        db.update("ExamSchedule", values, "BoardId=? and ParentId=? and StudentId=?" +
                                " and ExamScheduleId=?",
                                new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(schedule.getResult().get(j).ExamScheduleId)});
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("ExamScheduleId", schedule.getResult().get(j).ExamScheduleId);
                        values.put("ExamDate", schedule.getResult().get(j).ExamDate);
                        values.put("SubjectName", schedule.getResult().get(j).SubjectName);
                        values.put("SubjectShortCode", schedule.getResult().get(j).SubjectShortCode);
                        values.put("DayName", schedule.getResult().get(j).DayName);
                        values.put("Intime", schedule.getResult().get(j).Intime);
                        values.put("OutTime", schedule.getResult().get(j).OutTime);
                        values.put("MaxMarks", schedule.getResult().get(j).MaxMarks);
                        values.put("ExamName", schedule.getExamName());
                        values.put("ExamOrderDate", schedule.getExamDate());
                        values.put("ExamDescription", schedule.getExamDescription());
                        values.put("BoardId", session.getBoardId());
                        values.put("ParentId", session.getParentId());
                        values.put("StudentId", session.getStudentId());

                        db.insert("ExamSchedule", null, values);
                    }
                }
            }
            // Reached only if all inserts and updates succeeded. A thrown exception skips
            // recording the sync date.
            saveSyncDate("ExamSchedule", syncDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Returns the rows whose ExamDate is on or after fromDate, ordered by exam and then by name.
     * Each row is numbered with a day counter that groups consecutive rows of the same exam.
     */
    public ArrayList<ExamSchedule> getExamSchedules(String fromDate) {
        // Holds the previous row's ExamName, despite its name. It is compared against each row to
        // decide when the counter advances.
        String examDate = "";
        int day = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<ExamSchedule> oExams = new ArrayList<ExamSchedule>();
        try {

            // datetime() normalises ExamDate to "YYYY-MM-DD HH:MM:SS" text and the comparison is
            // textual, so fromDate must be in that same format to filter chronologically. An
            // ExamDate that datetime() cannot parse gives NULL and that row is left out.
            Cursor cursor = db.rawQuery("SELECT * FROM ExamSchedule where BoardId=? and ParentId=? " +
                    "and datetime(ExamDate)>=? and StudentId=? order by ExamOrderDate ASC, ExamName",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(fromDate), String.valueOf(session.getStudentId())});

            if (cursor.moveToFirst()) {
                do {
                    ExamSchedule oExamSchedule = new ExamSchedule();
                    oExamSchedule.setExamScheduleId(cursor.getString(cursor.getColumnIndex("ExamScheduleId")));
                    oExamSchedule.setExamDate(cursor.getString(cursor.getColumnIndex("ExamDate")));
                    oExamSchedule.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
                    oExamSchedule.setSubjectShortCode(cursor.getString(cursor.getColumnIndex("SubjectShortCode")));
                    oExamSchedule.setDayName(cursor.getString(cursor.getColumnIndex("DayName")));
                    oExamSchedule.setIntime(cursor.getString(cursor.getColumnIndex("Intime")));
                    oExamSchedule.setOutTime(cursor.getString(cursor.getColumnIndex("OutTime")));
                    oExamSchedule.setMaxMarks(cursor.getString(cursor.getColumnIndex("MaxMarks")));
                    oExamSchedule.setExamName(cursor.getString(cursor.getColumnIndex("ExamName")));
                    // The ExamOrderDate column is placed in the model's ExamOrderName field.
                    oExamSchedule.setExamOrderName(cursor.getString(cursor.getColumnIndex("ExamOrderDate")));
                    oExamSchedule.setExamDescription(cursor.getString(cursor.getColumnIndex("ExamDescription")));

                    // day advances each time ExamName differs from the previous row's. For
                    // example, names A, A, B, B, C give days 1, 1, 2, 2, 3. Sorting by
                    // ExamOrderDate first keeps an exam's rows together. If two exams with
                    // different names alternate within one date, the counter advances at each
                    // switch. A null ExamName throws here, and the list returned holds only the
                    // rows before it.
                    if (oExamSchedule.getExamName().equals(examDate)) {
                        oExamSchedule.setDay("" + day);
                    } else {
                        examDate = oExamSchedule.getExamName();
                        day = day + 1;
                        oExamSchedule.setDay("" + day);
                    }

                    oExams.add(oExamSchedule);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }
        return oExams;
    }

	/**
	 * Every value becomes text through String.valueOf, so no bind argument is ever null. A null id
	 * is bound as the text "null" and matches only rows that stored that same text.
	 */
	private static String[] selectionArgs(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}
	/**
	 * Method to load exam schedules dated before the given date from database.
	 * Entries sharing the same exam name get the same group index.
	 */
	public ArrayList<ExamSchedule> getExamSchedules2(String date) {
		ArrayList<ExamSchedule> examSchedule = new ArrayList<ExamSchedule>();
		int i = 0;
		String previousExamOrderName = "";
		// The connection is closed in finally on every path, so each call opens its own connection
		// and nothing is held between calls.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// datetime(ExamDate) is compared as text, so the date argument must use SQLite's
			// "YYYY-MM-DD HH:MM:SS" form to sort correctly. A row whose ExamDate SQLite cannot
			// parse gives NULL and is never returned.
			String query = "SELECT * FROM ExamSchedule where BoardId=? and ParentId=? and datetime(ExamDate)<? and StudentId=? order by ExamOrderDate DESC, ExamDate DESC";
			Cursor c = db.rawQuery(query, selectionArgs(session.getBoardId(), session.getParentId(), date, session.getStudentId()));
			if (c.moveToFirst()) {
				do {
					ExamSchedule tempExamSchedule = new ExamSchedule();
					tempExamSchedule.setExamScheduleId(c.getString(c.getColumnIndex("ExamScheduleId")));
					tempExamSchedule.setExamDate(c.getString(c.getColumnIndex("ExamDate")));
					tempExamSchedule.setSubjectName(c.getString(c.getColumnIndex("SubjectName")));
					tempExamSchedule.setSubjectShortCode(c.getString(c.getColumnIndex("SubjectShortCode")));
					tempExamSchedule.setDayName(c.getString(c.getColumnIndex("DayName")));
					tempExamSchedule.setIntime(c.getString(c.getColumnIndex("Intime")));
					tempExamSchedule.setOutTime(c.getString(c.getColumnIndex("OutTime")));
					tempExamSchedule.setMaxMarks(c.getString(c.getColumnIndex("MaxMarks")));
					tempExamSchedule.setExamName(c.getString(c.getColumnIndex("ExamName")));
					tempExamSchedule.setExamOrderName(c.getString(c.getColumnIndex("ExamOrderDate")));
					tempExamSchedule.setExamDescription(c.getString(c.getColumnIndex("ExamDescription")));
					// Only consecutive rows with the same exam name share an index, because the
					// name is compared with the previous row alone. For names A, A, B, A in query
					// order the indices are 1, 1, 2, 3, so a name that comes back later in the
					// order starts a new group.
					if (tempExamSchedule.getExamName().equals(previousExamOrderName)) {
						tempExamSchedule.setDay("" + i);
					} else {
						previousExamOrderName = tempExamSchedule.getExamName();
						i++;
						tempExamSchedule.setDay("" + i);
					}
					examSchedule.add(tempExamSchedule);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			// A failure part way through is only logged, and the caller gets the rows read up to
			// that point. This includes a null exam name failing the equals call at the grouping
			// step.
			e.printStackTrace();
		} finally {
			db.close();
			// Asks SQLite to free memory it does not need, after the connection has been closed.
			SQLiteDatabase.releaseMemory();
		}
		return examSchedule;
	}
	/**
	 * Method to save calendar: removes deleted entries, then updates or inserts the current ones
	 * @param calender calendar data to store
	 */
	public void saveCalender(Calender calender, String syncDate, String year, String month) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			
			// Each kind of entry is handled as deletes first, then upserts. An id that appears in
			// both the delete list and the result list therefore ends up stored, not removed.
			for (int i = 0; i < calender.getResultDeleteHomework().size(); i++) {
				Homework homework = (Homework) calender.getResultDeleteHomework().get(i);
				db.delete("CalenderHomework", "BoardId=? and ParentId=? and StudentId=? and HomeworkId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), homework.getHomeworkId()));
			}
			for (int i = 0; i < calender.getResultHomework().size(); i++) {
				Homework homework = (Homework) calender.getResultHomework().get(i);
				String selectQuery1 = "SELECT  * FROM CalenderHomework where BoardId=? and ParentId=? and StudentId=? and HomeworkId=?";
				Cursor c1 = db.rawQuery(selectQuery1, selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), homework.getHomeworkId()));
				// An existing row is updated in place and keeps its board, parent and student
				// columns. Only a missing id gets a full insert with the session ids.
				if (c1.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("HomeworkDate", homework.getHomeworkDate());
					values.put("Homework", homework.getHomework());
					values.put("SubjectName", homework.getSubjectName());
					// Year and Month come from the call arguments, not from the entry's own dates.
					// The month loaders find an entry only under the year and month it was last
					// saved with.
					values.put("Year", year);
					values.put("Month", month);
					db.update("CalenderHomework", values, "BoardId=? and ParentId=? and StudentId=? and HomeworkId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), homework.getHomeworkId()));
				} else {
					ContentValues values = new ContentValues();
					values.put("HomeworkId", homework.getHomeworkId());
					values.put("HomeworkDate", homework.getHomeworkDate());
					values.put("Homework", homework.getHomework());
					values.put("SubjectName", homework.getSubjectName());
					values.put("Year", year);
					values.put("Month", month);
					values.put("BoardId", session.getBoardId());
					values.put("ParentId", session.getParentId());
					values.put("StudentId", session.getStudentId());
					db.insert("CalenderHomework", null, values);
				}
				c1.close();
			}
			for (int i = 0; i < calender.getResultDeleteAssignment().size(); i++) {
				Assignment assignment = (Assignment) calender.getResultDeleteAssignment().get(i);
				db.delete("CalenderAssignment", "BoardId=? and ParentId=? and StudentId=? and AssignmentId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), assignment.getAssignmentId()));
			}
			for (int i = 0; i < calender.getResultAssignment().size(); i++) {
				Assignment assignment = (Assignment) calender.getResultAssignment().get(i);
				String selectQuery1 = "SELECT  * FROM CalenderAssignment where BoardId=? and ParentId=? and StudentId=? and AssignmentId=?";
				Cursor c1 = db.rawQuery(selectQuery1, selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), assignment.getAssignmentId()));
				if (c1.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("GivenDate", assignment.getGivenDate());
					values.put("SubmissionDate", assignment.getSubmissionDate());
					values.put("Assignment", assignment.getAssignment());
					values.put("SubjectName", assignment.getSubjectName());
					values.put("Year", year);
					values.put("Month", month);
					db.update("CalenderAssignment", values, "BoardId=? and ParentId=? and StudentId=? and AssignmentId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), assignment.getAssignmentId()));
				} else {
					ContentValues values = new ContentValues();
					values.put("AssignmentId", assignment.getAssignmentId());
					values.put("GivenDate", assignment.getGivenDate());
					values.put("SubmissionDate", assignment.getSubmissionDate());
					values.put("Assignment", assignment.getAssignment());
					values.put("SubjectName", assignment.getSubjectName());
					values.put("Year", year);
					values.put("Month", month);
					values.put("BoardId", session.getBoardId());
					values.put("ParentId", session.getParentId());
					values.put("StudentId", session.getStudentId());
					db.insert("CalenderAssignment", null, values);
				}
				c1.close();
			}
			for (int i = 0; i < calender.getResultDeleteHoliday().size(); i++) {
				Holiday holiday = (Holiday) calender.getResultDeleteHoliday().get(i);
				db.delete("CalenderHoliday", "BoardId=? and ParentId=? and StudentId=? and HolidayId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), holiday.getHolidayId()));
			}
			for (int i = 0; i < calender.getResultHoliday().size(); i++) {
				Holiday holiday = (Holiday) calender.getResultHoliday().get(i);
				String selectQuery1 = "SELECT  * FROM CalenderHoliday where BoardId=? and ParentId=? and StudentId=? and HolidayId=?";
				Cursor c1 = db.rawQuery(selectQuery1, selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), holiday.getHolidayId()));
				if (c1.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("HolidayId", holiday.getHolidayId());
					values.put("Holiday", holiday.getHoliday());
					values.put("StudentHolidayFromDate", holiday.getStudentHolidayFromDate());
					values.put("StudentHolidayToDate", holiday.getStudentHolidayToDate());
					values.put("IsTeacher", holiday.getIsTeacher());
					values.put("Year", year);
					values.put("Month", month);
					db.update("CalenderHoliday", values, "BoardId=? and ParentId=? and StudentId=? and HolidayId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), holiday.getHolidayId()));
				} else {
					ContentValues values = new ContentValues();
					values.put("HolidayId", holiday.getHolidayId());
					values.put("Holiday", holiday.getHoliday());
					values.put("StudentHolidayFromDate", holiday.getStudentHolidayFromDate());
					values.put("StudentHolidayToDate", holiday.getStudentHolidayToDate());
					values.put("IsTeacher", holiday.getIsTeacher());
					values.put("Year", year);
					values.put("Month", month);
					values.put("BoardId", session.getBoardId());
					values.put("ParentId", session.getParentId());
					values.put("StudentId", session.getStudentId());
					db.insert("CalenderHoliday", null, values);
				}
				c1.close();
			}
			// Exam schedules here live in CalenderExamSchedule. This is a separate table from the
			// ExamSchedule table read by getExamSchedules2.
			for (int i = 0; i < calender.getResultDeleteExamSchedule().size(); i++) {
				ExamSchedule examSchedule = (ExamSchedule) calender.getResultDeleteExamSchedule().get(i);
				db.delete("CalenderExamSchedule", "BoardId=? and ParentId=? and StudentId=? and ExamScheduleId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), examSchedule.getExamScheduleId()));
			}
			for (int i = 0; i < calender.getResultExamSchedule().size(); i++) {
				ExamSchedule examSchedule = (ExamSchedule) calender.getResultExamSchedule().get(i);
				String selectQuery1 = "SELECT  * FROM CalenderExamSchedule where BoardId=? and ParentId=? and StudentId=? and ExamScheduleId=?";
				Cursor c1 = db.rawQuery(selectQuery1, selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), examSchedule.getExamScheduleId()));
				if (c1.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("ExamName", examSchedule.getExamName());
					values.put("ExamDate", examSchedule.getExamDate());
					values.put("Intime", examSchedule.getIntime());
					values.put("OutTime", examSchedule.getOutTime());
					values.put("SubjectName", examSchedule.getSubjectName());
					values.put("Year", year);
					values.put("Month", month);
					db.update("CalenderExamSchedule", values, "BoardId=? and ParentId=? and StudentId=? and ExamScheduleId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), examSchedule.getExamScheduleId()));
				} else {
					ContentValues values = new ContentValues();
					values.put("ExamScheduleId", examSchedule.getExamScheduleId());
					values.put("ExamName", examSchedule.getExamName());
					values.put("ExamDate", examSchedule.getExamDate());
					values.put("Intime", examSchedule.getIntime());
					values.put("OutTime", examSchedule.getOutTime());
					values.put("SubjectName", examSchedule.getSubjectName());
					values.put("Year", year);
					values.put("Month", month);
					values.put("BoardId", session.getBoardId());
					values.put("ParentId", session.getParentId());
					values.put("StudentId", session.getStudentId());
					db.insert("CalenderExamSchedule", null, values);
				}
				c1.close();
			}
			for (int i = 0; i < calender.getResultDeleteEvent().size(); i++) {
				Event event = (Event) calender.getResultDeleteEvent().get(i);
				db.delete("CalenderEvent", "BoardId=? and ParentId=? and StudentId=? and EventId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), event.getEventId()));
			}
			for (int i = 0; i < calender.getResultEvent().size(); i++) {
				Event event = (Event) calender.getResultEvent().get(i);
				String selectQuery1 = "SELECT  * FROM CalenderEvent where BoardId=? and ParentId=? and StudentId=? and EventId=?";
				Cursor c1 = db.rawQuery(selectQuery1, selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), event.getEventId()));
				if (c1.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("EventId", event.getEventId());
					values.put("EventStartDate", event.getEventStartDate());
					values.put("Event", event.getEvent());
					values.put("EventType", event.getEventType());
					values.put("ForStudent", event.getForStudent());
					values.put("ForTeacher", event.getForTeacher());
					values.put("Year", year);
					values.put("Month", month);
					db.update("CalenderEvent", values, "BoardId=? and ParentId=? and StudentId=? and EventId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), event.getEventId()));
				} else {
					ContentValues values = new ContentValues();
					values.put("EventId", event.getEventId());
					values.put("EventStartDate", event.getEventStartDate());
					values.put("Event", event.getEvent());
					values.put("EventType", event.getEventType());
					values.put("ForStudent", event.getForStudent());
					values.put("ForTeacher", event.getForTeacher());
					values.put("Year", year);
					values.put("Month", month);
					values.put("BoardId", session.getBoardId());
					values.put("ParentId", session.getParentId());
					values.put("StudentId", session.getStudentId());
					db.insert("CalenderEvent", null, values);
				}
				c1.close();
			}
			// The sync date is written only after every list has been applied. An exception in any
			// loop skips it, and rows changed before the failure stay changed because no
			// transaction wraps them.
			saveSyncDate("Calender", syncDate);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
	}
	
	/**
	 * Method to load calendar homeworks
	 */
	public ArrayList<Homework> getCalenderHomeworks(String year, String month) {
		ArrayList<Homework> homeworks = new ArrayList<Homework>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// Year and Month must match the exact strings passed to saveCalender, because they are
			// compared as text.
			String query = "SELECT * FROM CalenderHomework where Year=? and Month=? and BoardId=? and ParentId=? and StudentId=?";
			Cursor c = db.rawQuery(query, selectionArgs(year, month, session.getBoardId(), session.getParentId(), session.getStudentId()));
			if (c.moveToFirst()) {
				do {
					Homework tempHomework = new Homework();
					tempHomework.setHomeworkId(c.getString(c.getColumnIndex("HomeworkId")));
					tempHomework.setHomeworkDate(c.getString(c.getColumnIndex("HomeworkDate")));
					tempHomework.setHomework(c.getString(c.getColumnIndex("Homework")));
					tempHomework.setSubjectName(c.getString(c.getColumnIndex("SubjectName")));
					homeworks.add(tempHomework);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
		return homeworks;
	}
	/**
	 * Method to load calendar assignments
	 */
	public ArrayList<Assignment> getCalenderAssignments(String year, String month) {
		ArrayList<Assignment> assignments = new ArrayList<Assignment>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String query = "SELECT * FROM CalenderAssignment where Year=? and Month=? and BoardId=? and ParentId=? and StudentId=?";
			Cursor c = db.rawQuery(query, selectionArgs(year, month, session.getBoardId(), session.getParentId(), session.getStudentId()));
			if (c.moveToFirst()) {
				do {
					Assignment tempAssignment = new Assignment();
					tempAssignment.setAssignmentId(c.getString(c.getColumnIndex("AssignmentId")));
					tempAssignment.setGivenDate(c.getString(c.getColumnIndex("GivenDate")));
					tempAssignment.setSubmissionDate(c.getString(c.getColumnIndex("SubmissionDate")));
					tempAssignment.setAssignment(c.getString(c.getColumnIndex("Assignment")));
					tempAssignment.setSubjectName(c.getString(c.getColumnIndex("SubjectName")));
					assignments.add(tempAssignment);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
		return assignments;
	}
	/**
	 * Method to load calendar exam schedules
	 */
	public ArrayList<ExamSchedule> getCalenderExamSchedules(String year, String month) {
		ArrayList<ExamSchedule> examSchedules = new ArrayList<ExamSchedule>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String query = "SELECT * FROM CalenderExamSchedule where Year=? and Month=? and BoardId=? and ParentId=? and StudentId=?";
			Cursor c = db.rawQuery(query, selectionArgs(year, month, session.getBoardId(), session.getParentId(), session.getStudentId()));
			if (c.moveToFirst()) {
				do {
					ExamSchedule tempExamSchedule = new ExamSchedule();
					tempExamSchedule.setExamScheduleId(c.getString(c.getColumnIndex("ExamScheduleId")));
					tempExamSchedule.setExamName(c.getString(c.getColumnIndex("ExamName")));
					tempExamSchedule.setExamDate(c.getString(c.getColumnIndex("ExamDate")));
					tempExamSchedule.setIntime(c.getString(c.getColumnIndex("Intime")));
					tempExamSchedule.setOutTime(c.getString(c.getColumnIndex("OutTime")));
					tempExamSchedule.setSubjectName(c.getString(c.getColumnIndex("SubjectName")));
					examSchedules.add(tempExamSchedule);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
		return examSchedules;
	}
	/**
	 * Method to load calendar holidays
	 */
	public ArrayList<Holiday> getCalenderHolidays(String year, String month) {
		ArrayList<Holiday> holidays = new ArrayList<Holiday>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String query = "SELECT * FROM CalenderHoliday where Year=? and Month=? and BoardId=? and ParentId=? and StudentId=?";
			Cursor c = db.rawQuery(query, selectionArgs(year, month, session.getBoardId(), session.getParentId(), session.getStudentId()));
			if (c.moveToFirst()) {
				do {
					Holiday tempHoliday = new Holiday();
					tempHoliday.setHolidayId(c.getString(c.getColumnIndex("HolidayId")));
					tempHoliday.setHoliday(c.getString(c.getColumnIndex("Holiday")));
					tempHoliday.setStudentHolidayFromDate(c.getString(c.getColumnIndex("StudentHolidayFromDate")));
					tempHoliday.setStudentHolidayToDate(c.getString(c.getColumnIndex("StudentHolidayToDate")));
					tempHoliday.setIsTeacher(c.getString(c.getColumnIndex("IsTeacher")));
					holidays.add(tempHoliday);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
		return holidays;
	}
	/**
	 * Method to load calendar events
	 */
	public ArrayList<Event> getCalenderEvents(String year, String month) {
		ArrayList<Event> events = new ArrayList<Event>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String query = "SELECT * FROM CalenderEvent where Year=? and Month=? and BoardId=? and ParentId=? and StudentId=?";
			Cursor c = db.rawQuery(query, selectionArgs(year, month, session.getBoardId(), session.getParentId(), session.getStudentId()));
			if (c.moveToFirst()) {
				do {
					Event tempEvent = new Event();
					tempEvent.setEventId(c.getString(c.getColumnIndex("EventId")));
					tempEvent.setEventStartDate(c.getString(c.getColumnIndex("EventStartDate")));
					tempEvent.setEvent(c.getString(c.getColumnIndex("Event")));
					tempEvent.setEventType(c.getString(c.getColumnIndex("EventType")));
					tempEvent.setForStudent(c.getString(c.getColumnIndex("ForStudent")));
					tempEvent.setForTeacher(c.getString(c.getColumnIndex("ForTeacher")));
					events.add(tempEvent);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
		return events;
	}
	/**
	 * Method to save week off
	 * @param category week-off category
	 * @param off week-off days as JSON
	 */
	public void saveWeeklyOff(String category, String off) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String selectQuery1 = "SELECT  * FROM WeeklyOff where BoardId=? and ParentId=? and StudentId=? and Category=?";
			Cursor c1 = db.rawQuery(selectQuery1, selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), category));
			// The row is keyed by board, parent, student and category. An existing row only has
			// its Off text replaced, and a new key gets a full insert.
			if (c1.getCount() > 0) {						
				ContentValues values = new ContentValues();				
				values.put("Off", off);
				db.update("WeeklyOff", values, "BoardId=? and ParentId=? and StudentId=? and Category=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), category));
			} else {
				ContentValues values = new ContentValues();
				values.put("Category", category);
				values.put("Off", off);
				values.put("BoardId", session.getBoardId());
				values.put("ParentId", session.getParentId());
				values.put("StudentId", session.getStudentId());
				db.insert("WeeklyOff", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
	}
	/**
	 * Method to load week off
	 * @param category week-off category
	 * @return week-off days, empty if none stored
	 */
	public String[] getWeeklyOff(String category) {
		// This empty array is returned when no row exists for the category or when reading or
		// parsing fails.
		String[] off = new String[0];
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "SELECT Off" + " FROM WeeklyOff WHERE BoardId=? and ParentId=? and StudentId=? and Category=?";
		try {
			Cursor c = db.rawQuery(query, selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId(), category));
			// Only the first matching row is read, even if several rows share the category. A
			// stored Off value of null makes Gson return null, so callers can get null here
			// instead of the empty array.
			if (c.getCount() > 0) {
				c.moveToNext();
				String json = c.getString(c.getColumnIndex("Off"));
				Gson gson = new Gson();
				off = gson.fromJson(json, String[].class);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
		return off;
	}
	/**
	 * Method to save time table
	 * @param jsonData time table as JSON
	 */
	public void saveTimeTable(String jsonData,String syncDate) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
		// Every stored timetable row for the current student is removed first. After this method
		// the table holds at most the one row written below for each board, parent and student.
		db.delete("TimeTable","BoardId=? and ParentId=? and StudentId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId()));
		String selectQuery1 = "SELECT  * FROM TimeTable where BoardId=? and ParentId=? and StudentId=?";
		Cursor c1 = db.rawQuery(selectQuery1, selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId()));
		if (c1.getCount() > 0) {
			ContentValues values = new ContentValues();
			values.put("JsonData", jsonData);
			db.update("TimeTable", values, "BoardId=? and ParentId=? and StudentId=?", selectionArgs(session.getBoardId(), session.getParentId(), session.getStudentId()));
		} else {
			ContentValues values = new ContentValues();
			values.put("JsonData", jsonData);
			values.put("BoardId", session.getBoardId());
			values.put("ParentId", session.getParentId());
			values.put("StudentId", session.getStudentId());
			db.insert("TimeTable", null, values);
		}
		saveSyncDate("TimeTable", syncDate);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
	}

    /**
     * Get school time table
     *
     * @return school time table json
     */
    public String getTimeTableJson() {
        String jsonData = "";
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT JsonData FROM " + "TimeTable" + " WHERE BoardId=? and ParentId=? and StudentId=?";

        try {
            // get json data from database
            Cursor cursor = db.rawQuery(selectQuery, studentArgs());
            // Only the first matching row is read. With no match, the empty string is returned.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                jsonData = cursor.getString(cursor.getColumnIndex("JsonData"));
            }
            cursor.close();
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failure also yields the empty string.
            e.printStackTrace();
        } finally {
            // Each method closes the database in finally, and getWritableDatabase opens it again
            // on the next call, so no connection is held between calls.
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return jsonData;
    }

    /**
     * Save student food based on year and month
     *
     * @param lstFood  student food
     * @param syncDate latest sync date
     * @param year     year
     * @param month    month
     */
    public void saveFoods(ArrayList<Food> lstFood, String syncDate, String year, String month) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // delete food records
            for (int i = 0; i < lstFood.size(); i++) {
                // Rows are removed only by the FoodDetailsId values in the list, so food rows of
                // the same month that are absent from the list stay in the table.
                db.delete("Food", "BoardId=? and ParentId=? and StudentId=? and FoodDetailsId=?",
                        studentArgs(lstFood.get(i).getFoodDetailsId()));
            }

            // check food details row in db
            for (int i = 0; i < lstFood.size(); i++) {
                Food foodDetails = lstFood.get(i);

                String selectQuery = "SELECT  * FROM " + "Food" + " where BoardId=? and ParentId=? and StudentId=? and FoodDetailsId=?";

                Cursor c = db.rawQuery(selectQuery, studentArgs(foodDetails.getFoodDetailsId()));

                if (c.getCount() > 0) {
                    // update food detail
                    ContentValues values = new ContentValues();
                    values.put("FoodId", foodDetails.getFoodId());
                    values.put("FoodDetailsId", foodDetails.getFoodDetailsId());
                    values.put("FoodName", foodDetails.getFoodName());
                    values.put("FoodDate", foodDetails.getFoodDate());
                    values.put("FoodColor", foodDetails.getFoodColor());
                    values.put("Year", year);
                    values.put("Month", month);

                    // Year and Month are rewritten on update as well, so a row is always filed
                    // under the month it was last saved with.
                    db.update("Food", values, "BoardId=? and ParentId=? and StudentId=? and FoodDetailsId=?",
                            studentArgs(foodDetails.getFoodDetailsId()));
                } else {
                    // create food detail
                    ContentValues values = new ContentValues();
                    values.put("FoodId", foodDetails.getFoodId());
                    values.put("FoodDetailsId", foodDetails.getFoodDetailsId());
                    values.put("FoodName", foodDetails.getFoodName());
                    values.put("FoodDate", foodDetails.getFoodDate());
                    values.put("FoodColor", foodDetails.getFoodColor());
                    values.put("Year", year);
                    values.put("Month", month);
                    // The owner columns are written only on insert; an update keeps the row's
                    // existing owner.
                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());

                    db.insert("Food", null, values);
                }
            }

            // Reached only when every delete and write above succeeded; an exception before it
            // skips this call.
            saveSyncDate("Food", syncDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Get all food of the given year and month
     *
     * @param year  year
     * @param month month
     * @return all student food of the given year and month
     */
    public ArrayList<Food> getFoods(String year, String month) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Food> foodDetails = new ArrayList<Food>();

        try {
            // get all food details
            String selectQuery = "SELECT * FROM " + "Food" + " where BoardId=? and ParentId=? and StudentId=? and Year=? and Month=? order by FoodDate";

            Cursor cursor = db.rawQuery(selectQuery, studentArgs(year, month));

            // retrieve all food
            if (cursor.moveToFirst()) {
                do {
                    Food food = new Food();
                    food.setFoodId(cursor.getString(cursor.getColumnIndex("FoodId")));
                    food.setFoodDetailsId(cursor.getString(cursor.getColumnIndex("FoodDetailsId")));
                    food.setFoodName(cursor.getString(cursor.getColumnIndex("FoodName")));
                    food.setFoodDate(cursor.getString(cursor.getColumnIndex("FoodDate")));
                    food.setFoodColor(cursor.getString(cursor.getColumnIndex("FoodColor")));

                    foodDetails.add(food);

                } while (cursor.moveToNext()); // Loop to end
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return foodDetails;
    }

    /**
     * Save student holidays based on year and month
     *
     * @param lstHoliday student holidays
     * @param syncDate   latest sync date
     * @param year       year
     * @param month      month
     */
    public void saveHolidays(ArrayList<Holiday> lstHoliday, String syncDate, String year, String month) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // remove holidays based on year and month
            db.delete("Holiday", "BoardId=? and ParentId=? and StudentId=? and Year=? and Month=?",
                    studentArgs(year, month));

            // check holiday row in db
            for (int i = 0; i < lstHoliday.size(); i++) {
                Holiday hoiday = lstHoliday.get(i);

                String selectQuery = "SELECT  * FROM " + "Holiday" + " where BoardId=? and ParentId=? and StudentId=? and HolidayId=? order by StudentHolidayFromDate";

                Cursor c = db.rawQuery(selectQuery, studentArgs(hoiday.getHolidayId()));

                if (c.getCount() > 0) {
                    // update holiday
                    ContentValues values = new ContentValues();
                    values.put("HolidayId", hoiday.getHolidayId());
                    values.put("Holiday", hoiday.getHoliday());
                    values.put("StudentHolidayFromDate", hoiday.getStudentHolidayFromDate());
                    values.put("StudentHolidayToDate", hoiday.getStudentHolidayToDate());
                    values.put("IsTeacher", hoiday.getIsTeacher());
                    values.put("Year", year);
                    values.put("Month", month);

                    // This update leaves Description, Attachment, AttachmentPath and the teacher
                    // dates as they were, so details stored by saveHoliday stay on a row moved in
                    // from another month.
                    db.update("Holiday", values, "BoardId=? and ParentId=? and StudentId=? and HolidayId=?",
                            studentArgs(hoiday.getHolidayId()));
                } else {
                    // create holiday
                    ContentValues values = new ContentValues();
                    values.put("HolidayId", hoiday.getHolidayId());
                    values.put("Holiday", hoiday.getHoliday());
                    // A row created from the list starts with empty description and teacher dates
                    // and no attachment, and getHoliday returns them that way until saveHoliday
                    // rewrites the row.
                    values.put("Description", "");
                    values.put("StudentHolidayFromDate", hoiday.getStudentHolidayFromDate());
                    values.put("StudentHolidayToDate", hoiday.getStudentHolidayToDate());
                    values.put("TeacherHolidayFromDate", "");
                    values.put("TeacherHolidayToDate", "");
                    values.put("IsTeacher", hoiday.getIsTeacher());
                    values.put("Year", year);
                    values.put("Month", month);
                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());

                    db.insert("Holiday", null, values);
                }
            }

            // save sync date
            saveSyncDate("Holiday", syncDate);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Get all holidays of the given year and month
     *
     * @param year  year
     * @param month month
     * @return all holidays of the given year and month
     */
    public ArrayList<Holiday> getHolidays(String year, String month) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Holiday> holidays = new ArrayList<Holiday>();

        try {
            // get all holidays
            String selectQuery = "SELECT * FROM " + "Holiday" + " where BoardId=? and ParentId=? and StudentId=? and Year=? and Month=? order by StudentHolidayFromDate";

            // get holiday
            Cursor cursor = db.rawQuery(selectQuery, studentArgs(year, month));

            // retrieve all holiday
            if (cursor.moveToFirst()) {
                do {
                    Holiday holiday = new Holiday();
                    holiday.setHolidayId(cursor.getString(cursor.getColumnIndex("HolidayId")));
                    holiday.setHoliday(cursor.getString(cursor.getColumnIndex("Holiday")));
                    holiday.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    holiday.setStudentHolidayFromDate(cursor.getString(cursor.getColumnIndex("StudentHolidayFromDate")));
                    holiday.setStudentHolidayToDate(cursor.getString(cursor.getColumnIndex("StudentHolidayToDate")));
                    holiday.setTeacherHolidayFromDate(cursor.getString(cursor.getColumnIndex("TeacherHolidayFromDate")));
                    holiday.setTeacherHolidayToDate(cursor.getString(cursor.getColumnIndex("TeacherHolidayToDate")));
                    holiday.setIsTeacher(cursor.getString(cursor.getColumnIndex("IsTeacher")));

                    // convert json array to list of object
                    Gson gson = new Gson();
                    Type listOfJson = new TypeToken<Collection<Attachment>>() {
                    }.getType();
                    // A NULL Attachment column makes Gson return null, so the attachment list can
                    // be null. The cast holds because Gson builds an ArrayList for a Collection
                    // type. Any exception in this loop is caught outside it, so the list returned
                    // holds only the rows read before it.
                    holiday.setAttachment((ArrayList<Attachment>) gson.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), listOfJson));
                    holidays.add(holiday);

                } while (cursor.moveToNext()); // Loop to end
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }
        return holidays;
    }

    /**
     * Save student holiday
     *
     * @param holiday holiday to save
     */
    public void saveHoliday(Holiday holiday) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // check if holiday details present
            String selectQuery = "SELECT  * FROM " + "Holiday" + " where BoardId=? and ParentId=? and StudentId=? and HolidayId=? order by StudentHolidayFromDate";

            Cursor c = db.rawQuery(selectQuery, studentArgs(holiday.getHolidayId()));

            if (c.getCount() > 0) {
                // update holiday detail
                ContentValues values = new ContentValues();
                values.put("HolidayId", holiday.getHolidayId());
                values.put("Holiday", holiday.getHoliday());
                values.put("Description", holiday.getDescription());
                values.put("StudentHolidayFromDate", holiday.getStudentHolidayFromDate());
                values.put("StudentHolidayToDate", holiday.getStudentHolidayToDate());
                values.put("TeacherHolidayFromDate", holiday.getTeacherHolidayFromDate());
                values.put("TeacherHolidayToDate", holiday.getTeacherHolidayToDate());
                // Attachments are kept as one JSON array text, and getHoliday and getHolidays turn
                // it back into a list.
                values.put("Attachment", new Gson().toJson(holiday.getAttachment()));
                values.put("AttachmentPath", holiday.getAttachmentPath());
                values.put("IsTeacher", holiday.getIsTeacher());

                db.update("Holiday", values, "BoardId=? and ParentId=? and StudentId=? and HolidayId=?",
                        studentArgs(holiday.getHolidayId()));
            } else {
                // create holiday detail
                ContentValues values = new ContentValues();
                values.put("HolidayId", holiday.getHolidayId());
                values.put("Holiday", holiday.getHoliday());
                values.put("Description", holiday.getDescription());
                values.put("Attachment", new Gson().toJson(holiday.getAttachment()));
                values.put("AttachmentPath", holiday.getAttachmentPath());
                values.put("StudentHolidayFromDate", holiday.getStudentHolidayFromDate());
                values.put("StudentHolidayToDate", holiday.getStudentHolidayToDate());
                values.put("TeacherHolidayFromDate", holiday.getTeacherHolidayFromDate());
                values.put("TeacherHolidayToDate", holiday.getTeacherHolidayToDate());
                values.put("IsTeacher", holiday.getIsTeacher());
                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId", session.getStudentId());

                // This insert stores no Year or Month, while getHolidays matches rows on both.
                db.insert("Holiday", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Get holiday details
     *
     * @param holidayId holiday id
     * @return holiday details
     */
    public Holiday getHoliday(String holidayId) {
        // This object is returned even when no row matches, so callers get a Holiday with unset
        // fields and never null.
        Holiday holiday = new Holiday();
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // get holiday details
            String selectQuery = "SELECT * FROM " + "Holiday" + " where BoardId=? and ParentId=? and StudentId=? and HolidayId=?";

            // get holidays
            Cursor cursor = db.rawQuery(selectQuery, studentArgs(holidayId));

            // retrieve holiday
            if (cursor.moveToFirst()) {
                holiday.setHolidayId(cursor.getString(cursor.getColumnIndex("HolidayId")));
                holiday.setHoliday(cursor.getString(cursor.getColumnIndex("Holiday")));
                holiday.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                holiday.setStudentHolidayFromDate(cursor.getString(cursor.getColumnIndex("StudentHolidayFromDate")));
                holiday.setStudentHolidayToDate(cursor.getString(cursor.getColumnIndex("StudentHolidayToDate")));
                holiday.setTeacherHolidayFromDate(cursor.getString(cursor.getColumnIndex("TeacherHolidayFromDate")));
                holiday.setTeacherHolidayToDate(cursor.getString(cursor.getColumnIndex("TeacherHolidayToDate")));
                holiday.setIsTeacher(cursor.getString(cursor.getColumnIndex("IsTeacher")));

                // convert json array to list of object
                Gson gson = new Gson();
                Type listOfJson = new TypeToken<Collection<Attachment>>() {
                }.getType();
                // As in getHolidays, a NULL Attachment column leaves the attachment list null.
                holiday.setAttachment((ArrayList<Attachment>) gson.fromJson(cursor.getString(cursor.getColumnIndex("Attachment")), listOfJson));

                holiday.setAttachmentPath(cursor.getString(cursor.getColumnIndex("AttachmentPath")));
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return holiday;
    }

    /**
     * Save student exam result
     *
     * @param lstExamResult   exam result to be save
     * @param syncDate        latest sync date
     * @param lstExamToDelete exam which needs to delete
     */
    public void saveExamResults(ArrayList<Exam> lstExamResult, String syncDate, ArrayList<Exam> lstExamToDelete) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // delete the given exams
            for (int i = 0; i < lstExamToDelete.size(); i++) {
                Exam exam = lstExamToDelete.get(i);
                String deleteQuery = "DELETE from " + "ExamResult" + " where BoardId=? and ParentId=? and StudentId=? and ExamId=?";
                db.execSQL(deleteQuery, studentArgs(exam.getExamId()));
            }

            // check exam result row in db
            for (int i = 0; i < lstExamResult.size(); i++) {
                Exam exam = lstExamResult.get(i);

                String selectQuery = "SELECT  * FROM " + "ExamResult" + " where BoardId=? and ParentId=? and StudentId=? and ExamId=?";

                Cursor c = db.rawQuery(selectQuery, studentArgs(exam.getExamId()));

                if (c.getCount() > 0) {
                    // update exam result
                    ContentValues values = new ContentValues();
                    values.put("ExamId", exam.getExamId());
                    values.put("ExamName", exam.getExamName());
                    values.put("MaxMarks", exam.getMaxMarks());
                    values.put("ExamEndDate", exam.getExamEndDate());
                    values.put("ExamStartDate", exam.getExamStartDate());
                    values.put("ResultDate", exam.getResultDate());
                    // The whole result list is kept as one JSON array text and turned back into a
                    // list by getExamResults.
                    values.put("Result", new Gson().toJson(exam.getResult()));

                    db.update("ExamResult", values, "BoardId=? and ParentId=? and StudentId=? and ExamId=?",
                            studentArgs(exam.getExamId()));
                } else {
                    // create exam result
                    ContentValues values = new ContentValues();
                    values.put("ExamId", exam.getExamId());
                    values.put("ExamName", exam.getExamName());
                    values.put("MaxMarks", exam.getMaxMarks());
                    values.put("ExamEndDate", exam.getExamEndDate());
                    values.put("ExamStartDate", exam.getExamStartDate());
                    values.put("ResultDate", exam.getResultDate());
                    values.put("Result", new Gson().toJson(exam.getResult()));
                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());

                    db.insert("ExamResult", null, values);
                }
            }

            // save sync date
            saveSyncDate("ExamResult", syncDate);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Get all exam result
     *
     * @return all exam result
     */
    public ArrayList<Exam> getExamResults() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Exam> examResult = new ArrayList<Exam>();

        try {
            // get all exam result
            String selectQuery = "SELECT * FROM " + "ExamResult" + " where BoardId=? and ParentId=? and StudentId=?";

            // get exam result
            Cursor cursor = db.rawQuery(selectQuery, studentArgs());

            // retrieve all exam result
            if (cursor.moveToFirst()) {
                do {
                    Exam exam = new Exam();
                    exam.setExamId(cursor.getString(cursor.getColumnIndex("ExamId")));
                    exam.setExamName(cursor.getString(cursor.getColumnIndex("ExamName")));
                    exam.setMaxMarks(cursor.getString(cursor.getColumnIndex("MaxMarks")));
                    exam.setExamEndDate(cursor.getString(cursor.getColumnIndex("ExamEndDate")));
                    exam.setExamStartDate(cursor.getString(cursor.getColumnIndex("ExamStartDate")));
                    exam.setResultDate(cursor.getString(cursor.getColumnIndex("ResultDate")));

                    // convert json array to list of object
                    Gson gson = new Gson();
                    Type listOfJson = new TypeToken<Collection<ExamResult>>() {
                    }.getType();
                    // A NULL Result column makes Gson return null, so the result list can be null.
                    // An exception here ends the loop, and only the exams read so far are
                    // returned.
                    exam.setResult((ArrayList<ExamResult>) gson.fromJson(cursor.getString(cursor.getColumnIndex("Result")), listOfJson));
                    examResult.add(exam);

                } while (cursor.moveToNext()); // Loop to end
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return examResult;
    }

    /**
     * Save my boxes to database
     *
     * @param lstMyBox      my boxes to be save
     * @param lstBoxToBlock my boxes which need to be deleted
     * @param syncDate      latest sync date
     */
    public void saveMyBoxes(ArrayList<MyBox> lstMyBox, ArrayList<MyBox> lstBoxToBlock, String syncDate) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // remove the given my boxes
            for (int i = 0; i < lstBoxToBlock.size(); i++) {
                db.delete("MyBox", "BoardId=? and ParentId=? and StudentId=? and FavouriteId=?",
                        studentArgs(lstBoxToBlock.get(i).getFavouriteId()));
            }

            // check boxes rows in db
            for (int i = 0; i < lstMyBox.size(); i++) {
                MyBox mybox = lstMyBox.get(i);

                String selectQuery = "SELECT  * FROM " + "MyBox" + " where BoardId=? and ParentId=? and StudentId=? and FavouriteId=?";

                Cursor c = db.rawQuery(selectQuery, studentArgs(mybox.getFavouriteId()));

                // FavouriteId is the match key, so the update leaves it as it is and rewrites only
                // the notification fields.
                if (c.getCount() > 0) {
                    // update my box
                    ContentValues values = new ContentValues();
                    values.put("NotificationId", mybox.getNotificationId());
                    values.put("NotificationDetailId", mybox.getNotificationDetailId());
                    values.put("NotificationType", mybox.getNotificationType());
                    values.put("Notification", mybox.getNotification());
                    values.put("NotificationDate", mybox.getNotificationDate());
                    values.put("ModuleId", mybox.getModuleId());

                    db.update("MyBox", values, "BoardId=? and ParentId=? and StudentId=? and FavouriteId=?",
                            studentArgs(mybox.getFavouriteId()));
                } else {
                    // create new my box
                    ContentValues values = new ContentValues();
                    values.put("FavouriteId", mybox.getFavouriteId());
                    values.put("NotificationId", mybox.getNotificationId());
                    values.put("NotificationDetailId", mybox.getNotificationDetailId());
                    values.put("NotificationType", mybox.getNotificationType());
                    values.put("Notification", mybox.getNotification());
                    values.put("NotificationDate", mybox.getNotificationDate());
                    values.put("ModuleId", mybox.getModuleId());
                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());

                    db.insert("MyBox", null, values);
                }
            }

            // Reached only when every delete and write above succeeded; an exception before it
            // skips this call.
            saveSyncDate("MyBox", syncDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Get my boxes from database
     *
     * @return my boxes from database
     */
    public ArrayList<MyBox> getMyBoxes() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<MyBox> myBoxes = new ArrayList<MyBox>();

        try {
            // get all boxes
            String selectQuery = "SELECT * FROM " + "MyBox" + " where BoardId=? and ParentId=? and StudentId=? ORDER BY NotificationDate DESC";

            // get all my boxes
            Cursor cursor = db.rawQuery(selectQuery, studentArgs());

            // retrieve all boxes
            if (cursor.moveToFirst()) {
                do {
                    MyBox myBox = new MyBox();
                    myBox.setFavouriteId(cursor.getString(cursor.getColumnIndex("FavouriteId")));
                    myBox.setNotificationId(cursor.getString(cursor.getColumnIndex("NotificationId")));
                    myBox.setNotificationDetailId(cursor.getString(cursor.getColumnIndex("NotificationDetailId")));
                    myBox.setNotificationType(cursor.getString(cursor.getColumnIndex("NotificationType")));
                    myBox.setNotification(cursor.getString(cursor.getColumnIndex("Notification")));
                    myBox.setNotificationDate(cursor.getString(cursor.getColumnIndex("NotificationDate")));
                    myBox.setModuleId(cursor.getString(cursor.getColumnIndex("ModuleId")));

                    myBoxes.add(myBox);

                } while (cursor.moveToNext()); // Loop to end
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return myBoxes;
    }

    /**
     * Build selection arguments for the current board, parent and student, followed by the given values
     *
     * @param extra additional values in the order of their placeholders
     * @return selection arguments
     */
    private String[] studentArgs(Object... extra) {
        // Every query here filters on BoardId, ParentId and StudentId as its first three
        // placeholders, in that order, so extra values must follow in the order of their own
        // placeholders. For studentArgs("2024", "5") the result has five entries: board, parent,
        // student, "2024", "5".
        String[] args = new String[3 + extra.length];
        args[0] = String.valueOf(session.getBoardId());
        args[1] = String.valueOf(session.getParentId());
        args[2] = String.valueOf(session.getStudentId());
        for (int i = 0; i < extra.length; i++) {
            // A null extra becomes the text "null", which matches only a column holding that text
            // and never an SQL NULL.
            args[3 + i] = String.valueOf(extra[i]);
        }
        return args;
    }

    /******************
     *
     *   Transport
     *
     ****************/
    public void saveTransports(ArrayList<Transport> Transports,String syncDateTime) {
        // Replaces the stored transport rows for each vehicle in the list under the current
        // session ids; vehicles not in the list keep their rows. An empty list deletes nothing and
        // only records the sync date. No transaction wraps the loops, so an exception part way
        // keeps the deletes and inserts already done and skips the sync date.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (int i = 0; i < Transports.size(); i++) {
                // Every listed vehicle's row is deleted before the insert loop runs. So the select
                // below finds nothing the first time a vehicle is met, and its stored row is
                // rebuilt from scratch, including the pickup and drop JSON.
                db.delete("Transport", "BoardId=? and ParentId=? and StudentId=? and VehicleId=?",
                        new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(Transports.get(i).getVehicleId())});
            }
            for (int i = 0; i < Transports.size(); i++) {
                Transport transport = Transports.get(i);
                // Session ids and the vehicle id, bound to the '?' placeholders
                String[] whereArgs = {String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(transport.getVehicleId())};
                Cursor cursor = db.rawQuery("SELECT  * FROM Transport where  BoardId=? and ParentId=? and StudentId=? and VehicleId=?", whereArgs);
                // This branch runs only when the list holds the same VehicleId more than once. The
                // later entry then updates the vehicle columns, while ResultPickup, ResultDrop and
                // the id columns keep what the first entry inserted.
                if (cursor.getCount() > 0) {
                    ContentValues cValues = new ContentValues();
                    cValues.put("VehicleId", transport.getVehicleId());
                    cValues.put("VehicleNumber", transport.getVehicleNumber());
                    cValues.put("Route", transport.getRoute());
                    cValues.put("VehicleType", transport.getVehicleType());
                    cValues.put("VehicleCapacity", transport.getVehicleCapacity());
                    db.update("Transport", cValues, "BoardId=? and ParentId=? and StudentId=? and VehicleId=?", whereArgs);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("VehicleId", transport.getVehicleId());
                    values.put("VehicleNumber", transport.getVehicleNumber());
                    values.put("Route", transport.getRoute());
                    values.put("VehicleType", transport.getVehicleType());
                    values.put("VehicleCapacity", transport.getVehicleCapacity());
                    Gson parser = new Gson();
                    // A null pickup or drop list is written as the text "null". Gson reads that
                    // back in loadTransports as a null list, not an empty one.
                    values.put("ResultPickup", parser.toJson(transport.getResultPickup()));
                    values.put("ResultDrop", parser.toJson(transport.getResultDrop()));
                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());
                    db.insert("Transport", null, values);
                }
            }
            // Reached only when every delete and write above ran without throwing, so a failed
            // save keeps the previous sync date.
            saveSyncDate("Transport", syncDateTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
            // releaseMemory is a static SQLiteDatabase call, so running it after close is valid.
            // It frees memory SQLite holds for the whole process, not just this handle.
            db.releaseMemory();
        }
    }

    /**
     * Returns the stored vehicles for the current session ids, in no set order. No matching rows
     * gives an empty list. An exception while reading returns the vehicles built before it, since
     * each is added as soon as it is filled.
     */
    public ArrayList<Transport> loadTransports(){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Transport> models=new ArrayList<Transport>();
        try {
            Cursor cs =db.rawQuery("SELECT * FROM Transport where BoardId=? and ParentId=? and StudentId=?",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            if (cs.moveToFirst()) {
                do {
                    Transport transport=new Transport();
                    // getColumnIndex gives -1 for a column the table lacks, and getString(-1) then
                    // throws, ending the read through the catch below.
                    transport.setVehicleId(cs.getString(cs.getColumnIndex("VehicleId")));
                    transport.setVehicleNumber(cs.getString(cs.getColumnIndex("VehicleNumber")));
                    transport.setRoute(cs.getString(cs.getColumnIndex("Route")));
                    transport.setVehicleType(cs.getString(cs.getColumnIndex("VehicleType")));
                    transport.setVehicleCapacity(cs.getString(cs.getColumnIndex("VehicleCapacity")));
                    Gson parser = new Gson();
                    // The anonymous TypeToken subclass keeps the element type past erasure. For a
                    // Collection target Gson builds an ArrayList, which is why the cast on the
                    // next line holds. A null column or the text "null" yields a null list.
                    Type TypeResultPickup = (new TypeToken<Collection<TransportResultPickup>>() {
                    }).getType();
                    transport.setResultPickup((ArrayList<TransportResultPickup>) parser.fromJson(cs.getString(cs.getColumnIndex("ResultPickup")), TypeResultPickup));
                    Type TypeResultDrop = (new TypeToken<Collection<TransportResultDrop>>() {
                    }).getType();
                    transport.setResultDrop((ArrayList<TransportResultDrop>) parser.fromJson(cs.getString(cs.getColumnIndex("ResultDrop")), TypeResultDrop));
                    models.add(transport);
                }
                while (cs.moveToNext());
            }
            cs.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
        finally {
            db.close();
            db.releaseMemory();
        }
        return models;
    }

    /******************
     *
     *   Student Profile
     *
     ****************/

    public void saveStudentProfile(StudentProfile studentProfile, String syncDateTime, String syncDate) {
        // Upserts the single profile row keyed by the session ids, then copies the name and photo
        // into the Student table. Any exception is printed and dropped, and whatever was written
        // before it stays, as no transaction wraps these steps.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Session ids, bound to the '?' placeholders
            String[] whereArgs = {String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())};

            Cursor cursor = db.rawQuery("SELECT  * FROM StudentProfile where BoardId=? and ParentId=? and StudentId=?", whereArgs);
            if (cursor.getCount() > 0) {


                ContentValues values = new ContentValues();
                values.put("StudentName", studentProfile.getStudentName());
                values.put("StudentPhoto", studentProfile.getStudentPhoto());
                values.put("StudentRollNumber", studentProfile.getStudentRollNumber());
                values.put("StudentDateOfBirth", studentProfile.getStudentDateOfBirth());
                values.put("StudentJoiningDate", studentProfile.getStudentJoiningDate());
                values.put("StudentBloodGroup", studentProfile.getStudentBloodGroup());
                values.put("StudentGender", studentProfile.getStudentGender());
                values.put("StudentGrNo", studentProfile.getStudentGrNo());
                values.put("StudentContactNumber", studentProfile.getStudentContactNumber());
                values.put("StudentHeight", studentProfile.getStudentHeight());
                values.put("StudentHeightCMFEET", studentProfile.getStudentHeightCMFEET());
                values.put("StudentWeight", studentProfile.getStudentWeight());
                values.put("StudentSubjects", studentProfile.getStudentSubjects());
                values.put("StudentFood", studentProfile.getStudentFood());
                values.put("Divyang", studentProfile.getDivyang());
                values.put("DivyangPercentage", studentProfile.getDivyangPercentage());
                values.put("HouseClub", studentProfile.getHouseClub());
                values.put("Hostel", studentProfile.getHostel());
                values.put("ClassName", studentProfile.getClassName());
                values.put("SectionName", studentProfile.getSectionName());
                values.put("ClassTeacherName", studentProfile.getClassTeacherName());
                values.put("ClassTeacherContactNumber", studentProfile.getClassTeacherContactNumber());
                values.put("Address1", studentProfile.getAddress1());
                values.put("Address2", studentProfile.getAddress2());
                values.put("Landmark", studentProfile.getLandmark());
                values.put("CityName", studentProfile.getCityName());
                values.put("StateName", studentProfile.getStateName());
                values.put("CountryName", studentProfile.getCountryName());
                values.put("Pincode", studentProfile.getPincode());
                values.put("ReligionId", studentProfile.getReligionId());
                values.put("Religion", studentProfile.getReligion());
                values.put("CastCategoryId", studentProfile.getCastCategoryId());
                values.put("CastCategory", studentProfile.getCastCategory());
                values.put("CastId", studentProfile.getCastId());
                values.put("Cast", studentProfile.getCast());
                values.put("AdharCardNumber", studentProfile.getAdharCardNumber());
                values.put("PanCardNumber", studentProfile.getPanCardNumber());
                values.put("BankAccountNumber", studentProfile.getBankAccountNumber());
                values.put("BankName", studentProfile.getBankName());
                values.put("VehicleType", studentProfile.getVehicleType());
                values.put("ComingVehicleNumber", studentProfile.getComingVehicleNumber());
                values.put("ComingPickTime", studentProfile.getComingPickTime());
                values.put("ComingPickupPoint", studentProfile.getComingPickupPoint());
                values.put("GoingVehicleNumber", studentProfile.getGoingVehicleNumber());
                values.put("GoingDropTime", studentProfile.getGoingDropTime());
                values.put("GoingDropPoint", studentProfile.getGoingDropPoint());
                // The row stores syncDateTime, while the sync date saved at the end uses syncDate.
                // The two arguments land in different places and need not match.
                values.put("StudentVehicleSyncDateTime", syncDateTime);

                // Key columns are not put here because the where clause already pins them to the
                // session ids.
                db.update("StudentProfile", values, "BoardId=? and ParentId=? and StudentId=?", whereArgs);

            } else {
                ContentValues values = new ContentValues();
                values.put("StudentName", studentProfile.getStudentName());
                values.put("StudentPhoto", studentProfile.getStudentPhoto());
                values.put("StudentRollNumber", studentProfile.getStudentRollNumber());
                values.put("StudentDateOfBirth", studentProfile.getStudentDateOfBirth());
                values.put("StudentJoiningDate", studentProfile.getStudentJoiningDate());
                values.put("StudentBloodGroup", studentProfile.getStudentBloodGroup());
                values.put("StudentGender", studentProfile.getStudentGender());
                values.put("StudentGrNo", studentProfile.getStudentGrNo());
                values.put("StudentContactNumber", studentProfile.getStudentContactNumber());
                values.put("StudentHeight", studentProfile.getStudentHeight());
                values.put("StudentHeightCMFEET", studentProfile.getStudentHeightCMFEET());
                values.put("StudentWeight", studentProfile.getStudentWeight());
                values.put("StudentSubjects", studentProfile.getStudentSubjects());
                values.put("StudentFood", studentProfile.getStudentFood());
                values.put("Divyang", studentProfile.getDivyang());
                values.put("DivyangPercentage", studentProfile.getDivyangPercentage());
                values.put("HouseClub", studentProfile.getHouseClub());
                values.put("Hostel", studentProfile.getHostel());
                values.put("ClassName", studentProfile.getClassName());
                values.put("SectionName", studentProfile.getSectionName());
                values.put("ClassTeacherName", studentProfile.getClassTeacherName());
                values.put("ClassTeacherContactNumber", studentProfile.getClassTeacherContactNumber());
                values.put("Address1", studentProfile.getAddress1());
                values.put("Address2", studentProfile.getAddress2());
                values.put("Landmark", studentProfile.getLandmark());
                values.put("CityName", studentProfile.getCityName());
                values.put("StateName", studentProfile.getStateName());
                values.put("CountryName", studentProfile.getCountryName());
                values.put("Pincode", studentProfile.getPincode());
                values.put("ReligionId", studentProfile.getReligionId());
                values.put("Religion", studentProfile.getReligion());
                values.put("CastCategoryId", studentProfile.getCastCategoryId());
                values.put("CastCategory", studentProfile.getCastCategory());
                values.put("CastId", studentProfile.getCastId());
                values.put("Cast", studentProfile.getCast());
                values.put("AdharCardNumber", studentProfile.getAdharCardNumber());
                values.put("PanCardNumber", studentProfile.getPanCardNumber());
                values.put("BankAccountNumber", studentProfile.getBankAccountNumber());
                values.put("BankName", studentProfile.getBankName());
                values.put("VehicleType", studentProfile.getVehicleType());
                values.put("ComingVehicleNumber", studentProfile.getComingVehicleNumber());
                values.put("ComingPickTime", studentProfile.getComingPickTime());
                values.put("ComingPickupPoint", studentProfile.getComingPickupPoint());
                values.put("GoingVehicleNumber", studentProfile.getGoingVehicleNumber());
                values.put("GoingDropTime", studentProfile.getGoingDropTime());
                values.put("GoingDropPoint", studentProfile.getGoingDropPoint());
                values.put("StudentVehicleSyncDateTime", syncDateTime);

                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId", session.getStudentId());
                db.insert("StudentProfile", null, values);

            }

            cursor.close();
            // The Student row is only updated, never created. Without an existing row, the name
            // and photo are not copied there and the session photo is left unchanged.
            Cursor cursor2 = db.rawQuery("SELECT  * FROM Student where BoardId=? and ParentId=? and StudentId=?", whereArgs);
            if (cursor2.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("StudentName", studentProfile.getStudentName());
                values.put("StudentPhoto", studentProfile.getStudentPhoto());
                db.update("Student", values, "BoardId=? and ParentId=? and StudentId=?", whereArgs);
                // Set only after the Student row update, so the session photo and the stored row
                // change together.
                session.setStudentPhoto(studentProfile.getStudentPhoto());
            }
            cursor2.close();

            // Skipped if any step above throws, so a failed save keeps the previous sync date.
            saveSyncDate("StudentProfile", syncDate);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    /**
     * Never returns null. With no matching row the caller gets a profile with unset fields; after
     * an exception, only the fields read before the failure are set. Only the first matching row
     * is read.
     */
    public StudentProfile loadStudentProfile(){
        StudentProfile studentProfile=new StudentProfile();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cs =db.rawQuery("SELECT * FROM StudentProfile where BoardId=? and ParentId=? and StudentId=?",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            if (cs.moveToFirst()) {
                studentProfile.setStudentName(cs.getString(cs.getColumnIndex("StudentName")));
                studentProfile.setStudentPhoto(cs.getString(cs.getColumnIndex("StudentPhoto")));
                studentProfile.setStudentRollNumber(cs.getString(cs.getColumnIndex("StudentRollNumber")));
                studentProfile.setStudentDateOfBirth(cs.getString(cs.getColumnIndex("StudentDateOfBirth")));
                studentProfile.setStudentJoiningDate(cs.getString(cs.getColumnIndex("StudentJoiningDate")));
                studentProfile.setStudentBloodGroup(cs.getString(cs.getColumnIndex("StudentBloodGroup")));
                studentProfile.setStudentGender(cs.getString(cs.getColumnIndex("StudentGender")));
                studentProfile.setStudentGrNo(cs.getString(cs.getColumnIndex("StudentGrNo")));
                studentProfile.setStudentContactNumber(cs.getString(cs.getColumnIndex("StudentContactNumber")));
                studentProfile.setStudentHeight(cs.getString(cs.getColumnIndex("StudentHeight")));
                studentProfile.setStudentHeightCMFEET(cs.getString(cs.getColumnIndex("StudentHeightCMFEET")));
                studentProfile.setStudentWeight(cs.getString(cs.getColumnIndex("StudentWeight")));
                studentProfile.setStudentSubjects(cs.getString(cs.getColumnIndex("StudentSubjects")));
                studentProfile.setStudentFood(cs.getString(cs.getColumnIndex("StudentFood")));
                studentProfile.setDivyang(cs.getString(cs.getColumnIndex("Divyang")));
                studentProfile.setDivyangPercentage(cs.getString(cs.getColumnIndex("DivyangPercentage")));
                studentProfile.setHouseClub(cs.getString(cs.getColumnIndex("HouseClub")));
                studentProfile.setHostel(cs.getString(cs.getColumnIndex("Hostel")));
                studentProfile.setClassName(cs.getString(cs.getColumnIndex("ClassName")));
                studentProfile.setSectionName(cs.getString(cs.getColumnIndex("SectionName")));
                studentProfile.setClassTeacherName(cs.getString(cs.getColumnIndex("ClassTeacherName")));
                studentProfile.setClassTeacherContactNumber(cs.getString(cs.getColumnIndex("ClassTeacherContactNumber")));
                studentProfile.setAddress1(cs.getString(cs.getColumnIndex("Address1")));
                studentProfile.setAddress2(cs.getString(cs.getColumnIndex("Address2")));
                studentProfile.setLandmark(cs.getString(cs.getColumnIndex("Landmark")));
                studentProfile.setCityName(cs.getString(cs.getColumnIndex("CityName")));
                studentProfile.setStateName(cs.getString(cs.getColumnIndex("StateName")));
                studentProfile.setCountryName(cs.getString(cs.getColumnIndex("CountryName")));
                studentProfile.setPincode(cs.getString(cs.getColumnIndex("Pincode")));
                studentProfile.setReligionId(cs.getString(cs.getColumnIndex("ReligionId")));
                studentProfile.setReligion(cs.getString(cs.getColumnIndex("Religion")));
                studentProfile.setCastCategoryId(cs.getString(cs.getColumnIndex("CastCategoryId")));
                studentProfile.setCastCategory(cs.getString(cs.getColumnIndex("CastCategory")));
                studentProfile.setCastId(cs.getString(cs.getColumnIndex("CastId")));
                studentProfile.setCast(cs.getString(cs.getColumnIndex("Cast")));
                studentProfile.setAdharCardNumber(cs.getString(cs.getColumnIndex("AdharCardNumber")));
                studentProfile.setPanCardNumber(cs.getString(cs.getColumnIndex("PanCardNumber")));
                studentProfile.setBankAccountNumber(cs.getString(cs.getColumnIndex("BankAccountNumber")));
                studentProfile.setBankName(cs.getString(cs.getColumnIndex("BankName")));
                studentProfile.setVehicleType(cs.getString(cs.getColumnIndex("VehicleType")));
                studentProfile.setComingVehicleNumber(cs.getString(cs.getColumnIndex("ComingVehicleNumber")));
                studentProfile.setComingPickTime(cs.getString(cs.getColumnIndex("ComingPickTime")));
                studentProfile.setComingPickupPoint(cs.getString(cs.getColumnIndex("ComingPickupPoint")));
                studentProfile.setGoingVehicleNumber(cs.getString(cs.getColumnIndex("GoingVehicleNumber")));
                studentProfile.setGoingDropTime(cs.getString(cs.getColumnIndex("GoingDropTime")));
                studentProfile.setGoingDropPoint(cs.getString(cs.getColumnIndex("GoingDropPoint")));
                studentProfile.setStudentVehicleSyncDateTime(cs.getString(cs.getColumnIndex("StudentVehicleSyncDateTime")));
            }
            cs.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
        finally {
            db.close();
            db.releaseMemory();
        }
        return studentProfile;
    }


    /******************
     *
     *   Self Transport
     *
     ****************/

    public void saveSelfTransport(SelfTransport selfTransport, String syncDateTime, String syncDate) {
        // Same upsert as the student profile: one row per session key, with syncDateTime stored on
        // the row and syncDate saved as the sync date. There is no transaction, and errors are
        // printed and dropped.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Session ids, bound to the '?' placeholders
            String[] whereArgs = {String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())};
            Cursor cursor = db.rawQuery("SELECT  * FROM SelfTransport where BoardId=? and ParentId=? and StudentId=?", whereArgs);
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("VehicleTypeId", selfTransport.getVehicleTypeId());
                values.put("VehicleType", selfTransport.getVehicleType());
                values.put("VehicleNumber", selfTransport.getVehicleNumber());
                values.put("DriverName", selfTransport.getDriverName());
                values.put("DriverContactNumber", selfTransport.getDriverContactNumber());
                values.put("DrivingLicenceNumber", selfTransport.getDrivingLicenceNumber());
                values.put("DriverPhoto", selfTransport.getDriverPhoto());
                values.put("StudentVehicleSyncDateTime", syncDateTime);

                db.update("SelfTransport", values, "BoardId=? and ParentId=? and StudentId=?", whereArgs);

            } else {
                ContentValues values = new ContentValues();
                values.put("VehicleTypeId", selfTransport.getVehicleTypeId());
                values.put("VehicleType", selfTransport.getVehicleType());
                values.put("VehicleNumber", selfTransport.getVehicleNumber());
                values.put("DriverName", selfTransport.getDriverName());
                values.put("DriverContactNumber", selfTransport.getDriverContactNumber());
                values.put("DrivingLicenceNumber", selfTransport.getDrivingLicenceNumber());
                values.put("DriverPhoto", selfTransport.getDriverPhoto());
                values.put("StudentVehicleSyncDateTime", syncDateTime);

                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId", session.getStudentId());
                db.insert("SelfTransport", null, values);

            }
            saveSyncDate("SelfTransport", syncDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    /**
     * Returns a SelfTransport with unset fields when no row matches; only the first matching row
     * is read.
     */
    public SelfTransport loadSelfTransport(){
        SelfTransport selfTransport=new SelfTransport();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cs =db.rawQuery("SELECT * FROM SelfTransport where BoardId=? and ParentId=? and StudentId=?",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            if (cs.moveToFirst()) {
                selfTransport.setVehicleTypeId(cs.getString(cs.getColumnIndex("VehicleTypeId")));
                selfTransport.setVehicleType(cs.getString(cs.getColumnIndex("VehicleType")));
                selfTransport.setVehicleNumber(cs.getString(cs.getColumnIndex("VehicleNumber")));
                selfTransport.setDriverName(cs.getString(cs.getColumnIndex("DriverName")));
                selfTransport.setDriverContactNumber(cs.getString(cs.getColumnIndex("DriverContactNumber")));
                selfTransport.setDrivingLicenceNumber(cs.getString(cs.getColumnIndex("DrivingLicenceNumber")));
                selfTransport.setDriverPhoto(cs.getString(cs.getColumnIndex("DriverPhoto")));
                selfTransport.setStudentVehicleSyncDateTime(cs.getString(cs.getColumnIndex("StudentVehicleSyncDateTime")));
            }
            cs.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
        finally {
            db.close();
            db.releaseMemory();
        }
        return selfTransport;
    }

	/**
	 * Stores the profile for the session's board, parent and student, then records syncDate under
	 * "ParentProfile". On any failure, the error is printed and the sync date stays unchanged.
	 */
	public void saveParentProfile(ParentProfile parentProfile, String syncDate) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			String selectQuery = "SELECT  * FROM ParentProfile where BoardId=? and ParentId=? and StudentId=?";
			Cursor cursor = database.rawQuery(selectQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId()});
			// There is one profile row per board, parent and student: update it when it exists,
			// insert it otherwise. The update leaves out BoardId, ParentId and StudentId because
			// they are the match key. Both branches must list the same columns, or a field written
			// on the first save would never change afterwards.
			if (cursor.getCount() > 0) {
				// record exists
				String whereQuery = "BoardId=? and ParentId=? and StudentId=?";
				ContentValues values = new ContentValues();
				values.put("ParentSalutation", parentProfile.getParentSalutation());
				values.put("ParentFirstName", parentProfile.getParentFirstName());
				values.put("ParentMiddleName", parentProfile.getParentMiddleName());
				values.put("ParentLastName", parentProfile.getParentLastName());
				values.put("ParentPhoto", parentProfile.getParentPhoto());
				values.put("ParentEmailId", parentProfile.getParentEmailId());
				values.put("ParentDateOfBirth", parentProfile.getParentDateOfBirth());
				values.put("ParentAnniversaryDate", parentProfile.getParentAnniversaryDate());
				values.put("ParentGender", parentProfile.getParentGender());
				values.put("ParentBloodGroup", parentProfile.getParentBloodGroup());
				values.put("ParentContactNumber", parentProfile.getParentContactNumber());
				values.put("ParentAdditionalContactNumber", parentProfile.getParentAdditionalContactNumber());
				values.put("ParentOccupation", parentProfile.getParentOccupation());
				values.put("Divyang", parentProfile.getDivyang());
				values.put("DivyangPercentage", parentProfile.getDivyangPercentage());

				values.put("Address1", parentProfile.getAddress1());
				values.put("Address2", parentProfile.getAddress2());
				values.put("Landmark", parentProfile.getLandmark());
				values.put("CityName", parentProfile.getCityName());
				values.put("StateName", parentProfile.getStateName());
				values.put("CountryName", parentProfile.getCountryName());
				values.put("Pincode", parentProfile.getPincode());

				values.put("WLAddress1", parentProfile.getWLAddress1());
				values.put("WLAddress2", parentProfile.getWLAddress2());
				values.put("WLLandmark", parentProfile.getWLLandmark());
				values.put("WLCityName", parentProfile.getWLCityName());
				values.put("WLStateName", parentProfile.getWLStateName());
				values.put("WLCountryName", parentProfile.getWLCountryName());
				values.put("WLPincode", parentProfile.getWLPincode());

				values.put("ReligionId", parentProfile.getReligionId());
				values.put("Religion", parentProfile.getReligion());
				values.put("CastCategoryId", parentProfile.getCastCategoryId());
				values.put("CastCategory", parentProfile.getCastCategory());
				values.put("CastId", parentProfile.getCastId());
				values.put("Cast", parentProfile.getCast());

				values.put("AdharCardNumber", parentProfile.getAdharCardNumber());
				values.put("PanCardNumber", parentProfile.getPanCardNumber());
				values.put("BankAccountNumber", parentProfile.getBankAccountNumber());
				values.put("BankName", parentProfile.getBankName());
				values.put("NameInBank", parentProfile.getNameInBank());
				values.put("CompanyName", parentProfile.getCompanyName());

				values.put("Relation", parentProfile.getRelation());
				values.put("SameAsChildForCast", parentProfile.getSameAsChildForCast());
				values.put("SameAsChildForAddress", parentProfile.getSameAsChildForAddress());

				database.update("ParentProfile", values, whereQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId()});
			} else {
				// no record yet
				ContentValues values = new ContentValues();
				values.put("ParentSalutation", parentProfile.getParentSalutation());
				values.put("ParentFirstName", parentProfile.getParentFirstName());
				values.put("ParentMiddleName", parentProfile.getParentMiddleName());
				values.put("ParentLastName", parentProfile.getParentLastName());
				values.put("ParentPhoto", parentProfile.getParentPhoto());
				values.put("ParentEmailId", parentProfile.getParentEmailId());
				values.put("ParentDateOfBirth", parentProfile.getParentDateOfBirth());
				values.put("ParentAnniversaryDate", parentProfile.getParentAnniversaryDate());
				values.put("ParentGender", parentProfile.getParentGender());
				values.put("ParentBloodGroup", parentProfile.getParentBloodGroup());
				values.put("ParentContactNumber", parentProfile.getParentContactNumber());
				values.put("ParentAdditionalContactNumber", parentProfile.getParentAdditionalContactNumber());
				values.put("ParentOccupation", parentProfile.getParentOccupation());
				values.put("Divyang", parentProfile.getDivyang());
				values.put("DivyangPercentage", parentProfile.getDivyangPercentage());

				values.put("Address1", parentProfile.getAddress1());
				values.put("Address2", parentProfile.getAddress2());
				values.put("Landmark", parentProfile.getLandmark());
				values.put("CityName", parentProfile.getCityName());
				values.put("StateName", parentProfile.getStateName());
				values.put("CountryName", parentProfile.getCountryName());
				values.put("Pincode", parentProfile.getPincode());

				values.put("WLAddress1", parentProfile.getWLAddress1());
				values.put("WLAddress2", parentProfile.getWLAddress2());
				values.put("WLLandmark", parentProfile.getWLLandmark());
				values.put("WLCityName", parentProfile.getWLCityName());
				values.put("WLStateName", parentProfile.getWLStateName());
				values.put("WLCountryName", parentProfile.getWLCountryName());
				values.put("WLPincode", parentProfile.getWLPincode());

				values.put("ReligionId", parentProfile.getReligionId());
				values.put("Religion", parentProfile.getReligion());
				values.put("CastCategoryId", parentProfile.getCastCategoryId());
				values.put("CastCategory", parentProfile.getCastCategory());
				values.put("CastId", parentProfile.getCastId());
				values.put("Cast", parentProfile.getCast());

				values.put("AdharCardNumber", parentProfile.getAdharCardNumber());
				values.put("PanCardNumber", parentProfile.getPanCardNumber());
				values.put("BankAccountNumber", parentProfile.getBankAccountNumber());
				values.put("BankName", parentProfile.getBankName());
				values.put("NameInBank", parentProfile.getNameInBank());
				values.put("CompanyName", parentProfile.getCompanyName());

				values.put("Relation", parentProfile.getRelation());
				values.put("SameAsChildForCast", parentProfile.getSameAsChildForCast());
				values.put("SameAsChildForAddress", parentProfile.getSameAsChildForAddress());

				// The key columns are written only on insert; later updates find the row through
				// them.
				values.put("BoardId", session.getBoardId());
				values.put("ParentId", session.getParentId());
				values.put("StudentId", session.getStudentId());

				database.insert("ParentProfile", null, values);
			}

			// This runs only when every write above succeeded. Any exception skips it, so the
			// stored sync date never moves past data that was not saved.
			saveSyncDate("ParentProfile", syncDate);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Every method closes the database in finally, so each call opens it afresh. No caller
			// should keep a handle from an earlier call.
			database.close();
			database.releaseMemory();
		}
	}

	/**
	 * Reads the profile rows of the current session. It returns an empty list, never null, when
	 * nothing is stored or reading fails at the first row.
	 */
	public ArrayList<ParentProfile> getParentProfiles() {
		ArrayList<ParentProfile> parentProfiles = new ArrayList<ParentProfile>();
		SQLiteDatabase database = getWritableDatabase();
		try {
			String selectQuery = "SELECT * FROM ParentProfile where BoardId=? and ParentId=? and StudentId=?";
			Cursor cursor = database.rawQuery(selectQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId()});
			if (cursor.moveToFirst()) {
				do {
					ParentProfile parentProfile = new ParentProfile();
					// getColumnIndex gives -1 for a column the table lacks, and getString then
					// throws. The catch below turns that into a shorter or empty result.
					parentProfile.setParentSalutation(cursor.getString(cursor.getColumnIndex("ParentSalutation")));
					parentProfile.setParentFirstName(cursor.getString(cursor.getColumnIndex("ParentFirstName")));
					parentProfile.setParentMiddleName(cursor.getString(cursor.getColumnIndex("ParentMiddleName")));
					parentProfile.setParentLastName(cursor.getString(cursor.getColumnIndex("ParentLastName")));
					parentProfile.setParentPhoto(cursor.getString(cursor.getColumnIndex("ParentPhoto")));
					parentProfile.setParentEmailId(cursor.getString(cursor.getColumnIndex("ParentEmailId")));
					parentProfile.setParentDateOfBirth(cursor.getString(cursor.getColumnIndex("ParentDateOfBirth")));
					parentProfile.setParentAnniversaryDate(cursor.getString(cursor.getColumnIndex("ParentAnniversaryDate")));
					parentProfile.setParentGender(cursor.getString(cursor.getColumnIndex("ParentGender")));
					parentProfile.setParentBloodGroup(cursor.getString(cursor.getColumnIndex("ParentBloodGroup")));
					parentProfile.setParentContactNumber(cursor.getString(cursor.getColumnIndex("ParentContactNumber")));
					parentProfile.setParentAdditionalContactNumber(cursor.getString(cursor.getColumnIndex("ParentAdditionalContactNumber")));
					parentProfile.setParentOccupation(cursor.getString(cursor.getColumnIndex("ParentOccupation")));
					parentProfile.setDivyang(cursor.getString(cursor.getColumnIndex("Divyang")));
					parentProfile.setDivyangPercentage(cursor.getString(cursor.getColumnIndex("DivyangPercentage")));

					parentProfile.setAddress1(cursor.getString(cursor.getColumnIndex("Address1")));
					parentProfile.setAddress2(cursor.getString(cursor.getColumnIndex("Address2")));
					parentProfile.setLandmark(cursor.getString(cursor.getColumnIndex("Landmark")));
					parentProfile.setCityName(cursor.getString(cursor.getColumnIndex("CityName")));
					parentProfile.setStateName(cursor.getString(cursor.getColumnIndex("StateName")));
					parentProfile.setCountryName(cursor.getString(cursor.getColumnIndex("CountryName")));
					parentProfile.setPincode(cursor.getString(cursor.getColumnIndex("Pincode")));

					parentProfile.setWLAddress1(cursor.getString(cursor.getColumnIndex("WLAddress1")));
					parentProfile.setWLAddress2(cursor.getString(cursor.getColumnIndex("WLAddress2")));
					parentProfile.setWLLandmark(cursor.getString(cursor.getColumnIndex("WLLandmark")));
					parentProfile.setWLCityName(cursor.getString(cursor.getColumnIndex("WLCityName")));
					parentProfile.setWLStateName(cursor.getString(cursor.getColumnIndex("WLStateName")));
					parentProfile.setWLCountryName(cursor.getString(cursor.getColumnIndex("WLCountryName")));
					parentProfile.setWLPincode(cursor.getString(cursor.getColumnIndex("WLPincode")));

					parentProfile.setReligionId(cursor.getString(cursor.getColumnIndex("ReligionId")));
					parentProfile.setReligion(cursor.getString(cursor.getColumnIndex("Religion")));
					parentProfile.setCastCategoryId(cursor.getString(cursor.getColumnIndex("CastCategoryId")));
					parentProfile.setCastCategory(cursor.getString(cursor.getColumnIndex("CastCategory")));
					parentProfile.setCastId(cursor.getString(cursor.getColumnIndex("CastId")));
					parentProfile.setCast(cursor.getString(cursor.getColumnIndex("Cast")));

					parentProfile.setAdharCardNumber(cursor.getString(cursor.getColumnIndex("AdharCardNumber")));
					parentProfile.setPanCardNumber(cursor.getString(cursor.getColumnIndex("PanCardNumber")));
					parentProfile.setBankAccountNumber(cursor.getString(cursor.getColumnIndex("BankAccountNumber")));
					parentProfile.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
					parentProfile.setNameInBank(cursor.getString(cursor.getColumnIndex("NameInBank")));
					parentProfile.setCompanyName(cursor.getString(cursor.getColumnIndex("CompanyName")));

					parentProfile.setRelation(cursor.getString(cursor.getColumnIndex("Relation")));
					parentProfile.setSameAsChildForCast(cursor.getString(cursor.getColumnIndex("SameAsChildForCast")));
					parentProfile.setSameAsChildForAddress(cursor.getString(cursor.getColumnIndex("SameAsChildForAddress")));

					parentProfiles.add(parentProfile);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
			database.releaseMemory();
		}
		// The list may be only partly filled if reading failed midway. saveParentProfile inserts
		// only when no row matches, so this normally holds zero or one profile.
		return parentProfiles;
	}


	/**
	 * Upserts each document of the current session, then records syncDate under "Document". A null
	 * list throws at the first size call, which is caught, so no rows change and no date is saved.
	 */
	public void saveDocuments(ArrayList<Document> documents, String syncDate) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			for (int count = 0; count < documents.size(); count++) {
				Document document = documents.get(count);
				String selectQuery = "SELECT  * FROM Document where BoardId=? and ParentId=? and StudentId=? and StudentDocumentId=?";
				Cursor cursor = database.rawQuery(selectQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId(), document.getStudentDocumentId()});
				// The upsert is keyed on StudentDocumentId within the session's board, parent and
				// student. If the list holds the same id twice, the second entry updates the row
				// the first one inserted, so the last one wins.
				if (cursor.getCount() > 0) {
					// record exists
					String whereQuery = "BoardId=? and ParentId=? and StudentId=? and StudentDocumentId=?";
					ContentValues values = new ContentValues();
					values.put("DocumentTypeId", document.getDocumentTypeId());
					values.put("DocumentType", document.getDocumentType());
					values.put("Description", document.getDescription());
					values.put("Attachment", document.getAttachment());
					values.put("AddedOn", document.getAddedOn());
					database.update("Document", values, whereQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId(), document.getStudentDocumentId()});
				} else {
					// no record yet
					ContentValues values = new ContentValues();
					values.put("StudentDocumentId", document.getStudentDocumentId());
					values.put("DocumentTypeId", document.getDocumentTypeId());
					values.put("DocumentType", document.getDocumentType());
					values.put("Description", document.getDescription());
					values.put("Attachment", document.getAttachment());
					values.put("AddedOn", document.getAddedOn());

					values.put("BoardId", session.getBoardId());
					values.put("ParentId", session.getParentId());
					values.put("StudentId", session.getStudentId());

					database.insert("Document", null, values);
				}
			}
			// This also runs for an empty list, recording the sync date with no rows changed.
			// Documents missing from the list are kept, because nothing here deletes.
			saveSyncDate("Document", syncDate);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
			database.releaseMemory();
		}
	}


	/**
	 * Reads all documents of the current session, newest first by AddedOn. It returns an empty
	 * list, never null, when none match.
	 */
	public ArrayList<Document> getDocuments() {
		SQLiteDatabase database = getWritableDatabase();
		ArrayList<Document> documents = new ArrayList<Document>();
		try {
			// AddedOn is compared as stored, so newest-first holds only when the stored format
			// sorts in time order.
			String selectQuery = "SELECT * FROM Document where BoardId=? and ParentId=? and StudentId=? ORDER BY AddedOn DESC";
			Cursor cursor = database.rawQuery(selectQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId()});
			if (cursor.moveToFirst()) {
				do {
					Document document = new Document();
					document.setStudentDocumentId(cursor.getString(cursor.getColumnIndex("StudentDocumentId")));
					document.setDocumentTypeId(cursor.getString(cursor.getColumnIndex("DocumentTypeId")));
					document.setDocumentType(cursor.getString(cursor.getColumnIndex("DocumentType")));
					document.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					document.setAttachment(cursor.getString(cursor.getColumnIndex("Attachment")));
					document.setAddedOn(cursor.getString(cursor.getColumnIndex("AddedOn")));
					documents.add(document);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
			database.releaseMemory();
		}
		return documents;
	}

	/**
	 * Upserts each admission request of the current session, then records syncDate under a key
	 * built from fromAdd. A failure on any request leaves the earlier ones written but skips the
	 * sync date.
	 */
	public void saveAdmissionRequests(ArrayList<AdmissionRequest> admissionRequests, String fromAdd, String syncDate) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			for (int count = 0; count < admissionRequests.size(); count++) {
				AdmissionRequest admissionRequest = admissionRequests.get(count);
				String selectQuery = "SELECT  * FROM AdmissionRequest where BoardId=? and ParentId=? and StudentId=? and AdmissionRequestId=?";
				Cursor cursor = database.rawQuery(selectQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId(), admissionRequest.getAdmissionRequestId()});
				// The upsert is keyed on AdmissionRequestId within the session's board, parent and
				// student. A repeated id in the list updates the row inserted earlier in the same
				// call.
				if (cursor.getCount() > 0) {
					// record exists
					String whereQuery = "BoardId=? and ParentId=? and StudentId=? and AdmissionRequestId=?";
					ContentValues values = new ContentValues();
					// The update also sets AdmissionRequestId to the value it matched on, so the
					// key stays the same.
					values.put("AdmissionRequestId", admissionRequest.getAdmissionRequestId());
					values.put("ParentName", admissionRequest.getParentName());
					values.put("StudentName", admissionRequest.getStudentName());
					values.put("Gender", admissionRequest.getGender());
					values.put("Address", admissionRequest.getAddress());
					values.put("EmailId", admissionRequest.getEmailId());
					values.put("MobileNumber", admissionRequest.getMobileNumber());
					values.put("Class", admissionRequest.getClassName());
					values.put("Status", admissionRequest.getStatus());
					values.put("Remark", admissionRequest.getRemark());
					values.put("RequestOn", admissionRequest.getRequestOn());

					database.update("AdmissionRequest", values, whereQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId(), admissionRequest.getAdmissionRequestId()});
				} else {
					// no record yet
					ContentValues values = new ContentValues();
					values.put("AdmissionRequestId", admissionRequest.getAdmissionRequestId());
					values.put("ParentName", admissionRequest.getParentName());
					values.put("StudentName", admissionRequest.getStudentName());
					values.put("Gender", admissionRequest.getGender());
					values.put("Address", admissionRequest.getAddress());
					values.put("EmailId", admissionRequest.getEmailId());
					values.put("MobileNumber", admissionRequest.getMobileNumber());
					values.put("Class", admissionRequest.getClassName());
					values.put("Status", admissionRequest.getStatus());
					values.put("Remark", admissionRequest.getRemark());
					values.put("RequestOn", admissionRequest.getRequestOn());

					values.put("BoardId", session.getBoardId());
					values.put("ParentId", session.getParentId());
					values.put("StudentId", session.getStudentId());

					database.insert("AdmissionRequest", null, values);
				}
			}

			// Each fromAdd value keeps its own sync date, separate from the other tables' keys.
			// For example, fromAdd "1" is stored under "AdmissionRequests1".
			saveSyncDate("AdmissionRequests" + fromAdd, syncDate);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
			database.releaseMemory();
		}
	}

	/**
	 * Splits the session's requests into pending and everything else, each ordered by RequestOn,
	 * newest first when the stored format sorts in time order.
	 */
	public ArrayList<AdmissionRequest> getAdmissionRequestsByStatus(String status) {
		SQLiteDatabase database = getWritableDatabase();
		ArrayList<AdmissionRequest> admissionRequests = new ArrayList<AdmissionRequest>();
		try {
			String selectQuery = "SELECT * FROM AdmissionRequest where BoardId=? and ParentId=? and StudentId=?";
			String[] selectionArgs;
			// Only the exact value "Pending" selects pending requests. Any other value returns
			// every non-pending request, and that value is never bound into the query. A null
			// status throws inside the try, so an empty list comes back.
			if (status.equals("Pending")) {
				selectQuery += " and Status=? order by RequestOn DESC";
				selectionArgs = new String[]{session.getBoardId(), session.getParentId(), session.getStudentId(), status};
			} else {
				// A row whose Status is NULL matches neither branch, because comparing NULL with
				// <> yields NULL in SQL, so such a request shows up in no list.
				selectQuery += " and Status<>'Pending' order by RequestOn DESC";
				selectionArgs = new String[]{session.getBoardId(), session.getParentId(), session.getStudentId()};
			}
			Cursor cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					AdmissionRequest admissionRequest = new AdmissionRequest();
					admissionRequest.setAdmissionRequestId(cursor.getString(cursor.getColumnIndex("AdmissionRequestId")));
					admissionRequest.setParentName(cursor.getString(cursor.getColumnIndex("ParentName")));
					admissionRequest.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
					admissionRequest.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					admissionRequest.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
					admissionRequest.setEmailId(cursor.getString(cursor.getColumnIndex("EmailId")));
					admissionRequest.setMobileNumber(cursor.getString(cursor.getColumnIndex("MobileNumber")));
					admissionRequest.setClassName(cursor.getString(cursor.getColumnIndex("Class")));
					admissionRequest.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
					admissionRequest.setRemark(cursor.getString(cursor.getColumnIndex("Remark")));
					admissionRequest.setRequestOn(cursor.getString(cursor.getColumnIndex("RequestOn")));
					admissionRequests.add(admissionRequest);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
			database.releaseMemory();
		}
		return admissionRequests;
	}

	/**
	 * Looks up one request by id within the current session only. An id stored under another
	 * student is not found.
	 */
	public AdmissionRequest getAdmissionRequest(String requestId) {
		SQLiteDatabase database = getWritableDatabase();
		// This never returns null. When no row matches, the new object comes back with no field
		// set from the table.
		AdmissionRequest admissionRequest = new AdmissionRequest();
		try {
			String selectQuery = "SELECT * FROM AdmissionRequest where BoardId=? and ParentId=? and StudentId=? and AdmissionRequestId=?";
			Cursor cursor = database.rawQuery(selectQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId(), requestId});
			if (cursor.moveToFirst()) {
				admissionRequest.setAdmissionRequestId(cursor.getString(cursor.getColumnIndex("AdmissionRequestId")));
				admissionRequest.setParentName(cursor.getString(cursor.getColumnIndex("ParentName")));
				admissionRequest.setStudentName(cursor.getString(cursor.getColumnIndex("StudentName")));
				admissionRequest.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
				admissionRequest.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
				admissionRequest.setEmailId(cursor.getString(cursor.getColumnIndex("EmailId")));
				admissionRequest.setMobileNumber(cursor.getString(cursor.getColumnIndex("MobileNumber")));
				admissionRequest.setClassName(cursor.getString(cursor.getColumnIndex("Class")));
				admissionRequest.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
				admissionRequest.setRemark(cursor.getString(cursor.getColumnIndex("Remark")));
				admissionRequest.setRequestOn(cursor.getString(cursor.getColumnIndex("RequestOn")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
			database.releaseMemory();
		}
		return admissionRequest;
	}


	/**
	 * Applies removals, then upserts, then records syncDate under "Admin". An exception partway
	 * leaves the rows written so far in place and the old sync date kept.
	 */
	public void saveAdmins(ArrayList<Admin> admins, ArrayList<Admin> deletedAdmins, String syncDate) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			// Deletions run before the upserts. An admin that appears in both deletedAdmins and
			// admins therefore ends up stored with the new values instead of removed.
			for (int count = 0; count < deletedAdmins.size(); count++) {
				String deleteQuery = "BoardId=? and ParentId=? and StudentId=? and AdminId=?";
				// Only rows of the current board, parent and student are removed. An AdminId with
				// no stored row deletes nothing and raises no error.
				database.delete("Admin", deleteQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId(), deletedAdmins.get(count).getAdminId()});
			}
			for (int count = 0; count < admins.size(); count++) {
				Admin admin = admins.get(count);
				String selectQuery = "SELECT  * FROM Admin where BoardId=? and ParentId=? and StudentId=? and AdminId=?";
				Cursor cursor = database.rawQuery(selectQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId(), admin.getAdminId()});
				// The upsert is keyed on AdminId within the session. SortNumber is stored as
				// given, with no check on its value.
				if (cursor.getCount() > 0) {
					// record exists
					String whereQuery = "BoardId=? and ParentId=? and StudentId=? and AdminId=?";
					ContentValues values = new ContentValues();
					values.put("EmployeeId", admin.getEmployeeId());
					values.put("Name", admin.getName());
					values.put("EmailId", admin.getEmailId());
					values.put("ContactNumber", admin.getContactNumber());
					values.put("Designation", admin.getDesignation());
					values.put("Photo", admin.getPhoto());
					values.put("SortNumber", admin.getSortNumber());
					database.update("Admin", values, whereQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId(), admin.getAdminId()});
				} else {
					// no record yet
					ContentValues values = new ContentValues();
					values.put("AdminId", admin.getAdminId());
					values.put("EmployeeId", admin.getEmployeeId());
					values.put("Name", admin.getName());
					values.put("EmailId", admin.getEmailId());
					values.put("ContactNumber", admin.getContactNumber());
					values.put("Designation", admin.getDesignation());
					values.put("Photo", admin.getPhoto());
					values.put("SortNumber", admin.getSortNumber());

					values.put("BoardId", session.getBoardId());
					values.put("ParentId", session.getParentId());
					values.put("StudentId", session.getStudentId());

					database.insert("Admin", null, values);
				}
			}
			// This is reached only after every deletion and upsert succeeded, matching the other
			// save methods.
			saveSyncDate("Admin", syncDate);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
			database.releaseMemory();
		}
	}

	/**
	 * Reads all admins of the current session. It returns an empty list, never null, when none are
	 * stored or reading fails at once.
	 */
	public ArrayList<Admin> getAdmins() {
		SQLiteDatabase database = getWritableDatabase();
		ArrayList<Admin> admins = new ArrayList<Admin>();
		try {
			// There is no ORDER BY here. SortNumber is only copied into each Admin, so rows come
			// back in whatever order SQLite yields them.
			String selectQuery = "SELECT * FROM Admin where BoardId=? and ParentId=? and StudentId=?";
			Cursor cursor = database.rawQuery(selectQuery, new String[]{session.getBoardId(), session.getParentId(), session.getStudentId()});
			if (cursor.moveToFirst()) {
				do {
					Admin admin = new Admin();
					admin.setAdminId(cursor.getString(cursor.getColumnIndex("AdminId")));
					admin.setEmployeeId(cursor.getString(cursor.getColumnIndex("EmployeeId")));
					admin.setName(cursor.getString(cursor.getColumnIndex("Name")));
					admin.setEmailId(cursor.getString(cursor.getColumnIndex("EmailId")));
					admin.setContactNumber(cursor.getString(cursor.getColumnIndex("ContactNumber")));
					admin.setDesignation(cursor.getString(cursor.getColumnIndex("Designation")));
					admin.setPhoto(cursor.getString(cursor.getColumnIndex("Photo")));
					admin.setSortNumber(cursor.getString(cursor.getColumnIndex("SortNumber")));
					admins.add(admin);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
			database.releaseMemory();
		}
		return admins;
	}

    // Table Names
    private static final String TABLE_ATTENDANCE = "Attendance";

    private static final String TABLE_MESSAGES = "Messages";
    private static final String TABLE_MESSAGES_TO_SCHOOL = "MessageToSchool";
    private static final String TABLE_CALENDER_HOLIDAY = "CalenderHoliday";
    private static final String TABLE_EVENT_CALENDAR = "EventCalendar";

    // Common column names

    private static final String KEY_BOARD_ID = "BoardId";
    private static final String KEY_PARENT_ID = "ParentId";
    private static final String KEY_STUDENT_ID = "StudentId";
    private static final String KEY_RECORDS = "Records";
    /**
     * Year and Month are shared by the attendance, holiday and event tables. Holidays and events
     * are tagged with the month they were saved for.
     */
    private static final String KEY_YEAR = "Year";
    private static final String KEY_MONTH = "Month";
    private static final String KEY_YEAR_WORKING_DAYS = "YearWorkingDays";
    private static final String KEY_YEAR_PRESENT_DAYS = "YearPresentDays";
    private static final String KEY_YEAR_ABSENT_DAYS = "YearAbsentDays";
    private static final String KEY_YEAR_LATE_DAYS = "YearLateDays";
    private static final String KEY_YEAR_LEAVE_DAYS = "YearLeaveDays";
    private static final String KEY_DATES = "Dates";
    /**
     * This column is filled from the deleted list on save and parsed back as Attendance on read.
     */
    private static final String KEY_DELETED = "Deleted";

    private static final String KEY_ATTENDENCE_DATE = "AttendenceDate";
    private static final String KEY_ATTENDENCE_TYPE = "AttendenceType";
    private static final String KEY_ATTACHMENT = "Attachment";
    private static final String KEY_ATTACHMENT_PATH = "AttachmentPath";

    /**
     * The column name is spelled this way in stored rows, so changing the constant would stop
     * existing rows from being found.
     */
    private static final String KEY_TOTAL_WOTKING_DAYS = "TotalWotkingDays";
    private static final String KEY_TOTAL_PRESENT_DAYS = "TotalPresentDays";
    private static final String KEY_TOTAL_ABSENT_DAYS = "TotalAbsentDays";
    private static final String KEY_TOTAL_LATE_DAYS = "TotalLateDays";
    private static final String KEY_TOTAL_LEAVE_DAYS = "TotalLeaveDays";

    // Notification Table columns

    private static final String KEY_NOTIFICATION_ID = "NotificationId";
    private static final String KEY_NOTIFICATION_DETAIL_ID = "NotificationDetailId";
    private static final String KEY_NOTIFICATION_TYPE = "NotificationType";
    private static final String KEY_NOTIFICATION = "Notification";
    private static final String KEY_NOTIFICATION_DATE = "NotificationDate";
    private static final String KEY_SENDER = "Sender";
    private static final String KEY_TEACHER_NAME = "TeacherName";
    private static final String KEY_STAGE_NAME = "StageName";
    private static final String KEY_CLASS_NAME = "ClassName";
    private static final String KEY_SECTION_NAME = "SectionName";
    private static final String KEY_IS_FAVOURITE = "IsFavourite";
    private static final String KEY_IS_READ = "IsRead";

    // MessageToSchool Table column

    private static final String KEY_PARENT_QUERY_ID = "ParentQueryId";
    private static final String KEY_DATE = "Date";
    private static final String KEY_SUBJECT = "Subject";
    private static final String KEY_MESSAGE_FOR = "MessageFor";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_TYPE = "Type";

    private static final String KEY_REPLIED_BY = "RepliedBy";
    private static final String KEY_REPLIED_ON = "RepliedOn";
    private static final String KEY_REPLIED_SUBJECT = "RepliedSubject";
    private static final String KEY_REPLIED_DESCRIPTION = "RepliedDescription";
    private static final String KEY_REPLIED_ATTACHMENT = "RepliedAttachment";
    private static final String KEY_TOKEN = "Token";

    // Calender Table columns

    private static final String KEY_HOLIDAY_ID = "HolidayId";
    private static final String KEY_HOLIDAY = "Holiday";
    private static final String KEY_STUDENT_HOLIDAY_FROM_DATE = "StudentHolidayFromDate";
    private static final String KEY_STUDENT_HOLIDAY_TO_DATE = "StudentHolidayToDate";
    private static final String KEY_IS_TEACHER = "IsTeacher";

    // Event Calendar Table columns

    private static final String KEY_EVENT_ID = "EventId";
    private static final String KEY_EVENT_START_DATE = "EventStartDate";
    private static final String KEY_EVENT = "Event";
    private static final String KEY_EVENT_TYPE = "EventType";
    private static final String KEY_FOR_STUDENT = "ForStudent";
    private static final String KEY_FOR_TEACHER = "ForTeacher";

    // Removes the holidays marked as deleted, stores the remaining ones and then the month's attendance
    public void saveAttendanceMonth(AttendanceMonth days, String year,
                                    String month, String syncDate) {
        // All steps share this one handle, and it is closed in the finally block.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Deletions run before the upsert loop. A holiday id that is in both the deleted list
            // and the holiday list ends up stored.
            for (int i = 0; i < days.getResultDeleteHoliday().size(); i++) {
                Holiday holiday = (Holiday) days.getResultDeleteHoliday()
                        .get(i);
                db.delete(
                        TABLE_CALENDER_HOLIDAY,
                        KEY_BOARD_ID + "=? and " + KEY_PARENT_ID
                                + "=? and " + KEY_STUDENT_ID
                                + "=? and " + KEY_HOLIDAY_ID + "=?",
                        new String[]{String.valueOf(session.getBoardId()),
                                String.valueOf(session.getParentId()),
                                String.valueOf(session.getStudentId()),
                                String.valueOf(holiday.getHolidayId())});
            }
            // Each holiday is upserted by board, parent, student and holiday id. An existing row
            // is updated and a missing one is inserted, so saving the same list twice adds no
            // duplicate rows.
            for (int i = 0; i < days.getResultHoliday()
                    .size(); i++) {
                Holiday holiday = (Holiday) days.getResultHoliday()
                        .get(i);
                String[] holidayArgs = new String[]{String.valueOf(session.getBoardId()),
                        String.valueOf(session.getParentId()),
                        String.valueOf(session.getStudentId()),
                        String.valueOf(holiday.getHolidayId())};

                String selectQuery = "SELECT  * FROM "
                        + TABLE_CALENDER_HOLIDAY + " where "
                        + KEY_BOARD_ID + "=? and "
                        + KEY_PARENT_ID + "=? and "
                        + KEY_STUDENT_ID + "=? and "
                        + KEY_HOLIDAY_ID + "=?";

                Cursor cursor = db.rawQuery(selectQuery, holidayArgs);
                // Any matching row counts as existing. The update then rewrites every row that
                // matches the same four keys.
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put(KEY_HOLIDAY_ID, holiday.getHolidayId());
                    values.put(KEY_HOLIDAY, holiday.getHoliday());
                    values.put(KEY_STUDENT_HOLIDAY_FROM_DATE,
                            holiday.getStudentHolidayFromDate());
                    values.put(KEY_STUDENT_HOLIDAY_TO_DATE,
                            holiday.getStudentHolidayToDate());
                    values.put(KEY_IS_TEACHER,
                            holiday.getIsTeacher());
                    values.put(KEY_YEAR, year);
                    values.put(KEY_MONTH, month);

                    // Updating Row
                    db.update(
                            TABLE_CALENDER_HOLIDAY,
                            values,
                            KEY_BOARD_ID + "=? and " + KEY_PARENT_ID
                                    + "=? and " + KEY_STUDENT_ID
                                    + "=? and " + KEY_HOLIDAY_ID
                                    + "=?",
                            holidayArgs);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(KEY_HOLIDAY_ID, holiday.getHolidayId());
                    values.put(KEY_HOLIDAY, holiday.getHoliday());
                    values.put(KEY_STUDENT_HOLIDAY_FROM_DATE,
                            holiday.getStudentHolidayFromDate());
                    values.put(KEY_STUDENT_HOLIDAY_TO_DATE,
                            holiday.getStudentHolidayToDate());
                    values.put(KEY_IS_TEACHER,
                            holiday.getIsTeacher());
                    values.put(KEY_YEAR, year);
                    values.put(KEY_MONTH, month);
                    // Only new rows need the session ids written. They are what every later lookup
                    // filters on.
                    values.put(KEY_BOARD_ID, session.getBoardId());
                    values.put(KEY_PARENT_ID,
                            session.getParentId());
                    values.put(KEY_STUDENT_ID,
                            session.getStudentId());

                    // Inserting Row
                    db.insert(TABLE_CALENDER_HOLIDAY, null,
                            values);

                }
            }

            // There is one attendance row per year, month and student scope. These five arguments
            // are used for both the lookup and the update so the two match the same row.
            String[] attendanceArgs = new String[]{String.valueOf(year),
                    String.valueOf(month),
                    String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()),
                    String.valueOf(session.getStudentId())};

            String selectQuery = "SELECT * FROM " + TABLE_ATTENDANCE
                    + " where " + KEY_YEAR + "=?"
                    + " and " + KEY_MONTH + "=?"
                    + " and " + KEY_BOARD_ID + "=?"
                    + " and " + KEY_PARENT_ID + "=?"
                    + " and " + KEY_STUDENT_ID + "=?";

            Cursor cursor = db.rawQuery(selectQuery, attendanceArgs);
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                Gson gson = new Gson();
                // The lists are stored as JSON text in single columns. getAttendanceMonth reads
                // them back with Gson as collections of Attendance.
                values.put(KEY_RECORDS,
                        gson.toJson(days.getResult()));
                // Dates from the dates list, Deleted from the deleted list
                values.put(KEY_DATES,
                        gson.toJson(days.getDatesData()));
                values.put(KEY_DELETED,
                        gson.toJson(days.getDeleteResult()));
                values.put(KEY_YEAR_WORKING_DAYS,
                        days.getYearWorkingDays());
                values.put(KEY_YEAR_PRESENT_DAYS,
                        days.getYearPresentDays());
                values.put(KEY_YEAR_ABSENT_DAYS,
                        days.getYearAbsentDays());
                values.put(KEY_YEAR_LATE_DAYS, days.getYearLateDays());
                values.put(KEY_YEAR_LEAVE_DAYS,
                        days.getYearLeaveDays());
                // days.getMonthWorkingDays() is dereferenced here. A null total throws inside the try,
                // so this row is not written and the sync date is not saved.
                values.put(KEY_TOTAL_WOTKING_DAYS, days.getMonthWorkingDays()
                        .getTotalWorkingDays());
                values.put(KEY_TOTAL_PRESENT_DAYS, days.getMonthWorkingDays()
                        .getTotalPresentDays());
                values.put(KEY_TOTAL_ABSENT_DAYS, days.getMonthWorkingDays()
                        .getTotalAbsentDays());
                values.put(KEY_TOTAL_LATE_DAYS, days.getMonthWorkingDays()
                        .getTotalLateDays());
                values.put(KEY_TOTAL_LEAVE_DAYS, days.getMonthWorkingDays()
                        .getTotalLeaveDays());

                // Updating Row
                db.update(TABLE_ATTENDANCE, values, KEY_YEAR
                                + "=?" + " and "
                                + KEY_MONTH + "=?"
                                + " and " + KEY_BOARD_ID + "=?"
                                + " and " + KEY_PARENT_ID
                                + "=?" + " and " + KEY_STUDENT_ID
                                + "=?", attendanceArgs);

            } else {
                ContentValues values = new ContentValues();
                Gson gson = new Gson();
                values.put(KEY_RECORDS,
                        gson.toJson(days.getResult()));
                values.put(KEY_DATES,
                        gson.toJson(days.getDatesData()));
                values.put(KEY_DELETED,
                        gson.toJson(days.getDeleteResult()));
                values.put(KEY_YEAR_WORKING_DAYS,
                        days.getYearWorkingDays());
                values.put(KEY_YEAR_PRESENT_DAYS,
                        days.getYearPresentDays());
                values.put(KEY_YEAR_ABSENT_DAYS,
                        days.getYearAbsentDays());
                values.put(KEY_YEAR_LATE_DAYS, days.getYearLateDays());
                values.put(KEY_YEAR_LEAVE_DAYS,
                        days.getYearLeaveDays());
                values.put(KEY_TOTAL_WOTKING_DAYS, days.getMonthWorkingDays()
                        .getTotalWorkingDays());
                values.put(KEY_TOTAL_PRESENT_DAYS, days.getMonthWorkingDays()
                        .getTotalPresentDays());
                values.put(KEY_TOTAL_ABSENT_DAYS, days.getMonthWorkingDays()
                        .getTotalAbsentDays());
                values.put(KEY_TOTAL_LATE_DAYS, days.getMonthWorkingDays()
                        .getTotalLateDays());
                values.put(KEY_TOTAL_LEAVE_DAYS, days.getMonthWorkingDays()
                        .getTotalLeaveDays());

                // An insert has to carry year, month and the session ids. Without them the lookup
                // above would never find this row again and each save would add a new one.
                values.put(KEY_YEAR, year);
                values.put(KEY_MONTH, month);
                values.put(KEY_BOARD_ID, session.getBoardId());
                values.put(KEY_PARENT_ID,
                        session.getParentId());
                values.put(KEY_STUDENT_ID,
                        session.getStudentId());

                // Inserting Row
                db.insert(TABLE_ATTENDANCE, null, values);

            }

            // This runs only after every delete and write above completes without an exception. If
            // anything throws, control jumps to the catch and the previous sync date stays.
            saveSyncDate(TABLE_ATTENDANCE, syncDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the database even when a write failed. releaseMemory then
            // asks SQLite to free the memory it no longer needs.
            db.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Returns the stored month for the current session's student. When there is no row, or reading
     * fails, the result is a new AttendanceMonth with nothing set, never null.
     */
    public AttendanceMonth getAttendanceMonth(String year,
                                              String month) {

        AttendanceMonth days = new AttendanceMonth();

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT * FROM " + TABLE_ATTENDANCE
                    + " where " + KEY_YEAR + "=?"
                    + " and " + KEY_MONTH + "=?" + " and "
                    + KEY_BOARD_ID + "=?"
                    + " and " + KEY_PARENT_ID + "=?" + " and "
                    + KEY_STUDENT_ID + "=?";

            // The year and month arguments are bound as text, and String.valueOf turns a null into
            // the text "null".
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(year),
                    String.valueOf(month),
                    String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()),
                    String.valueOf(session.getStudentId())});

            // only the first row is read
            if (cursor.moveToFirst()) {
                Gson gson = new Gson();
                // All three lists are parsed with the Attendance element type, so Dates and
                // Deleted come back as Attendance objects too. For a Collection type Gson builds
                // an ArrayList, which the raw casts rely on.
                Type type = new TypeToken<Collection<Attendance>>() {
                }.getType();

                // Gson returns null for a null column string, so a missing value leaves the list
                // null rather than empty.
                days.setResult((ArrayList) gson.fromJson(cursor
                        .getString(cursor.getColumnIndex(KEY_RECORDS)),
                        type));
                days.setDatesData((ArrayList) gson.fromJson(cursor.getString(cursor
                        .getColumnIndex(KEY_DATES)), type));
                days.setDeleteResult((ArrayList) gson.fromJson(cursor
                        .getString(cursor.getColumnIndex(KEY_DELETED)),
                        type));
                // Counts are read back as strings, whatever form they were written in.
                days.setYearWorkingDays(cursor
                        .getString(cursor
                                .getColumnIndex(KEY_YEAR_WORKING_DAYS)));
                days.setYearPresentDays(cursor
                        .getString(cursor
                                .getColumnIndex(KEY_YEAR_PRESENT_DAYS)));
                days.setYearAbsentDays(cursor
                        .getString(cursor
                                .getColumnIndex(KEY_YEAR_ABSENT_DAYS)));
                days.setYearLateDays(cursor.getString(cursor
                        .getColumnIndex(KEY_YEAR_LATE_DAYS)));
                days.setYearLeaveDays(cursor
                        .getString(cursor
                                .getColumnIndex(KEY_YEAR_LEAVE_DAYS)));
                days.getMonthWorkingDays()
                        .setTotalWorkingDays(cursor
                                .getString(cursor
                                        .getColumnIndex(KEY_TOTAL_WOTKING_DAYS)));
                days.getMonthWorkingDays()
                        .setTotalPresentDays(cursor
                                .getString(cursor
                                        .getColumnIndex(KEY_TOTAL_PRESENT_DAYS)));
                days.getMonthWorkingDays()
                        .setTotalAbsentDays(cursor
                                .getString(cursor
                                        .getColumnIndex(KEY_TOTAL_ABSENT_DAYS)));
                days.getMonthWorkingDays()
                        .setTotalLateDays(cursor
                                .getString(cursor
                                        .getColumnIndex(KEY_TOTAL_LATE_DAYS)));
                days.getMonthWorkingDays()
                        .setTotalLeaveDays(cursor
                                .getString(cursor
                                        .getColumnIndex(KEY_TOTAL_LEAVE_DAYS)));

            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return days;
    }

    /**
     * Messages are upserted one by one, keyed by ParentQueryId and the session ids. Type is not
     * part of the key, so a ParentQueryId saved again under another type is overwritten and moved
     * to that type.
     */
    public void saveMessagesToSchool(
            ArrayList<MessageToSchool> notifications, String syncDate,
            String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (int i = 0; i < notifications.size(); i++) {
                MessageToSchool notification = notifications
                        .get(i);
                String[] messageArgs = new String[]{String.valueOf(notification.getParentQueryId()),
                        String.valueOf(session.getBoardId()),
                        String.valueOf(session.getParentId()),
                        String.valueOf(session.getStudentId())};

                String selectQuery = "SELECT * FROM "
                        + TABLE_MESSAGES_TO_SCHOOL + " where "
                        + KEY_PARENT_QUERY_ID + "=?" + " and "
                        + KEY_BOARD_ID + "=?" + " and "
                        + KEY_PARENT_ID + "=?" + " and "
                        + KEY_STUDENT_ID + "=?";

                Cursor cursor = db.rawQuery(selectQuery,
                        messageArgs);
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put(KEY_PARENT_QUERY_ID,
                            notification.getParentQueryId());
                    values.put(KEY_DATE, notification.getDate());
                    values.put(KEY_SUBJECT, notification.getSubject());
                    values.put(KEY_MESSAGE_FOR, notification.getMessageFor());
                    values.put(KEY_DESCRIPTION,
                            notification.getDescription());
                    // Attachment lists are stored as JSON. A null list is written as the text
                    // "null", and Gson turns that back into null when read.
                    Gson gson = new Gson();
                    values.put(KEY_ATTACHMENT,
                            gson.toJson(notification.getAttachment()));
                    values.put(KEY_REPLIED_BY,
                            notification.getRepliedBy());
                    values.put(KEY_REPLIED_ON,
                            notification.getRepliedOn());
                    values.put(KEY_REPLIED_SUBJECT,
                            notification.getRepliedSubject());
                    values.put(KEY_REPLIED_DESCRIPTION,
                            notification.getRepliedDescription());
                    values.put(KEY_REPLIED_ATTACHMENT,
                            gson.toJson(notification.getRepliedAttachment()));
                    values.put(KEY_ATTACHMENT_PATH,
                            notification.getAttachmentPath());
                    values.put(KEY_TOKEN,
                            notification.getToken());
                    values.put(KEY_TYPE, notification.getType());

                    // updating row
                    db.update(TABLE_MESSAGES_TO_SCHOOL, values,
                            KEY_PARENT_QUERY_ID + "=?"
                                    + " and " + KEY_BOARD_ID
                                    + "=?" + " and "
                                    + KEY_PARENT_ID + "=?" + " and "
                                    + KEY_STUDENT_ID + "=?", messageArgs);

                } else {
                    // The insert path also writes the owner columns. The update path skips them
                    // because they are fixed by its where clause.
                    ContentValues values = new ContentValues();

                    values.put(KEY_PARENT_QUERY_ID,
                            notification.getParentQueryId());
                    values.put(KEY_DATE, notification.getDate());
                    values.put(KEY_SUBJECT, notification.getSubject());
                    values.put(KEY_MESSAGE_FOR, notification.getMessageFor());
                    values.put(KEY_DESCRIPTION,
                            notification.getDescription());
                    Gson gson = new Gson();
                    values.put(KEY_ATTACHMENT,
                            gson.toJson(notification.getAttachment()));
                    values.put(KEY_REPLIED_BY,
                            notification.getRepliedBy());
                    values.put(KEY_REPLIED_ON,
                            notification.getRepliedOn());
                    values.put(KEY_REPLIED_SUBJECT,
                            notification.getRepliedSubject());
                    values.put(KEY_REPLIED_DESCRIPTION,
                            notification.getRepliedDescription());
                    values.put(KEY_REPLIED_ATTACHMENT,
                            gson.toJson(notification.getRepliedAttachment()));
                    values.put(KEY_ATTACHMENT_PATH,
                            notification.getAttachmentPath());
                    values.put(KEY_TOKEN,
                            notification.getToken());
                    values.put(KEY_TYPE, notification.getType());
                    values.put(KEY_BOARD_ID, session.getBoardId());
                    values.put(KEY_PARENT_ID,
                            session.getParentId());
                    values.put(KEY_STUDENT_ID,
                            session.getStudentId());

                    // inserting row
                    db.insert(TABLE_MESSAGES_TO_SCHOOL, null,
                            values);

                }
            }

            // The sync-date key joins the table name and the message type, so each type keeps its
            // own sync date. For example, type "X" is stored under "MessageToSchoolX" and does not
            // affect the date saved for any other type.
            saveSyncDate(TABLE_MESSAGES_TO_SCHOOL + type, syncDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Returns only messages of the given type for the current student, newest first by Date. Date
     * is compared as text, so the order is chronological only when the stored format sorts that
     * way. With no matches, or on an error, the list is empty.
     */
    public ArrayList<MessageToSchool> getMessagesToSchool(String notificationType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<MessageToSchool> notifications = new ArrayList<MessageToSchool>();
        try {
            String selectQuery = "SELECT * FROM "
                    + TABLE_MESSAGES_TO_SCHOOL + " where "
                    + KEY_BOARD_ID + "=?"
                    + " and " + KEY_PARENT_ID + "=?" + " and "
                    + KEY_STUDENT_ID + "=?" + " and "
                    + KEY_TYPE + "=?"
                    + " order by " + KEY_DATE + " DESC";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()),
                    String.valueOf(session.getStudentId()),
                    String.valueOf(notificationType)});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    MessageToSchool notification = new MessageToSchool();
                    notification.setParentQueryId(cursor
                            .getString(cursor
                                    .getColumnIndex(KEY_PARENT_QUERY_ID)));
                    notification.setDate(cursor.getString(cursor
                            .getColumnIndex(KEY_DATE)));
                    notification.setSubject(cursor.getString(cursor
                            .getColumnIndex(KEY_SUBJECT)));
                    notification.setMessageFor(cursor.getString(cursor
                            .getColumnIndex(KEY_MESSAGE_FOR)));
                    notification.setDescription(cursor.getString(cursor
                            .getColumnIndex(KEY_DESCRIPTION)));
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type so Gson can
                    // build Attachment objects instead of plain maps.
                    Type type = new TypeToken<Collection<Attachment>>() {
                    }.getType();

                    notification.setAttachment((ArrayList) gson.fromJson(cursor.getString(cursor
                            .getColumnIndex(KEY_ATTACHMENT)), type));
                    notification.setRepliedBy(cursor.getString(cursor
                            .getColumnIndex(KEY_REPLIED_BY)));
                    notification.setRepliedOn(cursor.getString(cursor
                            .getColumnIndex(KEY_REPLIED_ON)));
                    notification.setRepliedSubject(cursor.getString(cursor
                            .getColumnIndex(KEY_REPLIED_SUBJECT)));
                    notification
                            .setRepliedDescription(cursor
                                    .getString(cursor
                                            .getColumnIndex(KEY_REPLIED_DESCRIPTION)));
                    // The same Attachment type is used for both attachment columns because both
                    // are written from attachment lists in saveMessagesToSchool.
                    notification
                            .setRepliedAttachment((ArrayList) gson.fromJson(cursor
                                    .getString(cursor
                                            .getColumnIndex(KEY_REPLIED_ATTACHMENT)),
                                    type));
                    notification.setAttachmentPath(cursor.getString(cursor
                            .getColumnIndex(KEY_ATTACHMENT_PATH)));
                    notification.setToken(cursor.getString(cursor
                            .getColumnIndex(KEY_TOKEN)));
                    notification.setType(cursor.getString(cursor
                            .getColumnIndex(KEY_TYPE)));

                    notifications.add(notification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return notifications;
    }

    /**
     * Looks up one message by ParentQueryId within the current student's scope. When none is
     * found, a new MessageToSchool with no fields set is returned, never null.
     */
    public MessageToSchool getMessageToSchool(
            String parentQueryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        MessageToSchool notification = new MessageToSchool();
        try {
            String selectQuery = "SELECT * FROM "
                    + TABLE_MESSAGES_TO_SCHOOL + " where "
                    + KEY_BOARD_ID + "=?"
                    + " and " + KEY_PARENT_ID + "=?" + " and "
                    + KEY_STUDENT_ID + "=?" + " and "
                    + KEY_PARENT_QUERY_ID + "=?";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()),
                    String.valueOf(session.getStudentId()),
                    String.valueOf(parentQueryId)});

            // Only the first matching row is read. Extra rows with the same keys are ignored.
            if (cursor.moveToFirst()) {

                notification.setParentQueryId(cursor
                        .getString(cursor
                                .getColumnIndex(KEY_PARENT_QUERY_ID)));
                notification.setDate(cursor.getString(cursor
                        .getColumnIndex(KEY_DATE)));
                notification.setSubject(cursor.getString(cursor
                        .getColumnIndex(KEY_SUBJECT)));
                notification.setMessageFor(cursor.getString(cursor
                        .getColumnIndex(KEY_MESSAGE_FOR)));
                notification.setDescription(cursor.getString(cursor
                        .getColumnIndex(KEY_DESCRIPTION)));
                Gson gson = new Gson();
                Type type = new TypeToken<Collection<Attachment>>() {
                }.getType();

                notification.setAttachment((ArrayList) gson.fromJson(cursor.getString(cursor
                        .getColumnIndex(KEY_ATTACHMENT)), type));
                notification.setRepliedBy(cursor.getString(cursor
                        .getColumnIndex(KEY_REPLIED_BY)));
                notification.setRepliedOn(cursor.getString(cursor
                        .getColumnIndex(KEY_REPLIED_ON)));
                notification.setRepliedSubject(cursor.getString(cursor
                        .getColumnIndex(KEY_REPLIED_SUBJECT)));
                notification
                        .setRepliedDescription(cursor
                                .getString(cursor
                                        .getColumnIndex(KEY_REPLIED_DESCRIPTION)));
                notification
                        .setRepliedAttachment((ArrayList) gson.fromJson(cursor
                                .getString(cursor
                                        .getColumnIndex(KEY_REPLIED_ATTACHMENT)),
                                type));
                notification.setAttachmentPath(cursor.getString(cursor
                        .getColumnIndex(KEY_ATTACHMENT_PATH)));
                notification.setToken(cursor.getString(cursor
                        .getColumnIndex(KEY_TOKEN)));
                notification.setType(cursor.getString(cursor
                        .getColumnIndex(KEY_TYPE)));

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return notification;
    }

    /**
     * Upserts notifications into the Messages table, keyed by NotificationId and the session ids.
     * The sync date is saved under the table name alone.
     */
    public void saveNotifications2(ArrayList<Notification> notifications,
                                   String syncDate) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            for (int i = 0; i < notifications.size(); i++) {
                Notification notification = notifications
                        .get(i);
                String[] notificationArgs = new String[]{String.valueOf(session.getBoardId()),
                        String.valueOf(session.getParentId()),
                        String.valueOf(session.getStudentId()),
                        String.valueOf(notification.getNotificationId())};

                String selectQuery = "SELECT  * FROM "
                        + TABLE_MESSAGES + " where "
                        + KEY_BOARD_ID + "=? and "
                        + KEY_PARENT_ID + "=? and "
                        + KEY_STUDENT_ID + "=? and "
                        + KEY_NOTIFICATION_ID + "=?";

                Cursor cursor = db.rawQuery(selectQuery, notificationArgs);
                // A row that already exists has all its columns replaced, including IsFavourite
                // and IsRead, with the values in the incoming object.
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put(KEY_NOTIFICATION_ID,
                            notification.getNotificationId());
                    values.put(KEY_NOTIFICATION_DETAIL_ID,
                            notification.getNotificationDetailId());
                    values.put(KEY_NOTIFICATION_TYPE,
                            notification.getNotificationType());
                    values.put(KEY_NOTIFICATION, notification.getNotification());
                    values.put(KEY_NOTIFICATION_DATE,
                            notification.getNotificationDate());
                    values.put(KEY_SENDER, notification.getSender());
                    values.put(KEY_TEACHER_NAME,
                            notification.getTeacherName());
                    values.put(KEY_STAGE_NAME, notification.getStageName());
                    values.put(KEY_CLASS_NAME, notification.getClassName());
                    values.put(KEY_SECTION_NAME,
                            notification.getSectionName());
                    values.put(KEY_ATTENDENCE_DATE,
                            notification.getAttendenceDate());
                    values.put(KEY_ATTENDENCE_TYPE,
                            notification.getAttendenceType());
                    Gson gson = new Gson();
                    values.put(KEY_ATTACHMENT,
                            gson.toJson(notification.getAttachment()));
                    values.put(KEY_ATTACHMENT_PATH,
                            notification.getAttachmentPath());
                    values.put(KEY_IS_FAVOURITE,
                            notification.getIsFavourite());
                    values.put(KEY_IS_READ, notification.getIsRead());

                    // Updating Row
                    db.update(
                            TABLE_MESSAGES,
                            values,
                            KEY_BOARD_ID + "=? and " + KEY_PARENT_ID
                                    + "=? and " + KEY_STUDENT_ID
                                    + "=? and "
                                    + KEY_NOTIFICATION_ID + "=?", notificationArgs);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(KEY_NOTIFICATION_ID,
                            notification.getNotificationId());
                    values.put(KEY_NOTIFICATION_DETAIL_ID,
                            notification.getNotificationDetailId());
                    values.put(KEY_NOTIFICATION_TYPE,
                            notification.getNotificationType());
                    values.put(KEY_NOTIFICATION, notification.getNotification());
                    values.put(KEY_NOTIFICATION_DATE,
                            notification.getNotificationDate());
                    values.put(KEY_SENDER, notification.getSender());
                    values.put(KEY_TEACHER_NAME,
                            notification.getTeacherName());
                    values.put(KEY_STAGE_NAME, notification.getStageName());
                    values.put(KEY_CLASS_NAME, notification.getClassName());
                    values.put(KEY_SECTION_NAME,
                            notification.getSectionName());
                    values.put(KEY_ATTENDENCE_DATE,
                            notification.getAttendenceDate());
                    values.put(KEY_ATTENDENCE_TYPE,
                            notification.getAttendenceType());
                    Gson gson = new Gson();
                    values.put(KEY_ATTACHMENT,
                            gson.toJson(notification.getAttachment()));
                    values.put(KEY_ATTACHMENT_PATH,
                            notification.getAttachmentPath());
                    values.put(KEY_IS_FAVOURITE,
                            notification.getIsFavourite());
                    values.put(KEY_IS_READ, notification.getIsRead());

                    // The session ids are added only for inserts, so they match the four-key
                    // lookup used above.
                    values.put(KEY_BOARD_ID, session.getBoardId());
                    values.put(KEY_PARENT_ID,
                            session.getParentId());
                    values.put(KEY_STUDENT_ID,
                            session.getStudentId());

                    // Inserting Row
                    db.insert(TABLE_MESSAGES, null, values);
                }
            }
            saveSyncDate(TABLE_MESSAGES, syncDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

    }

    /**
     * Lists all notifications for the current student, newest first. NotificationDate is sorted as
     * text, so the order depends on the stored date format. The list is empty when there are no
     * rows or reading fails.
     */
    public ArrayList<Notification> getNotifications2() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Notification> notifications = new ArrayList<Notification>();
        try {
            String selectQuery = "SELECT * FROM " + TABLE_MESSAGES
                    + " where " + KEY_BOARD_ID + "=?" + " and "
                    + KEY_PARENT_ID + "=?" + " and "
                    + KEY_STUDENT_ID + "=?"
                    + " order by " + KEY_NOTIFICATION_DATE
                    + " DESC";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()),
                    String.valueOf(session.getStudentId())});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Notification notification = new Notification();
                    notification.setNotificationId(cursor
                            .getString(cursor
                                    .getColumnIndex(KEY_NOTIFICATION_ID)));
                    notification
                            .setNotificationDetailId(cursor.getString(cursor
                                    .getColumnIndex(KEY_NOTIFICATION_DETAIL_ID)));
                    notification
                            .setNotificationType(cursor.getString(cursor
                                    .getColumnIndex(KEY_NOTIFICATION_TYPE)));
                    notification.setNotification(cursor.getString(cursor
                            .getColumnIndex(KEY_NOTIFICATION)));
                    notification.setNotificationDate(cursor.getString(cursor
                            .getColumnIndex(KEY_NOTIFICATION_DATE)));
                    notification.setSender(cursor.getString(cursor
                            .getColumnIndex(KEY_SENDER)));
                    notification.setTeacherName(cursor.getString(cursor
                            .getColumnIndex(KEY_TEACHER_NAME)));
                    notification.setStageName(cursor.getString(cursor
                            .getColumnIndex(KEY_STAGE_NAME)));
                    notification.setClassName(cursor.getString(cursor
                            .getColumnIndex(KEY_CLASS_NAME)));
                    notification.setSectionName(cursor.getString(cursor
                            .getColumnIndex(KEY_SECTION_NAME)));
                    notification.setAttendenceDate(cursor.getString(cursor
                            .getColumnIndex(KEY_ATTENDENCE_DATE)));
                    notification.setAttendenceType(cursor.getString(cursor
                            .getColumnIndex(KEY_ATTENDENCE_TYPE)));
                    // Attachments are parsed back from the JSON written by saveNotifications2. A
                    // null column yields a null list.
                    Gson gson = new Gson();
                    Type type = new TypeToken<Collection<Attachment>>() {
                    }.getType();

                    notification.setAttachment((ArrayList) gson.fromJson(cursor.getString(cursor
                            .getColumnIndex(KEY_ATTACHMENT)), type));
                    notification
                            .setAttachmentPath(cursor.getString(cursor
                                    .getColumnIndex(KEY_ATTACHMENT_PATH)));
                    notification.setIsFavourite(cursor.getString(cursor
                            .getColumnIndex(KEY_IS_FAVOURITE)));
                    notification.setIsRead(cursor.getString(cursor
                            .getColumnIndex(KEY_IS_READ)));
                    notifications.add(notification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

        return notifications;
    }

    // Replaces the events stored for the given month and year
    public void saveEventCalendars(
            ArrayList<EventCalendar> eventCalendars, String syncDate,
            String year, String month) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // This clears every event row for this student in the given month and year before the
            // loop runs. An event missing from the new list is therefore dropped, and an empty
            // list leaves the month with no events.
            db.delete(TABLE_EVENT_CALENDAR, KEY_BOARD_ID + "=? and "
                    + KEY_PARENT_ID + "=? and "
                    + KEY_STUDENT_ID + "=? and " + KEY_MONTH
                    + "=? and " + KEY_YEAR + "=?",
                    new String[]{String.valueOf(session.getBoardId()),
                            String.valueOf(session.getParentId()),
                            String.valueOf(session.getStudentId()),
                            String.valueOf(month),
                            String.valueOf(year)});
            for (int i = 0; i < eventCalendars.size(); i++) {
                EventCalendar events = eventCalendars
                        .get(i);
                String[] eventArgs = new String[]{String.valueOf(session.getBoardId()),
                        String.valueOf(session.getParentId()),
                        String.valueOf(session.getStudentId()),
                        String.valueOf(events.getEventId())};

                // Only the row count of this query is used, so the order by clause has no effect
                // on whether the code updates or inserts.
                String selectQuery = "SELECT  * FROM "
                        + TABLE_EVENT_CALENDAR + " where "
                        + KEY_BOARD_ID + "=? and "
                        + KEY_PARENT_ID + "=? and "
                        + KEY_STUDENT_ID + "=? and "
                        + KEY_EVENT_ID + "=?"
                        + " order by " + KEY_EVENT_START_DATE;

                // After the delete, this lookup can only find the same event id under a different
                // month or year. The update then moves that row to this month and year instead of
                // adding a second copy.
                Cursor cursor = db.rawQuery(selectQuery, eventArgs);
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    // The update rewrites year and month as well, which is what moves an event
                    // from another month into this one.
                    values.put(KEY_EVENT_ID, events.getEventId());
                    values.put(KEY_EVENT_START_DATE,
                            events.getEventStartDate());
                    values.put(KEY_EVENT, events.getEvent());
                    values.put(KEY_EVENT_TYPE, events.getEventType());
                    values.put(KEY_FOR_STUDENT, events.getForStudent());
                    values.put(KEY_FOR_TEACHER, events.getForTeacher());
                    values.put(KEY_YEAR, year);
                    values.put(KEY_MONTH, month);

                    // Updating Row
                    db.update(
                            TABLE_EVENT_CALENDAR,
                            values,
                            KEY_BOARD_ID + "=? and " + KEY_PARENT_ID
                                    + "=? and " + KEY_STUDENT_ID
                                    + "=? and " + KEY_EVENT_ID
                                    + "=?", eventArgs);

                } else {
                    ContentValues values = new ContentValues();
                    values.put(KEY_EVENT_ID, events.getEventId());
                    values.put(KEY_EVENT_START_DATE,
                            events.getEventStartDate());
                    values.put(KEY_EVENT, events.getEvent());
                    values.put(KEY_EVENT_TYPE, events.getEventType());
                    values.put(KEY_FOR_STUDENT, events.getForStudent());
                    values.put(KEY_FOR_TEACHER, events.getForTeacher());
                    values.put(KEY_YEAR, year);
                    values.put(KEY_MONTH, month);
                    values.put(KEY_BOARD_ID, session.getBoardId());
                    values.put(KEY_PARENT_ID,
                            session.getParentId());
                    values.put(KEY_STUDENT_ID,
                            session.getStudentId());

                    // Inserting Row
                    db.insert(TABLE_EVENT_CALENDAR, null, values);

                }
            }
            saveSyncDate(TABLE_EVENT_CALENDAR, syncDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            SQLiteDatabase.releaseMemory();
        }

    }
	
	public static final String KEY_ROWID = "id";


	public static final String KEY_TABLE_NAME = "EventCalendar";

	public static final String KEY_EVENTID = "EventId";
	public static final String KEY_EVENTSTARTDATE = "EventStartDate";
	public static final String KEY_EVENTTYPE = "EventType";
	public static final String KEY_FORSTUDENT = "ForStudent";
	public static final String KEY_FORTEACHER = "ForTeacher";

	public static final String KEY_STARTDATE = "StartDate";
	public static final String KEY_ISOPTIONRADIO = "IsOptionRadio";
	public static final String KEY_ISOPTIONCHECKBOX = "IsOptionCheckBox";
	public static final String KEY_OPTIONS = "Options";
	public static final String KEY_MAXOPTIONS = "MaxOptions";
	public static final String KEY_ADDEDON = "AddedOn";
	public static final String KEY_COUNT = "Count";
	public static final String KEY_ISANSWER = "IsAnswer";
	public static final String KEY_ISFAVOURITE = "IsFavourite";
	public static final String KEY_ATTACHMENTPATH = "AttachmentPath";
	public static final String KEY_CONSENTOPTIONS = "ConsentAnswerOptions";
	
	public static final String KEY_TABLE_NAME_CONSENT = "Consent";

	public static final String KEY_CONSENTID = "ConsentId";
	public static final String KEY_CONSENT = "Consent";
	
	public static final String KEY_TABLE_NAME_ASSIGNMENT = "Assignment";

	public static final String KEY_ASSIGNMENTID = "AssignmentId";
	public static final String KEY_GIVENDATE = "GivenDate";
	public static final String KEY_SUBMISSIONDATE = "SubmissionDate";
	public static final String KEY_ASSINGMENT = "Assignment";
	public static final String KEY_SUBJECTNAME = "SubjectName";
	public static final String KEY_STAGENAME = "StageName";
	public static final String KEY_CLASSNAME = "ClassName";
	public static final String KEY_SECTIONNAME = "SectionName";
	
	public static final String KEY_TABLE_NAME_FEESINFO = "FeesInfo";
	
	public static final String KEY_ISENABLE = "IsEnable";
	public static final String KEY_ISSINGLE = "IsSingle";
	
	public static final String KEY_TABLE_NAME_FEESPENDING = "FeesPending";

	public static final String KEY_FEESTERMID = "FeesTermId";
	public static final String KEY_FEESTERM = "FeesTerm";
	public static final String KEY_AMOUNT = "Amount";
	public static final String KEY_DUEDATE = "DueDate";
	public static final String KEY_ISPAID = "IsPaid";
	
	public static final String KEY_TABLE_NAME_FEESPAID = "FeesPaid";
	
	public static final String KEY_FEESCOLLECTIONID = "FeesCollectionId";
	public static final String KEY_RECEIPTNUMBER = "ReceiptNumber";
	public static final String KEY_PAYMENTDATE = "PaymentDate";
	public static final String KEY_PAYMENTMODE = "PaymentMode";
	
	public static final String KEY_BOARDID = "BoardId";
	public static final String KEY_PARENTID = "ParentId";
	public static final String KEY_STUDENTID = "StudentId";
	
	public static final String KEY_FEESTYPEANDAMOUNT = "FeesTypeandAmount";

	/**
	 * Returns events for the session's student in one month, ordered by EventStartDate.
	 */
	public ArrayList<EventCalendar> getCalendarEvents(String year, String month) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ArrayList<EventCalendar> arrEC = new ArrayList<EventCalendar>();
		
		try {
			
			String selectCalendarTable = "SELECT * FROM " + KEY_TABLE_NAME + " where "
					+ KEY_BOARDID + "=? and "
					+ KEY_PARENTID + "=? and "
					+ KEY_STUDENTID + "=? and Year=? and Month=? order by EventStartDate";
			
			// Year and month are bound as text and must equal the stored Year and Month values
			// exactly. A null argument binds the text "null".
			Cursor cur1 = db.rawQuery(selectCalendarTable, new String[] {
					String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
					String.valueOf(session.getStudentId()), String.valueOf(year), String.valueOf(month) });
			
			if (cur1.moveToFirst()) {
				do {
					EventCalendar iem = new EventCalendar();
					// getColumnIndex returns -1 for a missing column, and getString then throws,
					// so a table lacking any of these columns yields an empty list.
					iem.setEventId(cur1.getString(cur1.getColumnIndex(KEY_EVENTID)));
					iem.setEvent(cur1.getString(cur1.getColumnIndex(KEY_EVENT)));
					iem.setEventStartDate(cur1.getString(cur1.getColumnIndex(KEY_EVENTSTARTDATE)));
					iem.setEventType(cur1.getString(cur1.getColumnIndex(KEY_EVENTTYPE)));
					iem.setForStudent(cur1.getString(cur1.getColumnIndex(KEY_FORSTUDENT)));
					iem.setForTeacher(cur1.getString(cur1.getColumnIndex(KEY_FORTEACHER)));
					
					arrEC.add(iem);
				} while (cur1.moveToNext());
			}
			
			cur1.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
		return arrEC;		
	}	

	public FeesInfo getFeesInfo() {
		FeesInfo iem = new FeesInfo();
		SQLiteDatabase db = this.getWritableDatabase();
		try {

			String selectFeesInfoTable = "SELECT * FROM " + KEY_TABLE_NAME_FEESINFO + " where "
					+ KEY_BOARDID + "=? and "
					+ KEY_PARENTID + "=? and "
					+ KEY_STUDENTID + "=?";

			Cursor cur1 = db.rawQuery(selectFeesInfoTable, new String[] {
					String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
					String.valueOf(session.getStudentId()) });

			// Only the first matching row is read. With none, the returned FeesInfo keeps its
			// default field values.
			if (cur1.moveToFirst()) {
				iem.setIsEnable(cur1.getString(cur1.getColumnIndex(KEY_ISENABLE)));
				iem.setIsSingle(cur1.getString(cur1.getColumnIndex(KEY_ISSINGLE)));
			}
			
			cur1.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
		return iem;
	}
	
	/**
	 * Refreshes the FeesInfo flags and upserts each pending term for the session's student, then
	 * records filterDate as the FeesPending sync date. An empty list still saves the flags and the
	 * sync date.
	 */
	public void saveFeesPendingList(ArrayList<FeesPending> arrFeesPending, String filterDate, String isEnable, String isSingle) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		try {			
			// The FeesInfo flags are written in their own try, so a failure there does not stop
			// the fee entries or the sync date from being saved.
			try {				
				String selectEventCalendarsTable = "SELECT  * FROM " + KEY_TABLE_NAME_FEESINFO + " where " 
						+ KEY_BOARDID + "=? and "
						+ KEY_PARENTID + "=? and "
						+ KEY_STUDENTID + "=?";
				
				Cursor cur = db.rawQuery(selectEventCalendarsTable, new String[] {
						String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
						String.valueOf(session.getStudentId()) });
				
				// The FeesInfo row is updated when one exists for the session ids; otherwise it is
				// inserted with those ids.
				if (cur.getCount() > 0) {					
					ContentValues itemDB = new ContentValues();				
					
					itemDB.put(KEY_ISENABLE, isEnable);
					itemDB.put(KEY_ISSINGLE, isSingle);					
					
					cur.close();
					db.update(KEY_TABLE_NAME_FEESINFO, itemDB, KEY_BOARDID + "=? and "
							+ KEY_PARENTID + "=? and "
							+ KEY_STUDENTID + "=?", new String[] {
							String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
							String.valueOf(session.getStudentId()) });					
				} else {					
					ContentValues itemDB = new ContentValues();
					itemDB.put(KEY_ISENABLE, isEnable);
					itemDB.put(KEY_ISSINGLE, isSingle);
					cur.close();
					itemDB.put(KEY_BOARDID, session.getBoardId());
					itemDB.put(KEY_PARENTID, session.getParentId());
					itemDB.put(KEY_STUDENTID, session.getStudentId());
					
					db.insert(KEY_TABLE_NAME_FEESINFO, null, itemDB);					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// A failing entry aborts the remaining entries and the sync date update
			for (int i=0; i < arrFeesPending.size(); i++) {
				
				FeesPending iem = arrFeesPending.get(i);
								
				String selectEventCalendarTable = "SELECT  * FROM " + KEY_TABLE_NAME_FEESPENDING + " where " 
						+ KEY_BOARDID + "=? and "
						+ KEY_PARENTID + "=? and "
						+ KEY_STUDENTID + "=? and "
						+ KEY_FEESTERMID + "=?";
				
				Cursor cur = db.rawQuery(selectEventCalendarTable, new String[] {
						String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
						String.valueOf(session.getStudentId()), String.valueOf(iem.getFeesTermId()) });
				
				// This is an update-or-insert keyed on the session ids plus FeesTermId. The update
				// leaves FeesTypeandAmount as it was, so a breakdown saved by saveFeesPending
				// survives a list refresh.
				if (cur.getCount() > 0) {					
					ContentValues itemDB = new ContentValues();
					itemDB.put(KEY_FEESTERM, iem.getFeesTerm());
					itemDB.put(KEY_AMOUNT, iem.getAmount());
					itemDB.put(KEY_DUEDATE, iem.getDueDate());
					itemDB.put(KEY_ISPAID, iem.getIsPaid());
					
					cur.close();
					db.update(KEY_TABLE_NAME_FEESPENDING, itemDB,
							KEY_FEESTERMID + "=? and "
							+ KEY_BOARDID + "=? and "
							+ KEY_PARENTID + "=? and "
							+ KEY_STUDENTID + "=?", new String[] {
							String.valueOf(iem.getFeesTermId()), String.valueOf(session.getBoardId()),
							String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()) });					
				} else {
					ContentValues itemDB = new ContentValues();
					cur.close();
					itemDB.put(KEY_FEESTERMID, iem.getFeesTermId());
					itemDB.put(KEY_FEESTERM, iem.getFeesTerm());
					itemDB.put(KEY_AMOUNT, iem.getAmount());
					itemDB.put(KEY_DUEDATE, iem.getDueDate());
					itemDB.put(KEY_ISPAID, iem.getIsPaid());
					itemDB.put(KEY_BOARDID, session.getBoardId());
					itemDB.put(KEY_PARENTID, session.getParentId());
					itemDB.put(KEY_STUDENTID, session.getStudentId());
					
					db.insert(KEY_TABLE_NAME_FEESPENDING, null, itemDB);					
				}
			}			
			
			// This is reached only when every entry was written, so a failed sync does not record
			// filterDate.
			saveSyncDate(KEY_TABLE_NAME_FEESPENDING, filterDate);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}	
	}
	
	public void saveFeesPending(FeesPending iem) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		try {
			
			String selectEventCalendarTable = "SELECT * FROM " + KEY_TABLE_NAME_FEESPENDING + " where " 
					+ KEY_FEESTERMID + "=? and "
					+ KEY_BOARDID + "=? and "
					+ KEY_PARENTID + "=? and "
					+ KEY_STUDENTID + "=?";
			
			Cursor cur = db.rawQuery(selectEventCalendarTable, new String[] {
					String.valueOf(iem.getFeesTermId()), String.valueOf(session.getBoardId()),
					String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()) });
			
			// The update path rewrites only FeesTerm, DueDate and the JSON breakdown, so Amount
			// and IsPaid keep whatever the table already holds. A new row gets every field.
			if (cur.getCount() > 0) {					
				ContentValues itemDB = new ContentValues();
				
				itemDB.put(KEY_FEESTERM, iem.getFeesTerm());
				itemDB.put(KEY_DUEDATE, iem.getDueDate());
				// The breakdown is stored as Gson JSON text and parsed back in getFeesPending.
				itemDB.put(KEY_FEESTYPEANDAMOUNT, new com.google.gson.Gson().toJson(iem.getFeesTypeandAmount()));
				
				db.update(KEY_TABLE_NAME_FEESPENDING, itemDB, KEY_FEESTERMID + "=? and "
						+ KEY_BOARDID + "=? and "
						+ KEY_PARENTID + "=? and "
						+ KEY_STUDENTID + "=?", new String[] {
						String.valueOf(iem.getFeesTermId()), String.valueOf(session.getBoardId()),
						String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()) });
			} else {
				ContentValues itemDB = new ContentValues();
				itemDB.put(KEY_FEESTERMID, iem.getFeesTermId());
				itemDB.put(KEY_FEESTERM, iem.getFeesTerm());
				itemDB.put(KEY_AMOUNT, iem.getAmount());
				itemDB.put(KEY_DUEDATE, iem.getDueDate());				
				itemDB.put(KEY_ISPAID, iem.getIsPaid());
				itemDB.put(KEY_BOARDID, session.getBoardId());
				itemDB.put(KEY_PARENTID, session.getParentId());
				itemDB.put(KEY_STUDENTID, session.getStudentId());
				itemDB.put(KEY_FEESTYPEANDAMOUNT, new com.google.gson.Gson().toJson(iem.getFeesTypeandAmount()));
				
				db.insert(KEY_TABLE_NAME_FEESPENDING, null, itemDB);					
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
	}

	public ArrayList<FeesPending> getPendingFees() {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<FeesPending> arrFeesPending = new ArrayList<FeesPending>();

		try {

			// IsPaid is compared with the literal text 'false', so only rows whose flag was stored
			// in exactly that lowercase form are listed. Amount > 0 drops zero-amount terms. With
			// NUMERIC affinity FeesTermId sorts by value, e.g. 9 before 10.
			String selectFonfirmedTable = "SELECT * FROM "
					+ KEY_TABLE_NAME_FEESPENDING + " where " + KEY_BOARDID
					+ "=? and " + KEY_PARENTID
					+ "=? and " + KEY_STUDENTID
					+ "=? and " + KEY_ISPAID
					+ "=" + "'false'" + " and " + KEY_AMOUNT + " > 0" + " order by "
					+ KEY_FEESTERMID + " ASC";

			Cursor cur1 = db.rawQuery(selectFonfirmedTable, new String[] {
					String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
					String.valueOf(session.getStudentId()) });

			if (cur1.moveToFirst()) {
				do {
					FeesPending iem = new FeesPending();

					iem.setFeesTermId(cur1.getString(cur1.getColumnIndex(KEY_FEESTERMID)));
					iem.setFeesTerm(cur1.getString(cur1.getColumnIndex(KEY_FEESTERM)));
					iem.setAmount(cur1.getString(cur1.getColumnIndex(KEY_AMOUNT)));
					iem.setDueDate(cur1.getString(cur1.getColumnIndex(KEY_DUEDATE)));
					iem.setIsPaid(cur1.getString(cur1.getColumnIndex(KEY_ISPAID)));

					arrFeesPending.add(iem);
				} while (cur1.moveToNext());
			}

			cur1.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}

		return arrFeesPending;
	}	
	
	public FeesPending getFeesPending(String feesTermId) {
		FeesPending iem = new FeesPending();
		SQLiteDatabase db = this.getWritableDatabase();
		try {

			String selectNewsTable = "SELECT * FROM " + KEY_TABLE_NAME_FEESPENDING + " where "
					+ KEY_FEESTERMID + "=? and "
					+ KEY_BOARDID + "=? and "
					+ KEY_PARENTID + "=? and "
					+ KEY_STUDENTID + "=?";

			Cursor cur1 = db.rawQuery(selectNewsTable, new String[] {
					String.valueOf(feesTermId), String.valueOf(session.getBoardId()),
					String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()) });

			// With no matching row, a blank FeesPending is returned rather than null.
			if (cur1.moveToFirst()) {
				iem.setFeesTermId(cur1.getString(cur1.getColumnIndex(KEY_FEESTERMID)));
				iem.setFeesTerm(cur1.getString(cur1.getColumnIndex(KEY_FEESTERM)));
				iem.setAmount(cur1.getString(cur1.getColumnIndex(KEY_AMOUNT)));
				iem.setDueDate(cur1.getString(cur1.getColumnIndex(KEY_DUEDATE)));
				iem.setIsPaid(cur1.getString(cur1.getColumnIndex(KEY_ISPAID)));
				
				com.google.gson.Gson parser = new com.google.gson.Gson();
				Type type = new com.google.gson.reflect.TypeToken<Collection<FeesTypeandAmount>>() {}.getType();
				// Gson returns null for a null column value, which leaves the breakdown null. Gson
				// builds an ArrayList for a Collection type, and that is what lets the cast
				// succeed.
				iem.setFeesTypeandAmount((ArrayList<FeesTypeandAmount>)parser.fromJson(cur1.getString(cur1.getColumnIndex(KEY_FEESTYPEANDAMOUNT)), type));
			}
			
			cur1.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
		return iem;
	}
	
	/**
	 * Upserts each paid entry for the session's student, then records filterDate as the FeesPaid
	 * sync date. An empty list still records the date.
	 */
	public void saveFeesPaidList(ArrayList<FeesPaid> arrFeesPaid, String filterDate) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		try {
			
			// A failing entry aborts the remaining entries and the sync date update
			for (int i=0; i < arrFeesPaid.size(); i++) {
				
				FeesPaid iem = arrFeesPaid.get(i);
								
				String selectEventCalendarTable = "SELECT * FROM " + KEY_TABLE_NAME_FEESPAID + " where " 
						+ KEY_BOARDID + "=? and "
						+ KEY_PARENTID + "=? and "
						+ KEY_STUDENTID + "=? and "
						+ KEY_FEESCOLLECTIONID + "=?";
				
				Cursor cur = db.rawQuery(selectEventCalendarTable, new String[] {
						String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
						String.valueOf(session.getStudentId()), String.valueOf(iem.getFeesCollectionId()) });
				
				// This is an update-or-insert keyed on the session ids plus FeesCollectionId. The
				// update leaves FeesTypeandAmount as it was, so a breakdown saved by saveFeesPaid
				// survives a list refresh.
				if (cur.getCount() > 0) {					
					ContentValues itemDB = new ContentValues();
					itemDB.put(KEY_RECEIPTNUMBER, iem.getReceiptNumber());
					itemDB.put(KEY_FEESTERM, iem.getFeesTerm());
					itemDB.put(KEY_AMOUNT, iem.getAmount());
					itemDB.put(KEY_PAYMENTDATE, iem.getPaymentDate());
					itemDB.put(KEY_PAYMENTMODE, iem.getPaymentMode());
					
					db.update(KEY_TABLE_NAME_FEESPAID, itemDB, 
							KEY_FEESCOLLECTIONID + "=? and "
							+ KEY_BOARDID + "=? and "
							+ KEY_PARENTID + "=? and "
							+ KEY_STUDENTID + "=?", new String[] {
							String.valueOf(iem.getFeesCollectionId()), String.valueOf(session.getBoardId()),
							String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()) });					
				} else {
					ContentValues itemDB = new ContentValues();						
					itemDB.put(KEY_FEESCOLLECTIONID, iem.getFeesCollectionId());
					itemDB.put(KEY_RECEIPTNUMBER, iem.getReceiptNumber());
					itemDB.put(KEY_FEESTERM, iem.getFeesTerm());
					itemDB.put(KEY_AMOUNT, iem.getAmount());
					itemDB.put(KEY_PAYMENTDATE, iem.getPaymentDate());
					itemDB.put(KEY_PAYMENTMODE, iem.getPaymentMode());
					itemDB.put(KEY_BOARDID, session.getBoardId());
					itemDB.put(KEY_PARENTID, session.getParentId());
					itemDB.put(KEY_STUDENTID, session.getStudentId());
					
					db.insert(KEY_TABLE_NAME_FEESPAID, null, itemDB);					
				}
			}			
			
			// This is reached only when every entry was written, so a failed sync does not record
			// filterDate.
			saveSyncDate(KEY_TABLE_NAME_FEESPAID, filterDate);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
	}
	
	public void saveFeesPaid(FeesPaid iem) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		try {
			
			String selectEventCalendarTable = "SELECT * FROM " + KEY_TABLE_NAME_FEESPAID + " where " 
					+ KEY_FEESCOLLECTIONID + "=? and "
					+ KEY_BOARDID + "=? and "
					+ KEY_PARENTID + "=? and "
					+ KEY_STUDENTID + "=?";
			
			Cursor cur = db.rawQuery(selectEventCalendarTable, new String[] {
					String.valueOf(iem.getFeesCollectionId()), String.valueOf(session.getBoardId()),
					String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()) });
			
			// The update path rewrites only ReceiptNumber, PaymentDate and the JSON breakdown.
			// Term, amount and payment mode keep their stored values.
			if (cur.getCount() > 0) {					
				ContentValues itemDB = new ContentValues();						
				itemDB.put(KEY_RECEIPTNUMBER, iem.getReceiptNumber());					
				itemDB.put(KEY_PAYMENTDATE, iem.getPaymentDate());
				// The breakdown is stored as Gson JSON text and parsed back in getFeesPaid.
				itemDB.put(KEY_FEESTYPEANDAMOUNT, new com.google.gson.Gson().toJson(iem.getFeesTypeandAmount()));
				
				db.update(KEY_TABLE_NAME_FEESPAID, itemDB, 
						KEY_FEESCOLLECTIONID + "=? and "
						+ KEY_BOARDID + "=? and "
						+ KEY_PARENTID + "=? and "
						+ KEY_STUDENTID + "=?", new String[] {
						String.valueOf(iem.getFeesCollectionId()), String.valueOf(session.getBoardId()),
						String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()) });					
			} else {
				ContentValues itemDB = new ContentValues();						
				itemDB.put(KEY_FEESCOLLECTIONID, iem.getFeesCollectionId());
				itemDB.put(KEY_RECEIPTNUMBER, iem.getReceiptNumber());
				itemDB.put(KEY_FEESTERM, iem.getFeesTerm());
				itemDB.put(KEY_AMOUNT, iem.getAmount());
				itemDB.put(KEY_PAYMENTDATE, iem.getPaymentDate());
				itemDB.put(KEY_PAYMENTMODE, iem.getPaymentMode());
				itemDB.put(KEY_BOARDID, session.getBoardId());
				itemDB.put(KEY_PARENTID, session.getParentId());
				itemDB.put(KEY_STUDENTID, session.getStudentId());
				itemDB.put(KEY_FEESTYPEANDAMOUNT, new com.google.gson.Gson().toJson(iem.getFeesTypeandAmount()));
				
				db.insert(KEY_TABLE_NAME_FEESPAID, null, itemDB);					
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
	}

	public ArrayList<FeesPaid> getPaidFees() {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<FeesPaid> arrFeesPaid = new ArrayList<FeesPaid>();

		try {

			// Highest FeesCollectionId first. Numeric-looking ids sort by value rather than as
			// text.
			String selectFonfirmedTable = "SELECT * FROM "
					+ KEY_TABLE_NAME_FEESPAID + " where " + KEY_BOARDID
					+ "=? and " + KEY_PARENTID
					+ "=? and " + KEY_STUDENTID
					+ "=? "
					+ " order by "
					+ KEY_FEESCOLLECTIONID + " DESC";

			Cursor cur1 = db.rawQuery(selectFonfirmedTable, new String[] {
					String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
					String.valueOf(session.getStudentId()) });

			if (cur1.moveToFirst()) {
				do {
					FeesPaid iem = new FeesPaid();

					iem.setFeesCollectionId(cur1.getString(cur1.getColumnIndex(KEY_FEESCOLLECTIONID)));
					iem.setReceiptNumber(cur1.getString(cur1.getColumnIndex(KEY_RECEIPTNUMBER)));
					iem.setFeesTerm(cur1.getString(cur1.getColumnIndex(KEY_FEESTERM)));
					iem.setAmount(cur1.getString(cur1.getColumnIndex(KEY_AMOUNT)));
					iem.setPaymentDate(cur1.getString(cur1.getColumnIndex(KEY_PAYMENTDATE)));
					iem.setPaymentMode(cur1.getString(cur1.getColumnIndex(KEY_PAYMENTMODE)));

					arrFeesPaid.add(iem);
				} while (cur1.moveToNext());
			}

			cur1.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}

		return arrFeesPaid;
	}
	
	public FeesPaid getFeesPaid(String feesPaidId) {
		FeesPaid iem = new FeesPaid();
		SQLiteDatabase db = this.getWritableDatabase();
		try {

			String selectNewsTable = "SELECT * FROM " + KEY_TABLE_NAME_FEESPAID + " where "
					+ KEY_FEESCOLLECTIONID + "=? and "
					+ KEY_BOARDID + "=? and "
					+ KEY_PARENTID + "=? and "
					+ KEY_STUDENTID + "=?";

			Cursor cur1 = db.rawQuery(selectNewsTable, new String[] {
					String.valueOf(feesPaidId), String.valueOf(session.getBoardId()),
					String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()) });

			// With no matching row, a blank FeesPaid is returned rather than null.
			if (cur1.moveToFirst()) {
				iem.setFeesCollectionId(cur1.getString(cur1.getColumnIndex(KEY_FEESCOLLECTIONID)));
				iem.setReceiptNumber(cur1.getString(cur1.getColumnIndex(KEY_RECEIPTNUMBER)));
				iem.setFeesTerm(cur1.getString(cur1.getColumnIndex(KEY_FEESTERM)));
				iem.setAmount(cur1.getString(cur1.getColumnIndex(KEY_AMOUNT)));
				iem.setPaymentDate(cur1.getString(cur1.getColumnIndex(KEY_PAYMENTDATE)));
				iem.setPaymentMode(cur1.getString(cur1.getColumnIndex(KEY_PAYMENTMODE)));
				
				com.google.gson.Gson parser = new com.google.gson.Gson();
				Type type = new com.google.gson.reflect.TypeToken<Collection<FeesTypeandAmount>>() {}.getType();
				// Gson returns null for a null column value, which leaves the breakdown null. Gson
				// builds an ArrayList for a Collection type, and that is what lets the cast
				// succeed.
				iem.setFeesTypeandAmount((ArrayList<FeesTypeandAmount>)parser.fromJson(cur1.getString(cur1.getColumnIndex(KEY_FEESTYPEANDAMOUNT)), type));
			}
			
			cur1.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}
		return iem;
	}
	
	public ArrayList<Assignment> getAssignments(String filterDate) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ArrayList<Assignment> arrAssignment = new ArrayList<Assignment>();
		
		try {			
			// Rows are scoped by board and parent only, so assignments for every student under the
			// parent are included. SubmissionDate must equal filterDate exactly as text.
			String selectAssignmentsTable = "SELECT * FROM " + KEY_TABLE_NAME_ASSIGNMENT + " where " 
					+ KEY_BOARDID + "=? and "
					+ KEY_PARENTID + "=? and "					
					+ KEY_SUBMISSIONDATE + "=? order by " + KEY_ADDEDON + " DESC";
			
			Cursor cur1 = db.rawQuery(selectAssignmentsTable, new String[] {
					String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
					String.valueOf(filterDate) });
			
			if (cur1.moveToFirst()) {
				do {
					Assignment iem = new Assignment();
					
					iem.setAssignmentId(cur1.getString(cur1.getColumnIndex(KEY_ASSIGNMENTID)));
					iem.setGivenDate(cur1.getString(cur1.getColumnIndex(KEY_GIVENDATE)));
					iem.setSubmissionDate(cur1.getString(cur1.getColumnIndex(KEY_SUBMISSIONDATE)));
					iem.setAssignment(cur1.getString(cur1.getColumnIndex(KEY_ASSINGMENT)));
					iem.setSubjectName(cur1.getString(cur1.getColumnIndex(KEY_SUBJECTNAME)));
					iem.setAddedOn(cur1.getString(cur1.getColumnIndex(KEY_ADDEDON)));

					iem.setStageName(cur1.getString(cur1.getColumnIndex(KEY_STAGENAME)));
					iem.setClassName(cur1.getString(cur1.getColumnIndex(KEY_CLASSNAME)));
					iem.setSectionName(cur1.getString(cur1.getColumnIndex(KEY_SECTIONNAME)));					
					iem.setSender(cur1.getString(cur1.getColumnIndex(KEY_SENDER)));
					
					com.google.gson.Gson parser = new com.google.gson.Gson();
					Type type = new com.google.gson.reflect.TypeToken<Collection<Attachment>>() {}.getType();
					// A null Attachment column parses to a null list.
					iem.setAttachment((ArrayList<Attachment>)parser.fromJson(cur1.getString(cur1.getColumnIndex(KEY_ATTACHMENT)), type));					
					iem.setAttachmentPath(cur1.getString(cur1.getColumnIndex(KEY_ATTACHMENTPATH)));
					iem.setIsFavourite(cur1.getString(cur1.getColumnIndex(KEY_ISFAVOURITE)));
					
					arrAssignment.add(iem);
				} while (cur1.moveToNext());
			}
			
			cur1.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}	
		return arrAssignment;		
	}
	
	public ArrayList<Consent> getConsents(String filterDate) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ArrayList<Consent> arrConsent = new ArrayList<Consent>();
		
		try {			
			// Rows are scoped by board and parent only. Only consents whose StartDate equals
			// filterDate exactly are returned.
			String selectConsentTable = "SELECT * FROM " + KEY_TABLE_NAME_CONSENT + " where " 
					+ KEY_BOARDID + "=? and "
					+ KEY_PARENTID + "=? and "					
					+ KEY_STARTDATE + "=? order by " + KEY_ADDEDON + " DESC";
			
			Cursor cur1 = db.rawQuery(selectConsentTable, new String[] {
					String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
					String.valueOf(filterDate) });
			
			if (cur1.moveToFirst()) {
				do {
					Consent iem = new Consent();
					iem.setConsentId(cur1.getString(cur1.getColumnIndex(KEY_CONSENTID)));
					iem.setConsent(cur1.getString(cur1.getColumnIndex(KEY_CONSENT)));
					iem.setIsOptionRadio(cur1.getString(cur1.getColumnIndex(KEY_ISOPTIONRADIO)));
					iem.setIsOptionCheckBox(cur1.getString(cur1.getColumnIndex(KEY_ISOPTIONCHECKBOX)));
					
					com.google.gson.Gson parser = new com.google.gson.Gson();
					Type type = new com.google.gson.reflect.TypeToken<Collection<Options>>() {}.getType();
					iem.setOptions((ArrayList<Options>)parser.fromJson(cur1.getString(cur1.getColumnIndex(KEY_OPTIONS)), type));
					
					iem.setMaxOptions(cur1.getString(cur1.getColumnIndex(KEY_MAXOPTIONS)));
					iem.setStartDate(cur1.getString(cur1.getColumnIndex(KEY_STARTDATE)));
					iem.setEndDate(cur1.getString(cur1.getColumnIndex("EndDate")));
					iem.setAddedOn(cur1.getString(cur1.getColumnIndex(KEY_ADDEDON)));
					iem.setCount(cur1.getString(cur1.getColumnIndex(KEY_COUNT)));
					// parseBoolean is true only for "true" in any letter case. Null or any other
					// text gives false.
					iem.setIsAnswer(Boolean.parseBoolean(cur1.getString(cur1.getColumnIndex(KEY_ISANSWER))));
					
					// The answer options reuse the Options type token built above.
					iem.setConsentAnswerOptions((ArrayList<Options>)parser.fromJson(cur1.getString(cur1.getColumnIndex(KEY_CONSENTOPTIONS)), type));					
					
					iem.setSender(cur1.getString(cur1.getColumnIndex(KEY_SENDER)));
					
					Type type1 = new com.google.gson.reflect.TypeToken<Collection<Attachment>>() {}.getType();
					iem.setAttachment((ArrayList<Attachment>)parser.fromJson(cur1.getString(cur1.getColumnIndex(KEY_ATTACHMENT)), type1));					
					iem.setAttachmentPath(cur1.getString(cur1.getColumnIndex(KEY_ATTACHMENTPATH)));
					iem.setIsFavourite(cur1.getString(cur1.getColumnIndex(KEY_ISFAVOURITE)));
					
					arrConsent.add(iem);
				} while (cur1.moveToNext());
			}
			
			cur1.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}	
		return arrConsent;		
	}
	
	public ArrayList<FeesPending> getPendingFeesByDueDate(String endDate) {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<FeesPending> arrFeesPending = new ArrayList<FeesPending>();

		try {

			// Matches DueDate exactly. Like getPendingFees, it keeps only rows with IsPaid stored
			// as 'false' and a positive amount, but it is not narrowed to the session's student.
			String selectFonfirmedTable = "SELECT * FROM "
					+ KEY_TABLE_NAME_FEESPENDING + " where " + KEY_BOARDID
					+ "=? and " + KEY_PARENTID
					+ "=? and "					
					+ KEY_DUEDATE + "=? and " + KEY_ISPAID
					+ "=" + "'false'" + " and " + KEY_AMOUNT + " > 0" + " order by "
					+ KEY_FEESTERMID + " ASC";

			Cursor cur1 = db.rawQuery(selectFonfirmedTable, new String[] {
					String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
					String.valueOf(endDate) });

			if (cur1.moveToFirst()) {
				do {
					FeesPending iem = new FeesPending();

					iem.setFeesTermId(cur1.getString(cur1.getColumnIndex(KEY_FEESTERMID)));
					iem.setFeesTerm(cur1.getString(cur1.getColumnIndex(KEY_FEESTERM)));
					iem.setAmount(cur1.getString(cur1.getColumnIndex(KEY_AMOUNT)));
					iem.setDueDate(cur1.getString(cur1.getColumnIndex(KEY_DUEDATE)));
					iem.setIsPaid(cur1.getString(cur1.getColumnIndex(KEY_ISPAID)));

					arrFeesPending.add(iem);
				} while (cur1.moveToNext());
			}

			cur1.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			SQLiteDatabase.releaseMemory();
		}

		return arrFeesPending;
	}

}
