/*
 * Plain record of one admission request: parent and student details, the class, status, remark and
 * request time. All fields are strings that start as "", so unset values read as empty. Each
 * setter stores its argument unchanged.
 */
package com.telvifen.parent.model;

public class AdmissionRequest {

    private String AdmissionRequestId = "";
    private String ParentName = "";
    private String StudentName = "";
    private String Gender = "";
    private String Address = "";
    private String EmailId = "";
    private String MobileNumber = "";
    private String Class = "";
    private String Status = "";
    private String Remark = "";
    private String RequestOn = "";

    public String getAdmissionRequestId() {
        return AdmissionRequestId;
    }

    public void setAdmissionRequestId(String admissionRequestId) {
        this.AdmissionRequestId = admissionRequestId;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        this.ParentName = parentName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        this.StudentName = studentName;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        this.Gender = gender;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        this.EmailId = emailId;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.MobileNumber = mobileNumber;
    }

    /**
     * The Class field is exposed as getClassName and setClassName. Object.getClass is final, so it
     * cannot be redeclared as a getter returning String.
     */
    public String getClassName() {
        return Class;
    }

    public void setClassName(String className) {
        this.Class = className;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public String getRequestOn() {
        return RequestOn;
    }

    public void setRequestOn(String requestOn) {
        this.RequestOn = requestOn;
    }
}
