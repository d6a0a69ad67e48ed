package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.telvifen.parent.model.Attachment;
import com.telvifen.parent.model.Event;
import com.telvifen.parent.model.ExamSchedule;
import com.telvifen.parent.model.Leave;
import com.telvifen.parent.model.Teacher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Local cache for leaves, events, teachers and exam schedules. Every read and write filters on
 * BoardId, ParentId and StudentId taken from session at call time, so a row is visible only while
 * the same board, parent and student are in session. Each method opens the database, closes it in
 * finally and swallows exceptions after printing them, so callers get defaults (an empty object,
 * an empty list or false) instead of an error.
 */
public class ParentDatabaseHelper extends SQLiteOpenHelper {

    /**
     * IF NOT EXISTS lets this statement run on every open without failing once the table exists.
     * SQLite gives a declared type of "string" NUMERIC affinity, so values in these columns that
     * look like numbers are stored as numbers.
     */
    public String createFeesInfoTable = "create table IF NOT EXISTS FeesInfo (id integer primary key autoincrement NOT NULL, IsEnable string, IsSingle string, BoardId string, ParentId string, StudentId string)";

    /**
     * FeesTerm is declared double and gets REAL affinity. The other "string" columns get NUMERIC
     * affinity as in FeesInfo.
     */
    public String createFeesPaidTable = "create table IF NOT EXISTS FeesPaid ( id integer primary key autoincrement NOT NULL, FeesCollectionId string, ReceiptNumber string, FeesTerm double, Amount string, PaymentDate string," +
            "PaymentMode string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";

    private final Context context;
    PreferenceStore session;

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
}
