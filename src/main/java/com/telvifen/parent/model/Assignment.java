/*
 * Plain record of one assignment: its dates, text and subject, the stage, class and section it
 * targets, the sender, attachments and a favourite flag. Each string field except Day defaults to
 * "". GivenDate, SubmissionDate and AddedOn are raw strings that are not parsed or compared here.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Assignment {
    private String AssignmentId = "";
    private String GivenDate = "";
    private String SubmissionDate = "";
    private String Assignment = "";
    private String SubjectName = "";
    private String AddedOn = "";
    private String StageName = "";
    private String ClassName = "";
    private String SectionName = "";
    private String Sender = "";
    /**
     * Unlike the other strings here, Day has no initializer, so getDay returns null until setDay
     * runs.
     */
    private String Day;
    private ArrayList<Attachment> Attachment = new ArrayList<>();
    private String AttachmentPath = "";
    private String IsFavourite = "";

    public String getAssignmentId() {
        return AssignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.AssignmentId = assignmentId;
    }

    public String getGivenDate() {
        return GivenDate;
    }

    public void setGivenDate(String givenDate) {
        this.GivenDate = givenDate;
    }

    public String getSubmissionDate() {
        return SubmissionDate;
    }

    public void setSubmissionDate(String submissionDate) {
        this.SubmissionDate = submissionDate;
    }

    public String getAssignment() {
        return Assignment;
    }

    public void setAssignment(String assignment) {
        this.Assignment = assignment;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        this.SubjectName = subjectName;
    }

    public String getAddedOn() {
        return AddedOn;
    }

    public void setAddedOn(String addedOn) {
        this.AddedOn = addedOn;
    }

    public String getStageName() {
        return StageName;
    }

    public void setStageName(String stageName) {
        this.StageName = stageName;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        this.ClassName = className;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        this.SectionName = sectionName;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String Sender) {
        this.Sender = Sender;
    }

    /**
     * Hands out the live list, so callers that add or remove attachments change this object.
     */
    public ArrayList<com.telvifen.parent.model.Attachment> getAttachment() {
        return Attachment;
    }

    /**
     * Keeps the caller's list reference. A null argument replaces the empty default with null.
     */
    public void setAttachment(ArrayList<com.telvifen.parent.model.Attachment> attachment) {
        Attachment = attachment;
    }

    public String getAttachmentPath() {
        return AttachmentPath;
    }

    public void setAttachmentPath(String AttachmentPath) {
        this.AttachmentPath = AttachmentPath;
    }

    public String getIsFavourite() {
        return IsFavourite;
    }

    public void setIsFavourite(String IsFavourite) {
        this.IsFavourite = IsFavourite;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String Day) {
        this.Day = Day;
    }
}
