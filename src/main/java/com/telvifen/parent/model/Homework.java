/*
 * Holds one homework entry for a class: date, text, subject, stage, class and section names,
 * sender, added-on time, favourite flag and attachments. All strings default to "" except Day,
 * which has no initializer and reads as null until setDay is called. The attachment list is
 * returned by reference, so callers that add to it modify this entry, and setAttachment replaces
 * it wholesale.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Homework {

	/**
	 * Explicit no-argument constructor; it runs no code, so every field keeps its initializer.
	 */
	public Homework() {
		
	}

	private String HomeworkId = "";
	public String getHomeworkId() {
		return HomeworkId;
	}
	public void setHomeworkId(String value) {
		this.HomeworkId = value;
	}

	private String HomeworkDate = "";
	public String getHomeworkDate() {
		return HomeworkDate;
	}
	public void setHomeworkDate(String value) {
		this.HomeworkDate = value;
	}

	/**
	 * A field with the class's own name compiles because Java keeps field and type names apart.
	 */
	private String Homework = "";
	public String getHomework() {
		return Homework;
	}
	public void setHomework(String value) {
		this.Homework = value;
	}

	private String SubjectName = "";
	public String getSubjectName() {
		return SubjectName;
	}
	public void setSubjectName(String value) {
		this.SubjectName = value;
	}

	private String AddedOn = "";
	public String getAddedOn() {
		return AddedOn;
	}
	public void setAddedOn(String value) {
		this.AddedOn = value;
	}

	private String StageName = "";
	public String getStageName() {
		return StageName;
	}
	public void setStageName(String value) {
		this.StageName = value;
	}

	private String ClassName = "";
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String value) {
		this.ClassName = value;
	}

	private String SectionName = "";
	public String getSectionName() {
		return SectionName;
	}
	public void setSectionName(String value) {
		this.SectionName = value;
	}

	private String Sender = "";
	public String getSender() {
		return Sender;
	}
	public void setSender(String value) {
		this.Sender = value;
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
	
	private String IsFavourite = "";
	public String getIsFavourite() {
		return IsFavourite;
	}
	public void setIsFavourite(String value) {
		this.IsFavourite = value;
	}
	
	/**
	 * Null by default, unlike the other string fields here.
	 */
	private String Day;
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}

}
