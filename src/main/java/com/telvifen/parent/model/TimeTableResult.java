/*
 * Holds one timetable entry with day, number, time slot, subject and teacher, all set together by
 * the only constructor.
 */
package com.telvifen.parent.model;

public class TimeTableResult {

    public String Day = "";
    public String Number = "";
    public String TimeSlot = "";
    public String Subject = "";
    public String Teacher = "";

    /**
     * No no-argument constructor exists, so every instance needs all five values; Day and TimeSlot
     * have no getters and are read through their public fields.
     */
    public TimeTableResult(String day, String number, String timeSlot, String subject, String teacher) {
        Day = day;
        Number = number;
        TimeSlot = timeSlot;
        Subject = subject;
        Teacher = teacher;
    }

    public String getNumber() {
        return Number;
    }

    public String getSubject() {
        return Subject;
    }

    public String getTeacher() {
        return Teacher;
    }
}
