package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.telvifen.parent.model.Assignment;
import com.telvifen.parent.model.Attachment;
import com.telvifen.parent.model.Consent;
import com.telvifen.parent.model.EventCalendar;
import com.telvifen.parent.model.FeesInfo;
import com.telvifen.parent.model.FeesPaid;
import com.telvifen.parent.model.FeesPending;
import com.telvifen.parent.model.FeesTypeandAmount;
import com.telvifen.parent.model.Options;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Local SQLite cache for the parent app. Reads and writes are scoped by the board and parent ids
 * held in session, and most also by the student id. Session must be set before any call: a null
 * session throws inside the try, and the method then returns its empty result. Each method opens
 * the database, closes it in finally and asks SQLite to release memory, so no handle outlives a
 * call. Errors are printed and swallowed, so callers get an empty list or a blank object and
 * cannot tell a failure from no data.
 */
public class ParentDatabaseHelper extends SQLiteOpenHelper {

	private final Context context;
	SessionInfo session;	
	
	public static final String KEY_ROWID = "id";


	public static final String KEY_TABLE_NAME = "EventCalendar";

	public static final String KEY_EVENTID = "EventId";
	public static final String KEY_EVENTSTARTDATE = "EventStartDate";
	public static final String KEY_EVENT = "Event";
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
	public static final String KEY_SENDER = "Sender";
	public static final String KEY_ATTACHMENT = "Attachment";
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
	 * Column types follow SQLite affinity rules. "double" gives Amount REAL affinity, so an amount
	 * written as 1500 reads back through getString as "1500.0". "string" matches no affinity
	 * keyword and gives NUMERIC affinity, so numeric-looking ids are stored as numbers.
	 */
	public String createFeesPendingTable = "create table IF NOT EXISTS "
			+ KEY_TABLE_NAME_FEESPENDING + " ( " + KEY_ROWID + " integer primary key autoincrement NOT NULL, " + KEY_FEESTERMID
			+ " string, " + KEY_FEESTERM + " string, " + KEY_AMOUNT
			+ " double, " + KEY_DUEDATE + " string, " + KEY_ISPAID
			+ " string, " + KEY_BOARDID + " string, " + KEY_PARENTID
			+ " string, " + KEY_STUDENTID + " string, " + KEY_FEESTYPEANDAMOUNT + " string)";	
	
	public String createFeesPaidTable = "create table IF NOT EXISTS "
			+ KEY_TABLE_NAME_FEESPAID + " ( " + KEY_ROWID + " integer primary key autoincrement NOT NULL, " + KEY_FEESCOLLECTIONID
			+ " string, " + KEY_RECEIPTNUMBER + " string, " + KEY_FEESTERM
			+ " double, " + KEY_AMOUNT + " string, " + KEY_PAYMENTDATE
			+ " string," + KEY_PAYMENTMODE + " string, " + KEY_BOARDID + " string, " + KEY_PARENTID
			+ " string, " + KEY_STUDENTID + " string, " + KEY_FEESTYPEANDAMOUNT + " string)";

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
					
					db.update(KEY_TABLE_NAME_FEESINFO, itemDB, KEY_BOARDID + "=? and "
							+ KEY_PARENTID + "=? and "
							+ KEY_STUDENTID + "=?", new String[] {
							String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()),
							String.valueOf(session.getStudentId()) });					
				} else {					
					ContentValues itemDB = new ContentValues();
					itemDB.put(KEY_ISENABLE, isEnable);
					itemDB.put(KEY_ISSINGLE, isSingle);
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
					
					db.update(KEY_TABLE_NAME_FEESPENDING, itemDB,
							KEY_FEESTERMID + "=? and "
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
