/*
 * Describes one holiday with separate date ranges for students and for teachers, a name and
 * description, an IsTeacher flag and attached files. The string fields are package-private and the
 * two attachment fields private; every string starts as "" and the list starts empty. Dates are
 * stored as text, so nothing here checks that a from date precedes its to date.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Holiday {
	
	/**
	 * Explicit no-argument constructor that leaves every field at its initializer.
	 */
	public Holiday() {
		
	}
	
	String HolidayId = "";
	public String getHolidayId() {
		return HolidayId;
	}
	public void setHolidayId(String value) {
		this.HolidayId = value;
	}
	
	/**
	 * A field named like its class compiles because Java keeps field and type names in separate
	 * namespaces.
	 */
	String Holiday = "";
	public String getHoliday() {
		return Holiday;
	}
	public void setHoliday(String value) {
		this.Holiday = value;
	}
	
	String Description = "";
	public String getDescription() {
		return Description;
	}
	public void setDescription(String value) {
		this.Description = value;
	}
	
	String StudentHolidayFromDate = "";
	public String getStudentHolidayFromDate() {
		return StudentHolidayFromDate;
	}
	public void setStudentHolidayFromDate(String value) {
		this.StudentHolidayFromDate = value;
	}
	
	String StudentHolidayToDate = "";
	public String getStudentHolidayToDate() {
		return StudentHolidayToDate;
	}
	public void setStudentHolidayToDate(String value) {
		this.StudentHolidayToDate = value;
	}
	
	String TeacherHolidayFromDate = "";
	public String getTeacherHolidayFromDate() {
		return TeacherHolidayFromDate;
	}
	public void setTeacherHolidayFromDate(String value) {
		this.TeacherHolidayFromDate = value;
	}
	
	String TeacherHolidayToDate = "";
	public String getTeacherHolidayToDate() {
		return TeacherHolidayToDate;
	}
	public void setTeacherHolidayToDate(String value) {
		this.TeacherHolidayToDate = value;
	}
	
	/**
	 * A string flag kept next to both ranges; the class does not pick a range from it.
	 */
	String IsTeacher = "";
	public String getIsTeacher() {
		return IsTeacher;
	}
	public void setIsTeacher(String value) {
		this.IsTeacher = value;
	}
	
	private ArrayList<Attachment> Attachment = new ArrayList<Attachment>();
	public ArrayList<Attachment> getAttachment() {
		return Attachment;
	}
	public void setAttachment(ArrayList<Attachment> value) {
		this.Attachment = value;
	}
	
	private String AttachmentPath = "";
	public String getAttachmentPath() {
		return AttachmentPath;
	}
	public void setAttachmentPath(String value) {
		this.AttachmentPath = value;
	}

}
