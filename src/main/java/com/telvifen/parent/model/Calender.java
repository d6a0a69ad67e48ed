/*
 * Bundles calendar entries by kind: exam schedules, homework, assignments, holidays and events,
 * each with an active list and a matching ResultDelete list. All ten lists start empty and have
 * getters but no setters. They are filled by changing the returned lists, which are the live
 * objects held here.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Calender {

    ArrayList<ExamSchedule> ResultExamSchedule = new ArrayList<>(); //active list
    ArrayList<Homework> ResultHomework = new ArrayList<>(); //active list
    ArrayList<Assignment> ResultAssignment = new ArrayList<>(); //active list
    ArrayList<Holiday> ResultHoliday = new ArrayList<>(); //active list
    ArrayList<Event> ResultEvent = new ArrayList<>(); //active list

    /**
     * Each ResultDelete list has the same element type as its active counterpart above.
     */
    ArrayList<ExamSchedule> ResultDeleteExamSchedule = new ArrayList<>();
    ArrayList<Homework> ResultDeleteHomework = new ArrayList<>();
    ArrayList<Assignment> ResultDeleteAssignment = new ArrayList<>();
    ArrayList<Holiday> ResultDeleteHoliday = new ArrayList<>();
    ArrayList<Event> ResultDeleteEvent = new ArrayList<>();


    public ArrayList<Assignment> getResultAssignment() {
        return ResultAssignment;
    }

    public ArrayList<ExamSchedule> getResultExamSchedule() {
        return ResultExamSchedule;
    }

    public ArrayList<Homework> getResultHomework() {
        return ResultHomework;
    }

    public ArrayList<Event> getResultEvent() {
        return ResultEvent;
    }

    public ArrayList<ExamSchedule> getResultDeleteExamSchedule() {
        return ResultDeleteExamSchedule;
    }

    public ArrayList<Homework> getResultDeleteHomework() {
        return ResultDeleteHomework;
    }

    public ArrayList<Assignment> getResultDeleteAssignment() {
        return ResultDeleteAssignment;
    }

    public ArrayList<Holiday> getResultHoliday() {
        return ResultHoliday;
    }

    public ArrayList<Holiday> getResultDeleteHoliday() {
        return ResultDeleteHoliday;
    }

    public ArrayList<Event> getResultDeleteEvent() {
        return ResultDeleteEvent;
    }

}
