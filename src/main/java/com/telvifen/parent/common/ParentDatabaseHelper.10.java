package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.telvifen.parent.model.Attachment;
import com.telvifen.parent.model.Attendance;
import com.telvifen.parent.model.AttendanceMonth;
import com.telvifen.parent.model.EventCalendar;
import com.telvifen.parent.model.Holiday;
import com.telvifen.parent.model.MessageToSchool;
import com.telvifen.parent.model.Notification;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class ParentDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLite gives columns declared as string NUMERIC affinity. Text that looks like a number,
     * such as "0012", is therefore stored as the integer 12.
     */
    public String createFeesInfoTable = "create table IF NOT EXISTS FeesInfo (id integer primary key autoincrement NOT NULL, IsEnable string, IsSingle string, BoardId string, ParentId string, StudentId string)";
    /**
     * FeesTerm is declared double, so it gets REAL affinity, while Amount here is a string column.
     */
    public String createFeesPaidTable = "create table IF NOT EXISTS FeesPaid ( id integer primary key autoincrement NOT NULL, FeesCollectionId string, ReceiptNumber string, FeesTerm double, Amount string, PaymentDate string,PaymentMode string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";
    /**
     * In this table Amount is the double column and FeesTerm is text, the reverse of FeesPaid.
     */
    public String createFeesPendingTable = "create table IF NOT EXISTS FeesPending ( id integer primary key autoincrement NOT NULL, FeesTermId string, FeesTerm string, Amount double, DueDate string, IsPaid string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";
    private final Context context;
    /**
     * Every query and insert below scopes rows by the board, parent and student ids read from this
     * session. It must be set before any of these methods is called.
     */
    SessionManager session;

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
     * This column is filled from the dates list on save and parsed back as Attendance on read.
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
            for (int i = 0; i < days.getDeletedHolidays().size(); i++) {
                Holiday holiday = (Holiday) days.getDeletedHolidays()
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
            for (int i = 0; i < days.getHolidays()
                    .size(); i++) {
                Holiday holiday = (Holiday) days.getHolidays()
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
                    values.put(KEY_HOLIDAY, holiday.getHolidayName());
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
                    values.put(KEY_HOLIDAY, holiday.getHolidayName());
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
                        gson.toJson(days.getRecords()));
                // Dates and Deleted are both written from the dates list
                values.put(KEY_DATES,
                        gson.toJson(days.getDates()));
                values.put(KEY_DELETED,
                        gson.toJson(days.getDates()));
                values.put(KEY_YEAR_WORKING_DAYS,
                        days.getYearWorkingDays());
                values.put(KEY_YEAR_PRESENT_DAYS,
                        days.getYearPresentDays());
                values.put(KEY_YEAR_ABSENT_DAYS,
                        days.getYearAbsentDays());
                values.put(KEY_YEAR_LATE_DAYS, days.getYearLateDays());
                values.put(KEY_YEAR_LEAVE_DAYS,
                        days.getYearLeaveDays());
                // days.getTotal() is dereferenced here. A null total throws inside the try, so
                // this row is not written and the sync date is not saved.
                values.put(KEY_TOTAL_WOTKING_DAYS, days.getTotal()
                        .getWorkingDays());
                values.put(KEY_TOTAL_PRESENT_DAYS, days.getTotal()
                        .getPresentDays());
                values.put(KEY_TOTAL_ABSENT_DAYS, days.getTotal()
                        .getAbsentDays());
                values.put(KEY_TOTAL_LATE_DAYS, days.getTotal()
                        .getLateDays());
                values.put(KEY_TOTAL_LEAVE_DAYS, days.getTotal()
                        .getLeaveDays());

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
                        gson.toJson(days.getRecords()));
                values.put(KEY_DATES,
                        gson.toJson(days.getDates()));
                values.put(KEY_DELETED,
                        gson.toJson(days.getDates()));
                values.put(KEY_YEAR_WORKING_DAYS,
                        days.getYearWorkingDays());
                values.put(KEY_YEAR_PRESENT_DAYS,
                        days.getYearPresentDays());
                values.put(KEY_YEAR_ABSENT_DAYS,
                        days.getYearAbsentDays());
                values.put(KEY_YEAR_LATE_DAYS, days.getYearLateDays());
                values.put(KEY_YEAR_LEAVE_DAYS,
                        days.getYearLeaveDays());
                values.put(KEY_TOTAL_WOTKING_DAYS, days.getTotal()
                        .getWorkingDays());
                values.put(KEY_TOTAL_PRESENT_DAYS, days.getTotal()
                        .getPresentDays());
                values.put(KEY_TOTAL_ABSENT_DAYS, days.getTotal()
                        .getAbsentDays());
                values.put(KEY_TOTAL_LATE_DAYS, days.getTotal()
                        .getLateDays());
                values.put(KEY_TOTAL_LEAVE_DAYS, days.getTotal()
                        .getLeaveDays());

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
                days.setRecords((ArrayList) gson.fromJson(cursor
                        .getString(cursor.getColumnIndex(KEY_RECORDS)),
                        type));
                days.setDates((ArrayList) gson.fromJson(cursor.getString(cursor
                        .getColumnIndex(KEY_DATES)), type));
                days.setDeleted((ArrayList) gson.fromJson(cursor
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
                days.getTotal()
                        .setWorkingDays(cursor
                                .getString(cursor
                                        .getColumnIndex(KEY_TOTAL_WOTKING_DAYS)));
                days.getTotal()
                        .setPresentDays(cursor
                                .getString(cursor
                                        .getColumnIndex(KEY_TOTAL_PRESENT_DAYS)));
                days.getTotal()
                        .setAbsentDays(cursor
                                .getString(cursor
                                        .getColumnIndex(KEY_TOTAL_ABSENT_DAYS)));
                days.getTotal()
                        .setLateDays(cursor
                                .getString(cursor
                                        .getColumnIndex(KEY_TOTAL_LATE_DAYS)));
                days.getTotal()
                        .setLeaveDays(cursor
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
                            gson.toJson(notification.getAttachments()));
                    values.put(KEY_REPLIED_BY,
                            notification.getRepliedBy());
                    values.put(KEY_REPLIED_ON,
                            notification.getRepliedOn());
                    values.put(KEY_REPLIED_SUBJECT,
                            notification.getRepliedSubject());
                    values.put(KEY_REPLIED_DESCRIPTION,
                            notification.getRepliedDescription());
                    values.put(KEY_REPLIED_ATTACHMENT,
                            gson.toJson(notification.getRepliedAttachments()));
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
                            gson.toJson(notification.getAttachments()));
                    values.put(KEY_REPLIED_BY,
                            notification.getRepliedBy());
                    values.put(KEY_REPLIED_ON,
                            notification.getRepliedOn());
                    values.put(KEY_REPLIED_SUBJECT,
                            notification.getRepliedSubject());
                    values.put(KEY_REPLIED_DESCRIPTION,
                            notification.getRepliedDescription());
                    values.put(KEY_REPLIED_ATTACHMENT,
                            gson.toJson(notification.getRepliedAttachments()));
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

                    notification.setAttachments((ArrayList) gson.fromJson(cursor.getString(cursor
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
                            .setRepliedAttachments((ArrayList) gson.fromJson(cursor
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

                notification.setAttachments((ArrayList) gson.fromJson(cursor.getString(cursor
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
                        .setRepliedAttachments((ArrayList) gson.fromJson(cursor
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
                            gson.toJson(notification.getAttachments()));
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
                            gson.toJson(notification.getAttachments()));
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

                    notification.setAttachments((ArrayList) gson.fromJson(cursor.getString(cursor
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
}
