/*
 * Represents one leave request: from and to dates, reason, status, when it was added, a remark,
 * class and section, attachments, a favourite flag, and who approved or rejected it and when.
 * Every field is private with a getter and setter. Day has no initializer, so it is null until
 * setDay runs, while all other strings start as "".
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Leave {

	private String LeaveId = "";
	public String getLeaveId() {
		return LeaveId;
	}
	public void setLeaveId(String value) {
		this.LeaveId = value;
	}

	/**
	 * Dates are plain text; nothing here parses them or checks that LeaveFromDate comes before
	 * LeaveToDate.
	 */
	private String LeaveFromDate = "";
	public String getLeaveFromDate() {
		return LeaveFromDate;
	}
	public void setLeaveFromDate(String value) {
		this.LeaveFromDate = value;
	}

	private String LeaveToDate = "";
	public String getLeaveToDate() {
		return LeaveToDate;
	}
	public void setLeaveToDate(String value) {
		this.LeaveToDate = value;
	}

	private String LeaveReason = "";
	public String getLeaveReason() {
		return LeaveReason;
	}
	public void setLeaveReason(String value) {
		this.LeaveReason = value;
	}

	/**
	 * Free text; this class gives its values no meaning.
	 */
	private String LeaveStatus = "";
	public String getLeaveStatus() {
		return LeaveStatus;
	}
	public void setLeaveStatus(String value) {
		this.LeaveStatus = value;
	}

	private String AddedOn = "";
	public String getAddedOn() {
		return AddedOn;
	}
	public void setAddedOn(String value) {
		this.AddedOn = value;
	}

	private String Remark = "";
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String value) {
		this.Remark = value;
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

	/**
	 * The getter returns this list itself, not a copy, and the setter replaces the reference.
	 */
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
	 * Both ApprovedRejected fields start empty and change only through their setters.
	 */
	private String ApprovedRejectedBy = "";
	public String getApprovedRejectedBy() {
		return ApprovedRejectedBy;
	}
	public void setApprovedRejectedBy(String value) {
		this.ApprovedRejectedBy = value;
	}
	
	private String ApprovedRejectedOn = "";
	public String getApprovedRejectedOn() {
		return ApprovedRejectedOn;
	}
	public void setApprovedRejectedOn(String value) {
		this.ApprovedRejectedOn = value;
	}
	
	private String Day;
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}

}
