package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.telvifen.parent.model.Attachment;
import com.telvifen.parent.model.Consent;
import com.telvifen.parent.model.Homework;
import com.telvifen.parent.model.Leave;
import com.telvifen.parent.model.Options;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Local store for homework, consent and leave records. Every read and write is scoped to the
 * BoardId, ParentId and StudentId of the current session, so rows saved under one session are not
 * seen by another on the same device. Each method opens the database, does its work and closes it
 * in finally. Exceptions are printed and not rethrown, so callers get no error signal and may see
 * partial results.
 */
public class ParentDatabaseHelper extends SQLiteOpenHelper {
	// Schema of the FeesPaid table
	public String createFeesPaidTable = "create table IF NOT EXISTS FeesPaid ( id integer primary key autoincrement NOT NULL, FeesCollectionId string, ReceiptNumber string, FeesTerm double, Amount string, PaymentDate string,PaymentMode string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";
	private final Context context;
	/**
	 * Supplies the BoardId, ParentId and StudentId that are bound into every query and written
	 * into every inserted row.
	 */
	SessionInfo session;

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
					values.put("IsAnswer", consent.getIsAnswer());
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
				values.put("IsAnswer", consent.getIsAnswer());
				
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

}
