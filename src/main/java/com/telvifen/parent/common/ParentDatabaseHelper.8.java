package com.telvifen.parent.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.telvifen.parent.model.SelfTransport;
import com.telvifen.parent.model.StudentProfile;
import com.telvifen.parent.model.Transport;
import com.telvifen.parent.model.TransportResultDrop;
import com.telvifen.parent.model.TransportResultPickup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * SQLite store scoped by the board, parent and student ids held in the session. Every method opens
 * the database itself and closes it in finally. Every method prints and swallows exceptions, so
 * callers see a failure only as missing or partial data. In the FeesPaid DDL, columns declared
 * string take NUMERIC affinity under SQLite's type rules, so a value such as "0042" is stored as
 * the integer 42. FeesTerm, declared double, takes REAL affinity.
 */
public class ParentDatabaseHelper extends SQLiteOpenHelper {

    // DDL for the FeesPaid table
    public String createFeesPaidTable = "create table IF NOT EXISTS FeesPaid ( id integer primary key autoincrement NOT NULL, FeesCollectionId string, ReceiptNumber string, FeesTerm double, Amount string, PaymentDate string,PaymentMode string, BoardId string, ParentId string, StudentId string, FeesTypeandAmount string)";
    private final Context context;
    /**
     * Its ids are read at each call, so changing the ids held here changes which rows every method
     * below reads and writes.
     */
    SessionInfo session;

    /******************
     *
     *   Transport
     *
     ****************/
    public void saveTransports(ArrayList<Transport> Transports,String syncDateTime) {
        // Replaces the stored transport rows for each vehicle in the list under the current
        // session ids; vehicles not in the list keep their rows. An empty list deletes nothing and
        // only records the sync date. No transaction wraps the loops, so an exception part way
        // keeps the deletes and inserts already done and skips the sync date.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (int i = 0; i < Transports.size(); i++) {
                // Every listed vehicle's row is deleted before the insert loop runs. So the select
                // below finds nothing the first time a vehicle is met, and its stored row is
                // rebuilt from scratch, including the pickup and drop JSON.
                db.delete("Transport", "BoardId=? and ParentId=? and StudentId=? and VehicleId=?",
                        new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(Transports.get(i).getVehicleId())});
            }
            for (int i = 0; i < Transports.size(); i++) {
                Transport transport = Transports.get(i);
                // Session ids and the vehicle id, bound to the '?' placeholders
                String[] whereArgs = {String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId()), String.valueOf(transport.getVehicleId())};
                Cursor cursor = db.rawQuery("SELECT  * FROM Transport where  BoardId=? and ParentId=? and StudentId=? and VehicleId=?", whereArgs);
                // This branch runs only when the list holds the same VehicleId more than once. The
                // later entry then updates the vehicle columns, while ResultPickup, ResultDrop and
                // the id columns keep what the first entry inserted.
                if (cursor.getCount() > 0) {
                    ContentValues cValues = new ContentValues();
                    cValues.put("VehicleId", transport.getVehicleId());
                    cValues.put("VehicleNumber", transport.getVehicleNumber());
                    cValues.put("Route", transport.getRoute());
                    cValues.put("VehicleType", transport.getVehicleType());
                    cValues.put("VehicleCapacity", transport.getVehicleCapacity());
                    db.update("Transport", cValues, "BoardId=? and ParentId=? and StudentId=? and VehicleId=?", whereArgs);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("VehicleId", transport.getVehicleId());
                    values.put("VehicleNumber", transport.getVehicleNumber());
                    values.put("Route", transport.getRoute());
                    values.put("VehicleType", transport.getVehicleType());
                    values.put("VehicleCapacity", transport.getVehicleCapacity());
                    Gson parser = new Gson();
                    // A null pickup or drop list is written as the text "null". Gson reads that
                    // back in loadTransports as a null list, not an empty one.
                    values.put("ResultPickup", parser.toJson(transport.getResultPickup()));
                    values.put("ResultDrop", parser.toJson(transport.getResultDrop()));
                    values.put("BoardId", session.getBoardId());
                    values.put("ParentId", session.getParentId());
                    values.put("StudentId", session.getStudentId());
                    db.insert("Transport", null, values);
                }
            }
            // Reached only when every delete and write above ran without throwing, so a failed
            // save keeps the previous sync date.
            saveSyncDate("Transport", syncDateTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
            // releaseMemory is a static SQLiteDatabase call, so running it after close is valid.
            // It frees memory SQLite holds for the whole process, not just this handle.
            db.releaseMemory();
        }
    }

    /**
     * Returns the stored vehicles for the current session ids, in no set order. No matching rows
     * gives an empty list. An exception while reading returns the vehicles built before it, since
     * each is added as soon as it is filled.
     */
    public ArrayList<Transport> loadTransports(){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Transport> models=new ArrayList<Transport>();
        try {
            Cursor cs =db.rawQuery("SELECT * FROM Transport where BoardId=? and ParentId=? and StudentId=?",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            if (cs.moveToFirst()) {
                do {
                    Transport transport=new Transport();
                    // getColumnIndex gives -1 for a column the table lacks, and getString(-1) then
                    // throws, ending the read through the catch below.
                    transport.setVehicleId(cs.getString(cs.getColumnIndex("VehicleId")));
                    transport.setVehicleNumber(cs.getString(cs.getColumnIndex("VehicleNumber")));
                    transport.setRoute(cs.getString(cs.getColumnIndex("Route")));
                    transport.setVehicleType(cs.getString(cs.getColumnIndex("VehicleType")));
                    transport.setVehicleCapacity(cs.getString(cs.getColumnIndex("VehicleCapacity")));
                    Gson parser = new Gson();
                    // The anonymous TypeToken subclass keeps the element type past erasure. For a
                    // Collection target Gson builds an ArrayList, which is why the cast on the
                    // next line holds. A null column or the text "null" yields a null list.
                    Type TypeResultPickup = (new TypeToken<Collection<TransportResultPickup>>() {
                    }).getType();
                    transport.setResultPickup((ArrayList<TransportResultPickup>) parser.fromJson(cs.getString(cs.getColumnIndex("ResultPickup")), TypeResultPickup));
                    Type TypeResultDrop = (new TypeToken<Collection<TransportResultDrop>>() {
                    }).getType();
                    transport.setResultDrop((ArrayList<TransportResultDrop>) parser.fromJson(cs.getString(cs.getColumnIndex("ResultDrop")), TypeResultDrop));
                    models.add(transport);
                }
                while (cs.moveToNext());
            }
            cs.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
        finally {
            db.close();
            db.releaseMemory();
        }
        return models;
    }

    /******************
     *
     *   Student Profile
     *
     ****************/

    public void saveStudentProfile(StudentProfile studentProfile, String syncDateTime, String syncDate) {
        // Upserts the single profile row keyed by the session ids, then copies the name and photo
        // into the Student table. Any exception is printed and dropped, and whatever was written
        // before it stays, as no transaction wraps these steps.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Session ids, bound to the '?' placeholders
            String[] whereArgs = {String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())};

            Cursor cursor = db.rawQuery("SELECT  * FROM StudentProfile where BoardId=? and ParentId=? and StudentId=?", whereArgs);
            if (cursor.getCount() > 0) {


                ContentValues values = new ContentValues();
                values.put("StudentName", studentProfile.getStudentName());
                values.put("StudentPhoto", studentProfile.getStudentPhoto());
                values.put("StudentRollNumber", studentProfile.getStudentRollNumber());
                values.put("StudentDateOfBirth", studentProfile.getStudentDateOfBirth());
                values.put("StudentJoiningDate", studentProfile.getStudentJoiningDate());
                values.put("StudentBloodGroup", studentProfile.getStudentBloodGroup());
                values.put("StudentGender", studentProfile.getStudentGender());
                values.put("StudentGrNo", studentProfile.getStudentGrNo());
                values.put("StudentContactNumber", studentProfile.getStudentContactNumber());
                values.put("StudentHeight", studentProfile.getStudentHeight());
                values.put("StudentHeightCMFEET", studentProfile.getStudentHeightCmFeet());
                values.put("StudentWeight", studentProfile.getStudentWeight());
                values.put("StudentSubjects", studentProfile.getStudentSubjects());
                values.put("StudentFood", studentProfile.getStudentFood());
                values.put("Divyang", studentProfile.getDivyang());
                values.put("DivyangPercentage", studentProfile.getDivyangPercentage());
                values.put("HouseClub", studentProfile.getHouseClub());
                values.put("Hostel", studentProfile.getHostel());
                values.put("ClassName", studentProfile.getClassName());
                values.put("SectionName", studentProfile.getSectionName());
                values.put("ClassTeacherName", studentProfile.getClassTeacherName());
                values.put("ClassTeacherContactNumber", studentProfile.getClassTeacherContactNumber());
                values.put("Address1", studentProfile.getAddress1());
                values.put("Address2", studentProfile.getAddress2());
                values.put("Landmark", studentProfile.getLandmark());
                values.put("CityName", studentProfile.getCityName());
                values.put("StateName", studentProfile.getStateName());
                values.put("CountryName", studentProfile.getCountryName());
                values.put("Pincode", studentProfile.getPincode());
                values.put("ReligionId", studentProfile.getReligionId());
                values.put("Religion", studentProfile.getReligion());
                values.put("CastCategoryId", studentProfile.getCastCategoryId());
                values.put("CastCategory", studentProfile.getCastCategory());
                values.put("CastId", studentProfile.getCastId());
                values.put("Cast", studentProfile.getCast());
                values.put("AdharCardNumber", studentProfile.getAdharCardNumber());
                values.put("PanCardNumber", studentProfile.getPanCardNumber());
                values.put("BankAccountNumber", studentProfile.getBankAccountNumber());
                values.put("BankName", studentProfile.getBankName());
                values.put("VehicleType", studentProfile.getVehicleType());
                values.put("ComingVehicleNumber", studentProfile.getComingVehicleNumber());
                values.put("ComingPickTime", studentProfile.getComingPickTime());
                values.put("ComingPickupPoint", studentProfile.getComingPickupPoint());
                values.put("GoingVehicleNumber", studentProfile.getGoingVehicleNumber());
                values.put("GoingDropTime", studentProfile.getGoingDropTime());
                values.put("GoingDropPoint", studentProfile.getGoingDropPoint());
                // The row stores syncDateTime, while the sync date saved at the end uses syncDate.
                // The two arguments land in different places and need not match.
                values.put("StudentVehicleSyncDateTime", syncDateTime);

                // Key columns are not put here because the where clause already pins them to the
                // session ids.
                db.update("StudentProfile", values, "BoardId=? and ParentId=? and StudentId=?", whereArgs);

            } else {
                ContentValues values = new ContentValues();
                values.put("StudentName", studentProfile.getStudentName());
                values.put("StudentPhoto", studentProfile.getStudentPhoto());
                values.put("StudentRollNumber", studentProfile.getStudentRollNumber());
                values.put("StudentDateOfBirth", studentProfile.getStudentDateOfBirth());
                values.put("StudentJoiningDate", studentProfile.getStudentJoiningDate());
                values.put("StudentBloodGroup", studentProfile.getStudentBloodGroup());
                values.put("StudentGender", studentProfile.getStudentGender());
                values.put("StudentGrNo", studentProfile.getStudentGrNo());
                values.put("StudentContactNumber", studentProfile.getStudentContactNumber());
                values.put("StudentHeight", studentProfile.getStudentHeight());
                values.put("StudentHeightCMFEET", studentProfile.getStudentHeightCmFeet());
                values.put("StudentWeight", studentProfile.getStudentWeight());
                values.put("StudentSubjects", studentProfile.getStudentSubjects());
                values.put("StudentFood", studentProfile.getStudentFood());
                values.put("Divyang", studentProfile.getDivyang());
                values.put("DivyangPercentage", studentProfile.getDivyangPercentage());
                values.put("HouseClub", studentProfile.getHouseClub());
                values.put("Hostel", studentProfile.getHostel());
                values.put("ClassName", studentProfile.getClassName());
                values.put("SectionName", studentProfile.getSectionName());
                values.put("ClassTeacherName", studentProfile.getClassTeacherName());
                values.put("ClassTeacherContactNumber", studentProfile.getClassTeacherContactNumber());
                values.put("Address1", studentProfile.getAddress1());
                values.put("Address2", studentProfile.getAddress2());
                values.put("Landmark", studentProfile.getLandmark());
                values.put("CityName", studentProfile.getCityName());
                values.put("StateName", studentProfile.getStateName());
                values.put("CountryName", studentProfile.getCountryName());
                values.put("Pincode", studentProfile.getPincode());
                values.put("ReligionId", studentProfile.getReligionId());
                values.put("Religion", studentProfile.getReligion());
                values.put("CastCategoryId", studentProfile.getCastCategoryId());
                values.put("CastCategory", studentProfile.getCastCategory());
                values.put("CastId", studentProfile.getCastId());
                values.put("Cast", studentProfile.getCast());
                values.put("AdharCardNumber", studentProfile.getAdharCardNumber());
                values.put("PanCardNumber", studentProfile.getPanCardNumber());
                values.put("BankAccountNumber", studentProfile.getBankAccountNumber());
                values.put("BankName", studentProfile.getBankName());
                values.put("VehicleType", studentProfile.getVehicleType());
                values.put("ComingVehicleNumber", studentProfile.getComingVehicleNumber());
                values.put("ComingPickTime", studentProfile.getComingPickTime());
                values.put("ComingPickupPoint", studentProfile.getComingPickupPoint());
                values.put("GoingVehicleNumber", studentProfile.getGoingVehicleNumber());
                values.put("GoingDropTime", studentProfile.getGoingDropTime());
                values.put("GoingDropPoint", studentProfile.getGoingDropPoint());
                values.put("StudentVehicleSyncDateTime", syncDateTime);

                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId", session.getStudentId());
                db.insert("StudentProfile", null, values);

            }

            // The Student row is only updated, never created. Without an existing row, the name
            // and photo are not copied there and the session photo is left unchanged.
            Cursor cursor2 = db.rawQuery("SELECT  * FROM Student where BoardId=? and ParentId=? and StudentId=?", whereArgs);
            if (cursor2.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("StudentName", studentProfile.getStudentName());
                values.put("StudentPhoto", studentProfile.getStudentPhoto());
                db.update("Student", values, "BoardId=? and ParentId=? and StudentId=?", whereArgs);
                // Set only after the Student row update, so the session photo and the stored row
                // change together.
                session.setStudentPhoto(studentProfile.getStudentPhoto());
            }

            // Skipped if any step above throws, so a failed save keeps the previous sync date.
            saveSyncDate("StudentProfile", syncDate);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    /**
     * Never returns null. With no matching row the caller gets a profile with unset fields; after
     * an exception, only the fields read before the failure are set. Only the first matching row
     * is read.
     */
    public StudentProfile loadStudentProfile(){
        StudentProfile studentProfile=new StudentProfile();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cs =db.rawQuery("SELECT * FROM StudentProfile where BoardId=? and ParentId=? and StudentId=?",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            if (cs.moveToFirst()) {
                studentProfile.setStudentName(cs.getString(cs.getColumnIndex("StudentName")));
                studentProfile.setStudentPhoto(cs.getString(cs.getColumnIndex("StudentPhoto")));
                studentProfile.setStudentRollNumber(cs.getString(cs.getColumnIndex("StudentRollNumber")));
                studentProfile.setStudentDateOfBirth(cs.getString(cs.getColumnIndex("StudentDateOfBirth")));
                studentProfile.setStudentJoiningDate(cs.getString(cs.getColumnIndex("StudentJoiningDate")));
                studentProfile.setStudentBloodGroup(cs.getString(cs.getColumnIndex("StudentBloodGroup")));
                studentProfile.setStudentGender(cs.getString(cs.getColumnIndex("StudentGender")));
                studentProfile.setStudentGrNo(cs.getString(cs.getColumnIndex("StudentGrNo")));
                studentProfile.setStudentContactNumber(cs.getString(cs.getColumnIndex("StudentContactNumber")));
                studentProfile.setStudentHeight(cs.getString(cs.getColumnIndex("StudentHeight")));
                studentProfile.setStudentHeightCmFeet(cs.getString(cs.getColumnIndex("StudentHeightCMFEET")));
                studentProfile.setStudentWeight(cs.getString(cs.getColumnIndex("StudentWeight")));
                studentProfile.setStudentSubjects(cs.getString(cs.getColumnIndex("StudentSubjects")));
                studentProfile.setStudentFood(cs.getString(cs.getColumnIndex("StudentFood")));
                studentProfile.setDivyang(cs.getString(cs.getColumnIndex("Divyang")));
                studentProfile.setDivyangPercentage(cs.getString(cs.getColumnIndex("DivyangPercentage")));
                studentProfile.setHouseClub(cs.getString(cs.getColumnIndex("HouseClub")));
                studentProfile.setHostel(cs.getString(cs.getColumnIndex("Hostel")));
                studentProfile.setClassName(cs.getString(cs.getColumnIndex("ClassName")));
                studentProfile.setSectionName(cs.getString(cs.getColumnIndex("SectionName")));
                studentProfile.setClassTeacherName(cs.getString(cs.getColumnIndex("ClassTeacherName")));
                studentProfile.setClassTeacherContactNumber(cs.getString(cs.getColumnIndex("ClassTeacherContactNumber")));
                studentProfile.setAddress1(cs.getString(cs.getColumnIndex("Address1")));
                studentProfile.setAddress2(cs.getString(cs.getColumnIndex("Address2")));
                studentProfile.setLandmark(cs.getString(cs.getColumnIndex("Landmark")));
                studentProfile.setCityName(cs.getString(cs.getColumnIndex("CityName")));
                studentProfile.setStateName(cs.getString(cs.getColumnIndex("StateName")));
                studentProfile.setCountryName(cs.getString(cs.getColumnIndex("CountryName")));
                studentProfile.setPincode(cs.getString(cs.getColumnIndex("Pincode")));
                studentProfile.setReligionId(cs.getString(cs.getColumnIndex("ReligionId")));
                studentProfile.setReligion(cs.getString(cs.getColumnIndex("Religion")));
                studentProfile.setCastCategoryId(cs.getString(cs.getColumnIndex("CastCategoryId")));
                studentProfile.setCastCategory(cs.getString(cs.getColumnIndex("CastCategory")));
                studentProfile.setCastId(cs.getString(cs.getColumnIndex("CastId")));
                studentProfile.setCast(cs.getString(cs.getColumnIndex("Cast")));
                studentProfile.setAdharCardNumber(cs.getString(cs.getColumnIndex("AdharCardNumber")));
                studentProfile.setPanCardNumber(cs.getString(cs.getColumnIndex("PanCardNumber")));
                studentProfile.setBankAccountNumber(cs.getString(cs.getColumnIndex("BankAccountNumber")));
                studentProfile.setBankName(cs.getString(cs.getColumnIndex("BankName")));
                studentProfile.setVehicleType(cs.getString(cs.getColumnIndex("VehicleType")));
                studentProfile.setComingVehicleNumber(cs.getString(cs.getColumnIndex("ComingVehicleNumber")));
                studentProfile.setComingPickTime(cs.getString(cs.getColumnIndex("ComingPickTime")));
                studentProfile.setComingPickupPoint(cs.getString(cs.getColumnIndex("ComingPickupPoint")));
                studentProfile.setGoingVehicleNumber(cs.getString(cs.getColumnIndex("GoingVehicleNumber")));
                studentProfile.setGoingDropTime(cs.getString(cs.getColumnIndex("GoingDropTime")));
                studentProfile.setGoingDropPoint(cs.getString(cs.getColumnIndex("GoingDropPoint")));
                studentProfile.setStudentVehicleSyncDateTime(cs.getString(cs.getColumnIndex("StudentVehicleSyncDateTime")));
            }
            cs.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
        finally {
            db.close();
            db.releaseMemory();
        }
        return studentProfile;
    }


    /******************
     *
     *   Self Transport
     *
     ****************/

    public void saveSelfTransport(SelfTransport selfTransport, String syncDateTime, String syncDate) {
        // Same upsert as the student profile: one row per session key, with syncDateTime stored on
        // the row and syncDate saved as the sync date. There is no transaction, and errors are
        // printed and dropped.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Session ids, bound to the '?' placeholders
            String[] whereArgs = {String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())};
            Cursor cursor = db.rawQuery("SELECT  * FROM SelfTransport where BoardId=? and ParentId=? and StudentId=?", whereArgs);
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("VehicleTypeId", selfTransport.getVehicleTypeId());
                values.put("VehicleType", selfTransport.getVehicleType());
                values.put("VehicleNumber", selfTransport.getVehicleNumber());
                values.put("DriverName", selfTransport.getDriverName());
                values.put("DriverContactNumber", selfTransport.getDriverContactNumber());
                values.put("DrivingLicenceNumber", selfTransport.getDrivingLicenceNumber());
                values.put("DriverPhoto", selfTransport.getDriverPhoto());
                values.put("StudentVehicleSyncDateTime", syncDateTime);

                db.update("SelfTransport", values, "BoardId=? and ParentId=? and StudentId=?", whereArgs);

            } else {
                ContentValues values = new ContentValues();
                values.put("VehicleTypeId", selfTransport.getVehicleTypeId());
                values.put("VehicleType", selfTransport.getVehicleType());
                values.put("VehicleNumber", selfTransport.getVehicleNumber());
                values.put("DriverName", selfTransport.getDriverName());
                values.put("DriverContactNumber", selfTransport.getDriverContactNumber());
                values.put("DrivingLicenceNumber", selfTransport.getDrivingLicenceNumber());
                values.put("DriverPhoto", selfTransport.getDriverPhoto());
                values.put("StudentVehicleSyncDateTime", syncDateTime);

                values.put("BoardId", session.getBoardId());
                values.put("ParentId", session.getParentId());
                values.put("StudentId", session.getStudentId());
                db.insert("SelfTransport", null, values);

            }
            saveSyncDate("SelfTransport", syncDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
            db.releaseMemory();
        }
    }

    /**
     * Returns a SelfTransport with unset fields when no row matches; only the first matching row
     * is read.
     */
    public SelfTransport loadSelfTransport(){
        SelfTransport selfTransport=new SelfTransport();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cs =db.rawQuery("SELECT * FROM SelfTransport where BoardId=? and ParentId=? and StudentId=?",
                    new String[]{String.valueOf(session.getBoardId()), String.valueOf(session.getParentId()), String.valueOf(session.getStudentId())});
            if (cs.moveToFirst()) {
                selfTransport.setVehicleTypeId(cs.getString(cs.getColumnIndex("VehicleTypeId")));
                selfTransport.setVehicleType(cs.getString(cs.getColumnIndex("VehicleType")));
                selfTransport.setVehicleNumber(cs.getString(cs.getColumnIndex("VehicleNumber")));
                selfTransport.setDriverName(cs.getString(cs.getColumnIndex("DriverName")));
                selfTransport.setDriverContactNumber(cs.getString(cs.getColumnIndex("DriverContactNumber")));
                selfTransport.setDrivingLicenceNumber(cs.getString(cs.getColumnIndex("DrivingLicenceNumber")));
                selfTransport.setDriverPhoto(cs.getString(cs.getColumnIndex("DriverPhoto")));
                selfTransport.setStudentVehicleSyncDateTime(cs.getString(cs.getColumnIndex("StudentVehicleSyncDateTime")));
            }
            cs.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
        finally {
            db.close();
            db.releaseMemory();
        }
        return selfTransport;
    }



}
