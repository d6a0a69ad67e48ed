/*
 * Describes one scheduled exam paper: exam name and description, subject, date and day, start and
 * end times and maximum marks, all as strings. Most fields default to ""; Day has no initializer
 * and stays null until setDay. The nested Result class mirrors these columns as public fields, and
 * getResult returns the live list of such rows.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class ExamSchedule {
	
	
	private String ExamScheduleId = "";
	public String getExamScheduleId() {
		return ExamScheduleId;
	}
	public void setExamScheduleId(String value) {
		this.ExamScheduleId = value;
	}
    
	
	/**
	 * Unlike its neighbours this starts as null, so getDay can return null.
	 */
	private String Day;
	private String ExamDate= "";
	public String getExamDate() {
		return ExamDate;
	}
	public void setExamDate(String value) {
		this.ExamDate = value;
	}
	
	private String SubjectName = "";
	public String getSubjectName() {
		return SubjectName;
	}
	public void setSubjectName(String value) {
		this.SubjectName = value;
	}
	
	/**
	 * Has a setter but no getter in this class, so the stored code cannot be read back through it.
	 */
	private String SubjectShortCode = "";
	public void setSubjectShortCode(String value) {
		this.SubjectShortCode = value;
	}
	
	private String DayName = "";
	public String getDayName() {
		return DayName;
	}
	public void setDayName(String value) {
		this.DayName = value;
	}
	
	private String Intime = "";
	public String getIntime() {
		return Intime;
	}
	public void setIntime(String value) {
		this.Intime = value;
	}
	
	private String OutTime = "";
	public String getOutTime() {
		return OutTime;
	}
	public void setOutTime(String value) {
		this.OutTime = value;
	}
	
	private String MaxMarks = "";
	public String getMaxMarks() {
		return MaxMarks;
	}
	public void setMaxMarks(String value) {
		this.MaxMarks = value;
	}
	
	/**
	 * Non-static inner class: each instance needs an enclosing ExamSchedule, as in schedule.new
	 * Result(), and all its fields start as null.
	 */
	public class Result
    {
        public String ExamScheduleId ;
        public String ExamDate ;
        public String SubjectName ;
        public String SubjectShortCode ;
        public String DayName ;
        public String Intime ;
        public String OutTime ;
        public String MaxMarks ;
    }
	
	/**
	 * Field and nested type share the name Result; Java keeps field and type names apart, so both
	 * resolve.
	 */
	private ArrayList<Result> Result = new ArrayList<Result>();
	public ArrayList<Result> getResult() {
		return Result;
	}
	
	/**
	 * Like SubjectShortCode, it can be written but not read back through this class.
	 */
	private String ExamOrderName = "";
	public void setExamOrderName(String value) {
		this.ExamOrderName = value;
	}
	
	private String ExamName = "";
	public String getExamName() {
		return ExamName;
	}
	public void setExamName(String value) {
		this.ExamName = value;
	}
	
	private String ExamDescription = "";
	public String getExamDescription() {
		return ExamDescription;
	}
	public void setExamDescription(String value) {
		this.ExamDescription = value;
	}


	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}

}
