/*
 * Groups a month's attendance data: year-wide day counts, the month totals in an
 * AttendanceMonthDetail, and lists of Attendance and Holiday entries. Every field starts non-null,
 * with counts as "0" and lists empty. A newly built instance can therefore be read without null
 * checks.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class AttendanceMonth {

    /**
     * The counts are strings, so arithmetic needs parsing first. The "0" default parses to 0.
     */
    String YearWorkingDays = "0", YearPresentDays = "0", YearAbsentDays = "0", YearLateDays = "0", YearLeaveDays = "0";
    /**
     * There is no setter for this field, so month totals are changed through the returned object's
     * own setters.
     */
    AttendanceMonthDetail MonthWorkingDays = new AttendanceMonthDetail();
    ArrayList<Attendance> Result = new ArrayList<>(); //active list
    ArrayList<Attendance> DatesData = new ArrayList<>(); //active list
    ArrayList<Attendance> DeleteResult = new ArrayList<>();
    ArrayList<Holiday> ResultHoliday = new ArrayList<>(); //active list
    ArrayList<Holiday> ResultDeleteHoliday = new ArrayList<>();

    public String getYearWorkingDays() {
        return YearWorkingDays;
    }

    public void setYearWorkingDays(String yearWorkingDays) {
        YearWorkingDays = yearWorkingDays;
    }

    public String getYearPresentDays() {
        return YearPresentDays;
    }

    public void setYearPresentDays(String yearPresentDays) {
        YearPresentDays = yearPresentDays;
    }

    public String getYearAbsentDays() {
        return YearAbsentDays;
    }

    public void setYearAbsentDays(String yearAbsentDays) {
        YearAbsentDays = yearAbsentDays;
    }

    public String getYearLateDays() {
        return YearLateDays;
    }

    public void setYearLateDays(String yearLateDays) {
        YearLateDays = yearLateDays;
    }

    public String getYearLeaveDays() {
        return YearLeaveDays;
    }

    public void setYearLeaveDays(String yearLeaveDays) {
        YearLeaveDays = yearLeaveDays;
    }

    public ArrayList<Attendance> getResult() {
        return Result;
    }

    /**
     * These setters store the caller's list reference rather than a copy, and they accept null.
     */
    public void setResult(ArrayList<Attendance> Result) {
        this.Result = Result;
    }


    public ArrayList<Attendance> getDatesData() {
        return DatesData;
    }

    public void setDatesData(ArrayList<Attendance> DatesData) {
        this.DatesData = DatesData;
    }

    public ArrayList<Attendance> getDeleteResult() {
        return DeleteResult;
    }

    public void setDeleteResult(ArrayList<Attendance> DeleteResult) {
        this.DeleteResult = DeleteResult;
    }

    public ArrayList<Holiday> getResultHoliday() {
        return ResultHoliday;
    }

    public ArrayList<Holiday> getResultDeleteHoliday() {
        return ResultDeleteHoliday;
    }

    public AttendanceMonthDetail getMonthWorkingDays() {
        return MonthWorkingDays;
    }
}
