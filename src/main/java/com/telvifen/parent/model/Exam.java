/*
 * Carries one exam's header data as strings plus a list of ExamResult rows. The fields are
 * package-private, so classes in this package can read or assign them directly as well as through
 * the accessors. Result starts as an empty list and is null only if setResult is given null.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Exam {
	
	String ExamId = "";
	public String getExamId() {
		return ExamId;
	}
	public void setExamId(String value) {
		this.ExamId = value;
	}
	
	String ExamName = "";
	public String getExamName() {
		return ExamName;
	}
	public void setExamName(String value) {
		this.ExamName = value;
	}
	
	String MaxMarks= "";
	public String getMaxMarks() {
		return MaxMarks;
	}
	public void setMaxMarks(String value) {
		this.MaxMarks = value;
	}
	
	String ExamEndDate = "";
	public String getExamEndDate() {
		return ExamEndDate;
	}
	public void setExamEndDate(String value) {
		this.ExamEndDate = value;
	}
	
	String ExamStartDate = "";
	public String getExamStartDate() {
		return ExamStartDate;
	}
	public void setExamStartDate(String value) {
		this.ExamStartDate = value;
	}
	
	String ResultDate = "";
	public String getResultDate() {
		return ResultDate;
	}
	public void setResultDate(String value) {
		this.ResultDate = value;
	}

	/**
	 * getResult hands out this same list object, so adding to what it returns changes the exam;
	 * setResult swaps the reference rather than copying.
	 */
	ArrayList<ExamResult> Result = new ArrayList<ExamResult>();
	public ArrayList<ExamResult> getResult() {
		return Result;
	}
	public void setResult(ArrayList<ExamResult> value) {
		this.Result = value;
	}
	
	/**
	 * Has no accessor here and starts empty, so only code in this package can reach it.
	 */
	ArrayList<ExamResult> DeleteResult = new ArrayList<ExamResult>();
}
