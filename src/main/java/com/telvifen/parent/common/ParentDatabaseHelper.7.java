package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.telvifen.parent.model.Attachment;
import com.telvifen.parent.model.Exam;
import com.telvifen.parent.model.ExamResult;
import com.telvifen.parent.model.Food;
import com.telvifen.parent.model.Holiday;
import com.telvifen.parent.model.MyBox;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Common database operations to be used for saving and get data from database
 */
public class ParentDatabaseHelper extends SQLiteOpenHelper {
    private final Context context;
    /**
     * Must be set before any method here runs. Every query and every inserted row takes its board,
     * parent and student from it, read at the moment of the call.
     */
    PreferenceStore session;

    /**
     * In SQLite a column declared "string" gets numeric affinity, not text, so a value that looks
     * like a number, such as "0012", is stored as the integer 12 and read back as "12". Because of
     * IF NOT EXISTS, running this against an existing table changes nothing, so column changes
     * here never reach a table that already exists.
     */
    public String createFeesInfoTable = "create table IF NOT EXISTS " + "FeesInfo" + " (id integer primary key autoincrement NOT NULL, "
            + "IsEnable string, IsSingle string, BoardId string, ParentId string, StudentId string)";

    public String createFeesPaidTable = "create table IF NOT EXISTS " + "FeesPaid" + " ( id integer primary key autoincrement NOT NULL, "
            + "FeesCollectionId string, ReceiptNumber string, FeesTerm double, Amount string, PaymentDate string,"
            + "PaymentMode string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";


    public String createFeesPendingTable = "create table IF NOT EXISTS " + "FeesPending" + " ( id integer primary key autoincrement NOT NULL, "
            + "FeesTermId string, FeesTerm string, Amount double, DueDate string, IsPaid string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";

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
}
