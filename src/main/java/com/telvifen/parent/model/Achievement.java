/*
 * Holds one achievement record as string properties plus a list of attachments. Each string field
 * except Day starts as "", so an unset value reads back as empty rather than null. IsFavourite is
 * kept as a string, not a boolean.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Achievement {
    private String AchievementId = "";
    private String AchievementDate = "";
    private String Achievement = "";
    private String Description = "";
    private String Sender = "";
    private String AddedOn = "";
    /**
     * Day has no initializer, so getDay returns null until setDay is called.
     */
    private String Day;
    private ArrayList<Attachment> Attachment = new ArrayList<>();
    private String AttachmentPath = "";
    private String IsFavourite = "";

    public String getAchievementId() {
        return AchievementId;
    }

    public void setAchievementId(String AchievementId) {
        this.AchievementId = AchievementId;
    }

    public String getAchievementDate() {
        return AchievementDate;
    }

    public void setAchievementDate(String AchievementDate) {
        this.AchievementDate = AchievementDate;
    }

    public String getAchievement() {
        return Achievement;
    }

    public void setAchievement(String Achievement) {
        this.Achievement = Achievement;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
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

    /**
     * Returns the list itself, not a copy, so adding to or clearing it changes this achievement's
     * attachments.
     */
    public ArrayList<com.telvifen.parent.model.Attachment> getAttachment() {
        return Attachment;
    }

    /**
     * Stores the caller's reference. A null argument leaves getAttachment returning null instead
     * of the empty default list.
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
