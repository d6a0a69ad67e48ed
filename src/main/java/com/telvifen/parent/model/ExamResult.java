/*
 * Holds one subject's marks and grades within an exam, along with the minimum, maximum and average
 * for that subject, all as strings defaulting to "". Only SubjectName and SubjectShortCode have
 * setters; the other fields are package-private, so outside this package they can only be read
 * through getters, and SubjectId, ExamDate and PassingMarks not at all.
 */
package com.telvifen.parent.model;

public class ExamResult {
	
	String SubjectId = "";
	
	String SubjectName = "";
	public String getSubjectName() {
		return SubjectName;
	}
	public void setSubjectName(String value) {
		this.SubjectName = value;
	}
	
	String SubjectShortCode = "";
	public String getSubjectShortCode() {
		return SubjectShortCode;
	}
	public void setSubjectShortCode(String value) {
		this.SubjectShortCode = value;
	}
	
	
	String ExamDate = "";
	
	
	String TotalMarks = "";
    public String getTotalMarks() {
		return TotalMarks;
	}
	String PassingMarks = "";
	
	
	String OwnMarks = "";
	public String getOwnMarks() {
		return OwnMarks;
	}
	
	String OwnGrade = "";
	public String getOwnGrade() {
		return OwnGrade;
	} 
	
	/**
	 * Minimum, maximum and average come as separate mark and grade strings; nothing here computes
	 * or compares them.
	 */
	String MinMark = "";
	public String getMinMark() {
		return MinMark;
	}

	String MaxMark = "";
	public String getMaxMark() {
		return MaxMark;
	}

	String AvgMark = "";
	public String getAvgMark() {
		return AvgMark;
	}

	String MinGrade = "";
	public String getMinGrade() {
		return MinGrade;
	}
	
	String MaxGrade = "";
	public String getMaxGrade() {
		return MaxGrade;
	}	

	String AvgGrade = "";
	public String getAvgGrade() {
		return AvgGrade;
	}
	
}
