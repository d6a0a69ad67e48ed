/*
 * Plain record of one calendar event: start and end dates, title, description, type, the
 * ForStudent and ForTeacher flags, sender, time added, attachments and a favourite flag. All
 * strings default to "", and unlike several other models there is no Day field.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Event {
    private String EventId = "";
    private String EventStartDate = "";
    private String EventEndDate = "";
    private String Event = "";
    private String EventDescription = "";
    private String EventType = "";
    private String ForStudent = "";
    private String ForTeacher = "";
    private String Sender = "";
    private String AddedOn = "";
    private ArrayList<Attachment> Attachment = new ArrayList<>();
    private String AttachmentPath = "";
    private String IsFavourite = "";

    /**
     * Returns the live list, so callers that add to it change this event's attachments.
     * setAttachment stores the caller's reference as given.
     */
    public ArrayList<com.telvifen.parent.model.Attachment> getAttachment() {
        return Attachment;
    }

    public void setAttachment(ArrayList<com.telvifen.parent.model.Attachment> attachment) {
        Attachment = attachment;
    }

    public String getAttachmentPath() {
        return AttachmentPath;
    }

    public void setAttachmentPath(String AttachmentPath) {
        this.AttachmentPath = AttachmentPath;
    }

    public String getEvent() {
        return Event;
    }

    /**
     * The argument m_Event becomes the Event title string unchanged.
     */
    public void setEvent(String m_Event) {
        Event = m_Event;
    }

    public String getEventDescription() {
        return EventDescription;
    }

    public void setEventDescription(String eventDescription) {
        EventDescription = eventDescription;
    }

    public String getEventEndDate() {
        return EventEndDate;
    }

    public void setEventEndDate(String eventEndDate) {
        EventEndDate = eventEndDate;
    }

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public String getEventStartDate() {
        return EventStartDate;
    }

    public void setEventStartDate(String eventStartDate) {
        EventStartDate = eventStartDate;
    }

    public String getEventType() {
        return EventType;
    }

    public void setEventType(String eventType) {
        EventType = eventType;
    }

    public String getForStudent() {
        return ForStudent;
    }

    public void setForStudent(String forStudent) {
        ForStudent = forStudent;
    }

    public String getForTeacher() {
        return ForTeacher;
    }

    public void setForTeacher(String forTeacher) {
        ForTeacher = forTeacher;
    }

    public String getIsFavourite() {
        return IsFavourite;
    }

    public void setIsFavourite(String IsFavourite) {
        this.IsFavourite = IsFavourite;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String Sender) {
        this.Sender = Sender;
    }

    public String getAddedOn() {
        return AddedOn;
    }

    public void setAddedOn(String AddedOn) {
        this.AddedOn = AddedOn;
    }
}
