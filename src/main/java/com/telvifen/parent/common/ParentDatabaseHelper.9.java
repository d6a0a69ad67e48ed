package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.telvifen.parent.model.Admin;
import com.telvifen.parent.model.AdmissionRequest;
import com.telvifen.parent.model.Document;
import com.telvifen.parent.model.ParentProfile;
import java.util.ArrayList;

// Local storage of the parent profile, documents, admission requests and admins,
// kept per board, parent and student of the current session.
public class ParentDatabaseHelper extends SQLiteOpenHelper {
	private final Context context;
	/**
	 * IF NOT EXISTS makes running this statement again harmless. SQLite gives the declared type
	 * "string" NUMERIC affinity, so an Amount or id that looks like a number is stored as a
	 * number, not as text.
	 */
	public String createFeesPaidTable = "create table IF NOT EXISTS FeesPaid ( id integer primary key autoincrement NOT NULL, FeesCollectionId string, ReceiptNumber string, FeesTerm double, " +
			"Amount string, PaymentDate string,PaymentMode string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";
	/**
	 * Every query and write reads its three ids from here, so this must be set before any method
	 * is called. Changing the student changes which rows every method sees.
	 */
	SessionInfo session;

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
}
