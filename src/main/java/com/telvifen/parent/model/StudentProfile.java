/*
 * Holds a detailed student profile as plain String fields with a getter and setter for each:
 * personal data, physical details, class and teacher, address, religion and cast pairs, identity
 * and bank numbers, and transport pickup and drop details. Every field starts as "", so unset
 * values read as "" rather than null. Setters store the given value with no check and no effect on
 * any other field, so related fields such as an id and its name, or a height and its unit field,
 * are kept in step only by the caller.
 */
package com.telvifen.parent.model;

/**
 * Fields are package-private, so classes in this package can read and assign them directly as well
 * as through the accessors.
 */
public class StudentProfile {

    String StudentName = "";
    String StudentPhoto = "";
    String StudentRollNumber = "";
    /**
     * Dates are stored as given text; no parsing or format check happens here.
     */
    String StudentDateOfBirth = "";
    String StudentJoiningDate = "";
    String StudentBloodGroup = "";
    String StudentGender = "";
    /**
     * Kept as text exactly as supplied.
     */
    String StudentGrNo = "";
    String StudentContactNumber = "";
    /**
     * StudentHeight and StudentHeightCMFEET are separate texts; this class performs no unit
     * conversion and changing one leaves the other untouched.
     */
    String StudentHeight = "";
    String StudentHeightCMFEET = "";
    String StudentWeight = "";
    /**
     * Subjects and food are each a single String, so any list is carried as whatever one text the
     * caller sets.
     */
    String StudentSubjects = "";
    String StudentFood = "";
    /**
     * The flag and its percentage are independent; setting one does not reset the other.
     */
    String Divyang = "";
    String DivyangPercentage = "";
    String HouseClub = "";
    String Hostel = "";
    /**
     * Class, section and teacher details are plain copies held in this object; changing them here
     * does not affect any Student instance.
     */
    String ClassName = "";
    String SectionName = "";
    String ClassTeacherName = "";
    String ClassTeacherContactNumber = "";
    /**
     * The address fields are independent, so updating CityName alone leaves StateName, CountryName
     * and Pincode as they were.
     */
    String Address1 = "";
    String Address2 = "";
    String Landmark = "";
    String CityName = "";
    String StateName = "";
    String CountryName = "";
    String Pincode = "";
    /**
     * Ids and names are held as separate pairs; setting an id alone leaves its name field with its
     * previous text.
     */
    String ReligionId = "";
    String Religion = "";
    String CastCategoryId = "";
    String CastCategory = "";
    String CastId = "";
    String Cast = "";
    /**
     * Identity and bank numbers are kept as supplied text, preserving leading zeros, with no
     * format check.
     */
    String AdharCardNumber = "";
    String PanCardNumber = "";
    String BankAccountNumber = "";
    String BankName = "";
    /**
     * Coming fields cover pickup and Going fields cover drop; the two groups are separate, so
     * updating the pickup vehicle does not change the drop vehicle.
     */
    String VehicleType = "";
    String ComingVehicleNumber = "";
    /**
     * Times are text, so ordering them as Strings compares characters: "10:15" sorts before "9:30"
     * because '1' is lower than '9'.
     */
    String ComingPickTime = "";
    String ComingPickupPoint = "";
    String GoingVehicleNumber = "";
    String GoingDropTime = "";
    String GoingDropPoint = "";
    /**
     * Stored as text rather than a parsed date-time.
     */
    String StudentVehicleSyncDateTime = "";


    /**
     * Getters return the stored reference, "" when unset and null if a setter stored null.
     */
    public String getStudentName() {
        return StudentName;
    }

    /**
     * Setters assign without a null check, so setStudentName(null) makes getStudentName() return
     * null.
     */
    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getStudentPhoto() {
        return StudentPhoto;
    }

    public void setStudentPhoto(String studentPhoto) {
        StudentPhoto = studentPhoto;
    }

    public String getStudentRollNumber() {
        return StudentRollNumber;
    }

    public void setStudentRollNumber(String studentRollNumber) {
        StudentRollNumber = studentRollNumber;
    }

    public String getStudentDateOfBirth() {
        return StudentDateOfBirth;
    }

    public void setStudentDateOfBirth(String studentDateOfBirth) {
        StudentDateOfBirth = studentDateOfBirth;
    }

    public String getStudentJoiningDate() {
        return StudentJoiningDate;
    }

    public void setStudentJoiningDate(String studentJoiningDate) {
        StudentJoiningDate = studentJoiningDate;
    }

    public String getStudentBloodGroup() {
        return StudentBloodGroup;
    }

    public void setStudentBloodGroup(String studentBloodGroup) {
        StudentBloodGroup = studentBloodGroup;
    }

    public String getStudentGender() {
        return StudentGender;
    }

    public void setStudentGender(String studentGender) {
        StudentGender = studentGender;
    }

    public String getStudentGrNo() {
        return StudentGrNo;
    }

    public void setStudentGrNo(String studentGrNo) {
        StudentGrNo = studentGrNo;
    }

    public String getStudentContactNumber() {
        return StudentContactNumber;
    }

    public void setStudentContactNumber(String studentContactNumber) {
        StudentContactNumber = studentContactNumber;
    }

    public String getStudentHeight() {
        return StudentHeight;
    }

    /**
     * Only the height text changes; StudentHeightCMFEET keeps whatever it held before.
     */
    public void setStudentHeight(String studentHeight) {
        StudentHeight = studentHeight;
    }

    public String getStudentHeightCMFEET() {
        return StudentHeightCMFEET;
    }

    public void setStudentHeightCMFEET(String studentHeightCMFEET) {
        StudentHeightCMFEET = studentHeightCMFEET;
    }

    public String getStudentWeight() {
        return StudentWeight;
    }

    public void setStudentWeight(String studentWeight) {
        StudentWeight = studentWeight;
    }

    public String getStudentSubjects() {
        return StudentSubjects;
    }

    public void setStudentSubjects(String studentSubjects) {
        StudentSubjects = studentSubjects;
    }

    public String getStudentFood() {
        return StudentFood;
    }

    public void setStudentFood(String studentFood) {
        StudentFood = studentFood;
    }

    public String getDivyang() {
        return Divyang;
    }

    public void setDivyang(String divyang) {
        Divyang = divyang;
    }

    public String getDivyangPercentage() {
        return DivyangPercentage;
    }

    public void setDivyangPercentage(String divyangPercentage) {
        DivyangPercentage = divyangPercentage;
    }

    public String getHouseClub() {
        return HouseClub;
    }

    public void setHouseClub(String houseClub) {
        HouseClub = houseClub;
    }

    public String getHostel() {
        return Hostel;
    }

    public void setHostel(String hostel) {
        Hostel = hostel;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getClassTeacherName() {
        return ClassTeacherName;
    }

    public void setClassTeacherName(String classTeacherName) {
        ClassTeacherName = classTeacherName;
    }

    public String getClassTeacherContactNumber() {
        return ClassTeacherContactNumber;
    }

    public void setClassTeacherContactNumber(String classTeacherContactNumber) {
        ClassTeacherContactNumber = classTeacherContactNumber;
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

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getReligionId() {
        return ReligionId;
    }

    /**
     * Only the id changes; Religion keeps its old text until setReligion is called.
     */
    public void setReligionId(String religionId) {
        ReligionId = religionId;
    }

    public String getReligion() {
        return Religion;
    }

    public void setReligion(String religion) {
        Religion = religion;
    }

    public String getCastCategoryId() {
        return CastCategoryId;
    }

    public void setCastCategoryId(String castCategoryId) {
        CastCategoryId = castCategoryId;
    }

    public String getCastCategory() {
        return CastCategory;
    }

    public void setCastCategory(String castCategory) {
        CastCategory = castCategory;
    }

    public String getCastId() {
        return CastId;
    }

    public void setCastId(String castId) {
        CastId = castId;
    }

    public String getCast() {
        return Cast;
    }

    public void setCast(String cast) {
        Cast = cast;
    }

    public String getAdharCardNumber() {
        return AdharCardNumber;
    }

    public void setAdharCardNumber(String adharCardNumber) {
        AdharCardNumber = adharCardNumber;
    }

    public String getPanCardNumber() {
        return PanCardNumber;
    }

    public void setPanCardNumber(String panCardNumber) {
        PanCardNumber = panCardNumber;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        BankAccountNumber = bankAccountNumber;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    /**
     * Stores only the type text; no vehicle number or time fields are changed.
     */
    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }

    public String getComingVehicleNumber() {
        return ComingVehicleNumber;
    }

    /**
     * Updates the pickup vehicle only; GoingVehicleNumber is unaffected.
     */
    public void setComingVehicleNumber(String comingVehicleNumber) {
        ComingVehicleNumber = comingVehicleNumber;
    }

    public String getComingPickTime() {
        return ComingPickTime;
    }

    public void setComingPickTime(String comingPickTime) {
        ComingPickTime = comingPickTime;
    }

    public String getComingPickupPoint() {
        return ComingPickupPoint;
    }

    public void setComingPickupPoint(String comingPickupPoint) {
        ComingPickupPoint = comingPickupPoint;
    }

    public String getGoingVehicleNumber() {
        return GoingVehicleNumber;
    }

    public void setGoingVehicleNumber(String goingVehicleNumber) {
        GoingVehicleNumber = goingVehicleNumber;
    }

    public String getGoingDropTime() {
        return GoingDropTime;
    }

    public void setGoingDropTime(String goingDropTime) {
        GoingDropTime = goingDropTime;
    }

    public String getGoingDropPoint() {
        return GoingDropPoint;
    }

    public void setGoingDropPoint(String goingDropPoint) {
        GoingDropPoint = goingDropPoint;
    }

    public String getStudentVehicleSyncDateTime() {
        return StudentVehicleSyncDateTime;
    }

    /**
     * Stores the text as given, with no parsing or comparison against other times.
     */
    public void setStudentVehicleSyncDateTime(String studentVehicleSyncDateTime) {
        StudentVehicleSyncDateTime = studentVehicleSyncDateTime;
    }
}
