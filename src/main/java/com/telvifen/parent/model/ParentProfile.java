/*
 * Holds one parent's profile as plain String fields, each with a getter and setter that read or
 * replace the field directly, with no validation, conversion or cross-field logic. Every field
 * starts as "", so a freshly built object returns "" rather than null from any getter until a
 * setter stores something else. Dates, numbers, ids and yes/no style flags are all kept as text,
 * so any parsing or formatting is left to the code that reads them.
 */
package com.telvifen.parent.model;

/**
 * Fields are package-private, so other classes in this package can read and assign them without
 * going through the accessors below.
 */
public class ParentProfile {

    /**
     * Each Parent-prefixed field is independent; for example, setting first and last name does not
     * build or update any combined name.
     */
    String ParentSalutation = "";
    String ParentFirstName = "";
    String ParentMiddleName = "";
    String ParentLastName = "";
    String ParentPhoto = "";
    String ParentEmailId = "";
    /**
     * Both dates are stored exactly as the setter receives them; nothing here checks the format,
     * so "" or any other text is returned unchanged.
     */
    String ParentDateOfBirth = "";
    String ParentAnniversaryDate = "";
    String ParentGender = "";
    String ParentBloodGroup = "";
    /**
     * Kept as a String, so a leading zero or a leading plus sign survives, which an int or long
     * would not hold.
     */
    String ParentContactNumber = "";

    String ParentAdditionalContactNumber = "";
    String ParentOccupation = "";

    /**
     * The flag and its percentage are separate texts; setting Divyang to any value leaves
     * DivyangPercentage as it was, and the reverse.
     */
    String Divyang = "";
    String DivyangPercentage = "";
    /**
     * This address group and the WL-prefixed group below are fully separate fields, so writing
     * Address1 never touches WLAddress1 and vice versa.
     */
    String Address1 = "";
    String Address2 = "";
    String Landmark = "";
    String CityName = "";
    String StateName = "";
    String CountryName = "";
    String Pincode = "";

    String WLAddress1 = "";
    String WLAddress2 = "";
    String WLLandmark = "";
    String WLCityName = "";
    String WLStateName = "";
    String WLCountryName = "";
    String WLPincode = "";
    /**
     * Ids and their display names are stored as separate pairs; calling setReligionId alone leaves
     * Religion holding its old text, and the same holds for the CastCategory and Cast pairs.
     */
    String ReligionId = "";
    String Religion = "";
    String CastCategoryId = "";
    String CastCategory = "";
    String CastId = "";
    String Cast = "";
    /**
     * Identity and bank numbers are kept as the exact text supplied, with no format or length
     * check.
     */
    String AdharCardNumber = "";
    String PanCardNumber = "";
    String BankAccountNumber = "";
    String BankName = "";
    String NameInBank = "";
    String CompanyName = "";
    String Relation = "";
    /**
     * These are Strings, not booleans, so they hold whatever text the source supplies; setting
     * them does not copy or clear any address or cast field here.
     */
    String SameAsChildForCast = "";
    String SameAsChildForAddress = "";


    /**
     * Getters return the stored reference as is, so an unset field yields "" and a field set to
     * null yields null.
     */
    public String getParentSalutation() {
        return ParentSalutation;
    }

    /**
     * Setters assign without a null check; after setParentSalutation(null), getParentSalutation()
     * returns null instead of the initial "".
     */
    public void setParentSalutation(String parentSalutation) {
        ParentSalutation = parentSalutation;
    }

    public String getParentFirstName() {
        return ParentFirstName;
    }

    public void setParentFirstName(String parentFirstName) {
        ParentFirstName = parentFirstName;
    }

    public String getParentMiddleName() {
        return ParentMiddleName;
    }

    public void setParentMiddleName(String parentMiddleName) {
        ParentMiddleName = parentMiddleName;
    }

    public String getParentLastName() {
        return ParentLastName;
    }

    public void setParentLastName(String parentLastName) {
        ParentLastName = parentLastName;
    }

    public String getParentPhoto() {
        return ParentPhoto;
    }

    public void setParentPhoto(String parentPhoto) {
        ParentPhoto = parentPhoto;
    }

    public String getParentEmailId() {
        return ParentEmailId;
    }

    public void setParentEmailId(String parentEmailId) {
        ParentEmailId = parentEmailId;
    }

    public String getParentDateOfBirth() {
        return ParentDateOfBirth;
    }

    public void setParentDateOfBirth(String parentDateOfBirth) {
        // No parsing happens here; a value such as an unreadable date is stored and later returned
        // unchanged.
        ParentDateOfBirth = parentDateOfBirth;
    }

    public String getParentAnniversaryDate() {
        return ParentAnniversaryDate;
    }

    public void setParentAnniversaryDate(String parentAnniversaryDate) {
        ParentAnniversaryDate = parentAnniversaryDate;
    }

    public String getParentGender() {
        return ParentGender;
    }

    public void setParentGender(String parentGender) {
        ParentGender = parentGender;
    }

    public String getParentBloodGroup() {
        return ParentBloodGroup;
    }

    public void setParentBloodGroup(String parentBloodGroup) {
        ParentBloodGroup = parentBloodGroup;
    }

    public String getParentContactNumber() {
        return ParentContactNumber;
    }

    public void setParentContactNumber(String parentContactNumber) {
        // Stores the value as given; no digit or length rule is applied.
        ParentContactNumber = parentContactNumber;
    }

    public String getParentAdditionalContactNumber() {
        return ParentAdditionalContactNumber;
    }

    public void setParentAdditionalContactNumber(String parentAdditionalContactNumber) {
        ParentAdditionalContactNumber = parentAdditionalContactNumber;
    }

    public String getParentOccupation() {
        return ParentOccupation;
    }

    public void setParentOccupation(String parentOccupation) {
        ParentOccupation = parentOccupation;
    }

    public String getDivyang() {
        return Divyang;
    }

    public void setDivyang(String divyang) {
        // Changing this flag does not reset DivyangPercentage, so a stale percentage stays until
        // it is set explicitly.
        Divyang = divyang;
    }

    public String getDivyangPercentage() {
        return DivyangPercentage;
    }

    public void setDivyangPercentage(String divyangPercentage) {
        DivyangPercentage = divyangPercentage;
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

    public String getWLAddress1() {
        return WLAddress1;
    }

    /**
     * The parameter shares the field's name, so "this." is needed; without it the assignment would
     * write the parameter to itself and leave the field unchanged. The other WL setters rely on
     * the same qualifier.
     */
    public void setWLAddress1(String WLAddress1) {
        this.WLAddress1 = WLAddress1;
    }

    public String getWLAddress2() {
        return WLAddress2;
    }

    public void setWLAddress2(String WLAddress2) {
        this.WLAddress2 = WLAddress2;
    }

    public String getWLLandmark() {
        return WLLandmark;
    }

    public void setWLLandmark(String WLLandmark) {
        this.WLLandmark = WLLandmark;
    }

    public String getWLCityName() {
        return WLCityName;
    }

    public void setWLCityName(String WLCityName) {
        this.WLCityName = WLCityName;
    }

    public String getWLStateName() {
        return WLStateName;
    }

    public void setWLStateName(String WLStateName) {
        this.WLStateName = WLStateName;
    }

    public String getWLCountryName() {
        return WLCountryName;
    }

    public void setWLCountryName(String WLCountryName) {
        this.WLCountryName = WLCountryName;
    }

    public String getWLPincode() {
        return WLPincode;
    }

    public void setWLPincode(String WLPincode) {
        this.WLPincode = WLPincode;
    }

    public String getReligionId() {
        return ReligionId;
    }

    public void setReligionId(String religionId) {
        // Only the id changes here; Religion keeps its previous text until setReligion is called.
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

    public String getNameInBank() {
        return NameInBank;
    }

    public void setNameInBank(String nameInBank) {
        NameInBank = nameInBank;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getRelation() {
        return Relation;
    }

    public void setRelation(String relation) {
        Relation = relation;
    }

    public String getSameAsChildForCast() {
        return SameAsChildForCast;
    }

    public void setSameAsChildForCast(String sameAsChildForCast) {
        SameAsChildForCast = sameAsChildForCast;
    }

    public String getSameAsChildForAddress() {
        return SameAsChildForAddress;
    }

    /**
     * Only the flag text is stored; no address fields are copied or cleared by this call.
     */
    public void setSameAsChildForAddress(String sameAsChildForAddress) {
        SameAsChildForAddress = sameAsChildForAddress;
    }
}
