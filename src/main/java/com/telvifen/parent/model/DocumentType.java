/*
 * Read-only document type id and name pair. Both fields default to "" and have no setters.
 */
package com.telvifen.parent.model;

public class DocumentType {
    private String DocumentTypeId = "";
    private String DocumentType = "";

    public String getDocumentTypeId() {
        return DocumentTypeId;
    }

    public String getDocumentType() {
        return DocumentType;
    }
}
