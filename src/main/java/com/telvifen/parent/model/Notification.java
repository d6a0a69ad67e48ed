/*
 * Holds one notification: ids, type, text, date, sender and teacher name, the stage, class and
 * section it concerns, an attendance date and type, attachments, and favourite, day and read
 * flags. Every string field is private and starts as "", including Day, so getters return ""
 * rather than null by default. The attachment list is returned by reference and replaced, not
 * copied, by setAttachment.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Notification {
	
	/**
	 * NotificationId and NotificationDetailId are stored independently; nothing here links one to
	 * the other.
	 */
	private String NotificationId = "";
	public String getNotificationId() {
		return NotificationId;
	}
	public void setNotificationId(String value) {
		this.NotificationId = value;
	}
	
	private String NotificationDetailId = "";
	public String getNotificationDetailId() {
		return NotificationDetailId;
	}
	public void setNotificationDetailId(String value) {
		this.NotificationDetailId = value;
	}
	
	private String NotificationType = "";
	public String getNotificationType() {
		return NotificationType;
	}
	public void setNotificationType(String value) {
		this.NotificationType = value;
	}
	
	private String Notification = "";
	public String getNotification() {
		return Notification;
	}
	public void setNotification(String value) {
		this.Notification = value;
	}
	
	private String NotificationDate = "";
	public String getNotificationDate() {
		return NotificationDate;
	}
	public void setNotificationDate(String value) {
		this.NotificationDate = value;
	}
	
	private String Sender = "";
	public String getSender() {
		return Sender;
	}
	public void setSender(String value) {
		this.Sender = value;
	}
	
	private String TeacherName = "";
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String value) {
		this.TeacherName = value;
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
	
	/**
	 * Attendance date and type are plain strings beside the general fields; the class does not tie
	 * them to any NotificationType value.
	 */
	private String AttendenceDate = "";
	public String getAttendenceDate() {
		return AttendenceDate;
	}
	public void setAttendenceDate(String value) {
		this.AttendenceDate = value;
	}
	
	private String AttendenceType = "";
	public String getAttendenceType() {
		return AttendenceType;
	}
	public void setAttendenceType(String value) {
		this.AttendenceType = value;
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
	
	/**
	 * Strings, not booleans, so they start empty rather than false and callers compare text.
	 */
	private String IsFavourite = "";
	public String getIsFavourite() {
		return IsFavourite;
	}
	public void setIsFavourite(String value) {
		this.IsFavourite = value;
	}
	
	private String Day = "";
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}
	
	/**
	 * Like IsFavourite, a string flag that holds whatever value a setter stores.
	 */
	private String IsRead = "";
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String value) {
		this.IsRead = value;
	}
	
	
	
}
