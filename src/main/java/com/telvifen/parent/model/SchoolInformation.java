/*
 * Holds one school information entry: an id, title, description, sort order and attachment name
 * and type, each read or replaced through a plain accessor.
 */
package com.telvifen.parent.model;

public class SchoolInformation implements java.io.Serializable {

    /**
     * Unlike most models here, these fields have no initializer, so every getter returns null
     * until its setter is called.
     */
    private String SchoolInformationId;
    private String Title;
    private String Description;
    /**
     * Kept as a String, so sorting entries by it as text puts "10" before "9", because '1'
     * compares lower than '9'.
     */
    private String SortOrder;
    private String AttachmentName;
    private String AttachmentType;


    public String getSchoolInformationId() {
        return SchoolInformationId;
    }

    public void setSchoolInformationId(String schoolInformationId) {
        SchoolInformationId = schoolInformationId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(String sortOrder) {
        SortOrder = sortOrder;
    }

    public String getAttachmentName() {
        return AttachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        AttachmentName = attachmentName;
    }

    public String getAttachmentType() {
        return AttachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        AttachmentType = attachmentType;
    }
}
