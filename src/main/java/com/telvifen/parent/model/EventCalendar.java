/*
 * Holds one calendar event as plain string properties: an id, start date, text, type and the two
 * audience values ForStudent and ForTeacher. Every field starts as an empty string, so getters
 * return "" rather than null until a setter stores something else.
 */
package com.telvifen.parent.model;

public class EventCalendar {
	
	private String EventId = "";
	public String getEventId() {
		return EventId;
	}
	public void setEventId(String value) {
		this.EventId = value;
	}
	
	private String EventStartDate = "";
	public String getEventStartDate() {
		return EventStartDate;
	}
	public void setEventStartDate(String value) {
		this.EventStartDate = value;
	}
	
	private String Event = "";
	public String getEvent() {
		return Event;
	}
	public void setEvent(String value) {
		this.Event = value;
	}
	
	private String EventType = "";
	public String getEventType() {
		return EventType;
	}
	public void setEventType(String value) {
		this.EventType = value;
	}
	
	/**
	 * Kept as a string, not a boolean, and never parsed here, so callers decide what its content
	 * means.
	 */
	private String ForStudent = "";
	public String getForStudent() {
		return ForStudent;
	}
	public void setForStudent(String value) {
		this.ForStudent = value;
	}
	
	private String ForTeacher = "";
	public String getForTeacher() {
		return ForTeacher;
	}
	public void setForTeacher(String value) {
		this.ForTeacher = value;
	}

}
