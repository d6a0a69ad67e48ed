package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.telvifen.parent.model.Menu;
import com.telvifen.parent.model.Notification;
import com.telvifen.parent.model.SchoolDetail;
import com.telvifen.parent.model.SchoolInformation;
import com.telvifen.parent.model.Student;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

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
     * use the same absolute path, so any change to that path must be made in both places.
     */
    public void copyDatabaseIfMissing() {
        File dbFile = new File("/data/data/com.brightpath.maplegroveacademy.parent/databases/" + ApiConstants.databaseFileName);
        if (dbFile.exists())
            Log.i("DB....", "database available....");
        else {
            // Creating Database
            this.getWritableDatabase();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                e.printStackTrace();
                // The IOException is turned into an unchecked Error, so a failed copy is not
                // recovered here and goes on to the caller.
                throw new Error("Error copying database");
            }
            Log.i("DB..", "database created.....");
        }
    }

    private void copyDatabaseFromAssets() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = context.getAssets().open(ApiConstants.databaseFileName);

// Path to the just created empty db
        String outFileName = "/data/data/com.brightpath.maplegroveacademy.parent/databases/" + ApiConstants.databaseFileName;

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
            /** Clear all students and the current student's menus */
            String[] sessionArgs = new String[]{String.valueOf(session.getBoardId()),
                    String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())};
            // Student rows are cleared for every session, but menu rows only for the session's own
            // board, parent and student. Menus of the other students in the list are inserted
            // again on top of any rows they already have.
            mDatabase.delete("Student", null, null);
            mDatabase.delete("SideMenu", "BoardId=? and ParentId=? and StudentId=?", sessionArgs);
            mDatabase.delete("SubMenu", "BoardId=? and ParentId=? and StudentId=?", sessionArgs);
            mDatabase.delete("OtherMenu", "BoardId=? and ParentId=? and StudentId=?", sessionArgs);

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
            // DISTINCT collapses the repeated names that saveStudents can leave for students other
            // than the session one. Only rows whose Show value is '1' are listed. The arguments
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

}
