/*
 * Record of one student document: its id, the document type id and name, a description, the
 * attachment and the time added. The fields are package-private strings defaulting to "". Here
 * Attachment is a single string, not a list.
 */
package com.telvifen.parent.model;

public class Document {
    String StudentDocumentId = "";
    String DocumentTypeId = "";
    String DocumentType = "";
    String Description = "";
    String Attachment = "";
    String AddedOn = "";

    public String getStudentDocumentId() {
        return StudentDocumentId;
    }

    public void setStudentDocumentId(String studentDocumentId) {
        this.StudentDocumentId = studentDocumentId;
    }

    public String getDocumentTypeId() {
        return DocumentTypeId;
    }

    public void setDocumentTypeId(String documentTypeId) {
        this.DocumentTypeId = documentTypeId;
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(String documentType) {
        this.DocumentType = documentType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getAttachment() {
        return Attachment;
    }

    public void setAttachment(String attachment) {
        this.Attachment = attachment;
    }

    public String getAddedOn() {
        return AddedOn;
    }

    public void setAddedOn(String addedOn) {
        this.AddedOn = addedOn;
    }
}
