package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvifen.parent.model.Achievement;
import com.telvifen.parent.model.Achiever;
import com.telvifen.parent.model.Attachment;
import com.telvifen.parent.model.Gallery;
import com.telvifen.parent.model.GalleryPhoto;
import com.telvifen.parent.model.Homework;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Local SQLite storage; every row is scoped to the board, parent and student of the current session.
 */
public class ParentDatabaseHelper extends SQLiteOpenHelper {

    /**
     * IF NOT EXISTS makes this statement a no-op on a database that already has the table, so
     * column changes here don't reach an existing table. Columns declared "string" get numeric
     * affinity in SQLite, so text that looks like a number is stored as a number.
     */
    public String feesPaidTableSql = "create table IF NOT EXISTS FeesPaid ( id integer primary key autoincrement NOT NULL, FeesCollectionId string, ReceiptNumber string, FeesTerm double, Amount string, PaymentDate string,PaymentMode string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";
    /**
     * The same rules as feesPaidTableSql apply, but here Amount is the double column and FeesTerm
     * is declared as a string.
     */
    public String feesPendingTableSql = "create table IF NOT EXISTS FeesPending ( id integer primary key autoincrement NOT NULL, FeesTermId string, FeesTerm string, Amount double, DueDate string, IsPaid string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";

	private final Context context;
	
	/**
	 * Supplies the board, parent and student ids bound into every query and written into every
	 * inserted row. It must be set before any method here runs, and changing it changes which rows
	 * every read sees.
	 */
	PreferenceStore session;

	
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
            if (cursor.getCount() > 0)
                return true;
            cursor.close();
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

            if (cursor.getCount() > 0)
                return true;
            cursor.close();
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
}
