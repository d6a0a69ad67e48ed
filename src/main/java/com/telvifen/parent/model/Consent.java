/*
 * Holds one consent item: its text, the IsOptionRadio and IsOptionCheckBox flags, the offered
 * options, a maximum option count, a start and end date, and the answer state with its own option
 * list. It also holds the sender, attachments and a favourite flag. Each string field except Day
 * defaults to "", and each list starts empty.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Consent {

    private String ConsentId = "";
    private String Consent = "";
    private String IsOptionRadio = "";
    private String IsOptionCheckBox = "";
    private ArrayList<Options> Options = new ArrayList<>();
    /**
     * MaxOptions and Count are strings, so any numeric comparison with them needs parsing first.
     */
    private String MaxOptions = "";
    private String StartDate = "";
    private String EndDate = "";
    private String AddedOn = "";
    private String Count = "";
    /**
     * A boxed Boolean defaulting to false. setIsAnswer(null) is stored as given, and getIsAnswer
     * then returns null, which throws NullPointerException if unboxed into a boolean.
     */
    private Boolean IsAnswer = false;
    /**
     * A second list of the same Options type, independent of Options. Both getters return the live
     * lists, and both setters store the caller's reference.
     */
    private ArrayList<Options> ConsentAnswerOptions = new ArrayList<>();
    private String Sender = "";
    /**
     * Day has no initializer, so getDay returns null until it is set.
     */
    private String Day;
    private ArrayList<Attachment> Attachment = new ArrayList<>();
    private String AttachmentPath = "";
    private String IsFavourite = "";

    public String getConsentId() {
        return ConsentId;
    }

    public void setConsentId(String consentId) {
        this.ConsentId = consentId;
    }

    public String getConsent() {
        return Consent;
    }

    public void setConsent(String consent) {
        this.Consent = consent;
    }

    public String getIsOptionRadio() {
        return IsOptionRadio;
    }

    public void setIsOptionRadio(String isOptionRadio) {
        this.IsOptionRadio = isOptionRadio;
    }

    public String getIsOptionCheckBox() {
        return IsOptionCheckBox;
    }

    public void setIsOptionCheckBox(String isOptionCheckBox) {
        this.IsOptionCheckBox = isOptionCheckBox;
    }

    public ArrayList<com.telvifen.parent.model.Options> getOptions() {
        return Options;
    }

    public void setOptions(ArrayList<com.telvifen.parent.model.Options> options) {
        Options = options;
    }

    public String getMaxOptions() {
        return MaxOptions;
    }

    public void setMaxOptions(String maxOptions) {
        this.MaxOptions = maxOptions;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        this.StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
    }

    public String getAddedOn() {
        return AddedOn;
    }

    public void setAddedOn(String addedOn) {
        this.AddedOn = addedOn;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public Boolean getIsAnswer() {
        return IsAnswer;
    }

    public void setIsAnswer(Boolean isAnswer) {
        IsAnswer = isAnswer;
    }

    public ArrayList<com.telvifen.parent.model.Options> getConsentAnswerOptions() {
        return ConsentAnswerOptions;
    }

    public void setConsentAnswerOptions(ArrayList<com.telvifen.parent.model.Options> consentAnswerOptions) {
        ConsentAnswerOptions = consentAnswerOptions;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String Sender) {
        this.Sender = Sender;
    }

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
