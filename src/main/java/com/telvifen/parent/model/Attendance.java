/*
 * One day's attendance entry: a date and status pair, plus an id with no setter. All three default
 * to "".
 */
package com.telvifen.parent.model;

public class Attendance {

    String Date = "", Status = "", AttendanceId = "";
    String Day = "";

    public Attendance() {
    }

    public Attendance(String Date, String Status) {
        this.Date = Date;
        this.Status = Status;
    }

    public String getAttendanceId() {
        return AttendanceId;
    }


    public String getDate() {
        return Date;
    }

    public String getStatus() {
        return Status;
    }


}
