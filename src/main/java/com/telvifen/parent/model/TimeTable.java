package com.telvifen.parent.model;

import java.util.ArrayList;

/**
 * The GetParentTimeTable reply as Gson reads it: one list per weekday, each entry with Day,
 * TimeSlot, Subject and Teacher. A day the reply leaves out stays an empty list.
 */
public class TimeTable {

    public ArrayList<TimeTableResult> ResultMonday = new ArrayList<>();
    public ArrayList<TimeTableResult> ResultTuesday = new ArrayList<>();
    public ArrayList<TimeTableResult> ResultWednesday = new ArrayList<>();
    public ArrayList<TimeTableResult> ResultThursday = new ArrayList<>();
    public ArrayList<TimeTableResult> ResultFriday = new ArrayList<>();
    public ArrayList<TimeTableResult> ResultSaturday = new ArrayList<>();
    public ArrayList<TimeTableResult> ResultSunday = new ArrayList<>();
}
