/*
 * Holds one vehicle and driver record as private-to-package Strings, each starting as "" and read
 * or replaced by a plain getter and setter with no checks. The vehicle type is kept as an id and a
 * name in separate fields, and the sync date-time is stored as text rather than as a parsed time.
 */
package com.telvifen.parent.model;

public class SelfTransport {

    /**
     * Setting the id does not update VehicleType, so the pair stays consistent only if both
     * setters are called.
     */
    String VehicleTypeId = "";
    String VehicleType = "";
    String VehicleNumber = "";
    String DriverName = "";
    String DriverContactNumber = "";
    /**
     * Stored exactly as supplied, with no format check on the licence or contact number.
     */
    String DrivingLicenceNumber = "";
    String DriverPhoto = "";
    /**
     * Kept as text, so comparing two values with String ordering follows characters, not time.
     */
    String StudentVehicleSyncDateTime = "";

    public String getVehicleTypeId() {
        return VehicleTypeId;
    }

    public void setVehicleTypeId(String vehicleTypeId) {
        VehicleTypeId = vehicleTypeId;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        VehicleNumber = vehicleNumber;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getDriverContactNumber() {
        return DriverContactNumber;
    }

    public void setDriverContactNumber(String driverContactNumber) {
        DriverContactNumber = driverContactNumber;
    }

    public String getDrivingLicenceNumber() {
        return DrivingLicenceNumber;
    }

    public void setDrivingLicenceNumber(String drivingLicenceNumber) {
        DrivingLicenceNumber = drivingLicenceNumber;
    }

    public String getDriverPhoto() {
        return DriverPhoto;
    }

    public void setDriverPhoto(String driverPhoto) {
        DriverPhoto = driverPhoto;
    }

    public String getStudentVehicleSyncDateTime() {
        return StudentVehicleSyncDateTime;
    }

    public void setStudentVehicleSyncDateTime(String studentVehicleSyncDateTime) {
        StudentVehicleSyncDateTime = studentVehicleSyncDateTime;
    }
}
