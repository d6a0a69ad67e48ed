/*
 * Month-level attendance totals, held as strings. Each defaults to "0", so an unset total reads as
 * zero once parsed.
 */
package com.telvifen.parent.model;

public class AttendanceMonthDetail {

    /**
     * The working-days value is stored in the field TotalWotkingDays. It is reached through
     * getTotalWorkingDays and setTotalWorkingDays.
     */
    String TotalWotkingDays = "0", TotalPresentDays = "0", TotalAbsentDays = "0", TotalLateDays = "0", TotalLeaveDays = "0";

    public String getTotalWorkingDays() {
        return TotalWotkingDays;
    }

    public void setTotalWorkingDays(String totalWorkingDays) {
        TotalWotkingDays = totalWorkingDays;
    }

    public String getTotalPresentDays() {
        return TotalPresentDays;
    }

    public void setTotalPresentDays(String totalPresentDays) {
        TotalPresentDays = totalPresentDays;
    }

    public String getTotalAbsentDays() {
        return TotalAbsentDays;
    }

    public void setTotalAbsentDays(String totalAbsentDays) {
        TotalAbsentDays = totalAbsentDays;
    }

    public String getTotalLateDays() {
        return TotalLateDays;
    }

    public void setTotalLateDays(String totalLateDays) {
        TotalLateDays = totalLateDays;
    }

    public String getTotalLeaveDays() {
        return TotalLeaveDays;
    }

    public void setTotalLeaveDays(String totalLeaveDays) {
        TotalLeaveDays = totalLeaveDays;
    }


}
