package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.telvifen.parent.model.Assignment;
import com.telvifen.parent.model.Calender;
import com.telvifen.parent.model.Event;
import com.telvifen.parent.model.ExamSchedule;
import com.telvifen.parent.model.Holiday;
import com.telvifen.parent.model.Homework;
import com.google.gson.Gson;
import java.util.ArrayList;

// Local SQLite storage for calendar entries, exam schedules, weekly-off days and the timetable.
public class ParentDatabaseHelper  extends SQLiteOpenHelper{
	
	/**
	 * IF NOT EXISTS lets this statement run again against a database that already has the table,
	 * without error and without touching stored rows.
	 */
	public String createFeesPaidTable = "create table IF NOT EXISTS FeesPaid ( id integer primary key autoincrement NOT NULL, FeesCollectionId string, ReceiptNumber string, FeesTerm double, Amount string, PaymentDate string,PaymentMode string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";
	private final Context context;
	/**
	 * Every query, insert, update and delete scopes rows to the board, parent and student that
	 * this session returns. It must be set before any method runs, and a student switch changes
	 * which rows are seen.
	 */
	PreferenceStore session;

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
					tempExamSchedule.setExamOrderDate(c.getString(c.getColumnIndex("ExamOrderDate")));
					tempExamSchedule.setExamDescription(c.getString(c.getColumnIndex("ExamDescription")));
					// Only consecutive rows with the same exam name share an index, because the
					// name is compared with the previous row alone. For names A, A, B, A in query
					// order the indices are 1, 1, 2, 3, so a name that comes back later in the
					// order starts a new group.
					if (tempExamSchedule.getExamName().equals(previousExamOrderName)) {
						tempExamSchedule.setExamIndex("" + i);
					} else {
						previousExamOrderName = tempExamSchedule.getExamName();
						i++;
						tempExamSchedule.setExamIndex("" + i);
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
}
