package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvifen.parent.model.Achievement;
import com.telvifen.parent.model.Assignment;
import com.telvifen.parent.model.Attachment;
import com.telvifen.parent.model.Notification;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Local SQLite cache for one signed-in parent. Every query and write is filtered by the session's
 * BoardId, ParentId and StudentId, so rows saved for another student on the same device are never
 * returned or changed. Each public method opens the database, closes it in finally, and catches
 * every exception, so callers get an empty or default result instead of an error.
 */
public class ParentDatabaseHelper extends SQLiteOpenHelper {

    private final Context context;


    /**
     * Must be assigned before any method runs. If it is null, the NullPointerException is caught
     * inside each try and the method returns its empty default.
     */
    SessionInfo session;

    /**
     * IF NOT EXISTS makes repeated execution harmless. SQLite gives the declared type "string"
     * NUMERIC affinity, so numeric-looking text is stored as a number, for example "007" is read
     * back as "7".
     */
    public String createFeesInfoTable = "create table IF NOT EXISTS FeesInfo (" +
            "id integer primary key autoincrement NOT NULL, IsEnable string, IsSingle string, BoardId string, ParentId string, StudentId string" +
            ")";


    public String createFeesPendingTable = "create table IF NOT EXISTS FeesPending ( " +
            "id integer primary key autoincrement NOT NULL, FeesTermId string, FeesTerm string, Amount double, " +
            "DueDate string, IsPaid string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string" +
            ")";

    public String createFeesPaidTable = "create table IF NOT EXISTS FeesPaid (" +
            " id integer primary key autoincrement NOT NULL, FeesCollectionId string, ReceiptNumber string, " +
            "FeesTerm double, Amount string, PaymentDate string,PaymentMode string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string" +
            ")";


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
                    notification.setAttachments(objArrecentlist);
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
                notification.setAttachments(objArrecentlist);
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
                    String attachments = attachmentParser.toJson(assignment.getAttachments());
                    values.put("Attachment", attachments);
                    values.put("AttachmentPath", assignment.getAttachmentPath());
                    values.put("IsFavourite", assignment.getIsFavourite());
                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());
                    db.insert("Assignment", null, values);
                }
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
                    assignment.setAttachments(objArrAttachment);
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
                String attachments = attachmentParser.toJson(assignment.getAttachments());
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
                String attachments = attachmentParser.toJson(assignment.getAttachments());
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
                assignment.setAttachments(objArrAttachment);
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
                    String attachments = batchParser.toJson(achievement.getAttachments());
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

}
