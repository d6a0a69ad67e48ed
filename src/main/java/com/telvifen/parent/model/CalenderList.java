package com.telvifen.parent.model;

/**
 * One row of the calendar day list. Type is "Homework", "Assignment", "Exam Schedule" or "Event";
 * Id is the record's id, which opens its detail; Title (subject name or event type) is kept but
 * not shown; Description is the text shown in the row.
 */
public class CalenderList {

    String Type = "", Id = "", Title = "", Description = "";

    public CalenderList(String Type, String Id, String Title, String Description) {
        this.Type = Type;
        this.Id = Id;
        this.Title = Title;
        this.Description = Description;
    }

    public String getType() {
        return Type;
    }

    public String getId() {
        return Id;
    }

    public String getDescription() {
        return Description;
    }

}
