package com.telvifen.parent.model;

/**
 * One attached file, parsed from the server JSON keys FileName, FileType and FilePath, and stored
 * in SQLite as JSON. FileType is the extension ("pdf", "docx", "jpg", ...). The two-argument
 * constructor sets only FileName and FileType, leaving FilePath as "".
 */
public class Attachment {

    String FileName = "", FileType = "", FilePath = "";

    public Attachment() {
    }

    public Attachment(String FileName, String FileType) {
        this.FileName = FileName;
        this.FileType = FileType;
    }

    public String getFileName() {
        return FileName;
    }

    public String getFileType() {
        return FileType;
    }

    public String getFilePath() {
        return FilePath;
    }

}
