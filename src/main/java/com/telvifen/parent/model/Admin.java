/*
 * Plain record of one administrator's contact and profile data. Every field is a string defaulting
 * to "", so getters return "" rather than null unless a setter was given null.
 */
package com.telvifen.parent.model;

public class Admin {
    private String AdminId = "";
    private String EmployeeId = "";
    private String Name = "";
    private String EmailId = "";
    private String ContactNumber = "";
    private String Designation = "";
    private String Photo = "";
    /**
     * Kept as a string, so comparing values as text puts "10" before "9". Ordering by number needs
     * parsing first.
     */
    private String SortNumber = "";

    public String getAdminId() {
        return AdminId;
    }

    public void setAdminId(String AdminId) {
        this.AdminId = AdminId;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String EmployeeId) {
        this.EmployeeId = EmployeeId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String EmailId) {
        this.EmailId = EmailId;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String ContactNumber) {
        this.ContactNumber = ContactNumber;
    }

    public String getDesignation() {
        return Designation;
    }

    public void setDesignation(String Designation) {
        this.Designation = Designation;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public String getSortNumber() {
        return SortNumber;
    }

    public void setSortNumber(String SortNumber) {
        this.SortNumber = SortNumber;
    }
}
