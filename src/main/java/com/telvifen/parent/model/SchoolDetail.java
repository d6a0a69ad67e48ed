/*
 * Holds one school's identity, postal address, contact number and logo reference as private
 * Strings, each starting as "" and read or replaced only through its getter and setter. No field
 * depends on another, so setting City leaves State, Country and Pincode as they were.
 */
package com.telvifen.parent.model;

/**
 * Serializable with no declared serialVersionUID, so Java derives the version from the class
 * shape; adding, removing or renaming a field changes it, and copies serialized before the change
 * then fail to read back.
 */
public class SchoolDetail implements java.io.Serializable {

    private String SchoolId = "";
    private String SchoolName = "";
    private String Address1 = "";
    private String Address2 = "";
    private String Landmark = "";
    private String City = "";
    private String State = "";
    private String Country = "";
    /**
     * Pincode and ContactNumber are Strings, so leading zeros are kept exactly as supplied.
     */
    private String Pincode = "";
    private String ContactNumber = "";
    /**
     * Stored as given text; nothing here loads or checks what it refers to.
     */
    private String Logo = "";

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getLandmark() {
        return Landmark;
    }

    public void setLandmark(String landmark) {
        Landmark = landmark;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }
}
