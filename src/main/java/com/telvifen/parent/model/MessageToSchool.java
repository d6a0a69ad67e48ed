/*
 * Models one message between a parent and the school: the outgoing date, subject, recipient,
 * description and attachments, and the reply's sender, date, subject, description and attachments.
 * The two attachment lists are separate objects, each starting empty and each returned by
 * reference from its getter. Every string starts as "", so a message with no reply stored reads
 * back empty reply fields rather than null.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class MessageToSchool {

	/**
	 * No-argument constructor with an empty body; all state comes from the field initializers.
	 */
	public MessageToSchool() {
		
	}
	
	private String ParentQueryId = "";
	public String getParentQueryId() {
		return ParentQueryId;
	}
	public void setParentQueryId(String value) {
		this.ParentQueryId = value;
	}

	private String Date = "";
	public String getDate() {
		return Date;
	}
	public void setDate(String value) {
		this.Date = value;
	}

	private String Subject = "";
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String value) {
		this.Subject = value;
	}
	
	private String MessageFor = "";
	public String getMessageFor() {
		return MessageFor;
	}
	public void setMessageFor(String value) {
		this.MessageFor = value;
	}

	private String Description = "";
	public String getDescription() {
		return Description;
	}
	public void setDescription(String value) {
		this.Description = value;
	}

	private ArrayList<Attachment> Attachment = new ArrayList<Attachment>();
	public ArrayList<Attachment> getAttachment() {
		return Attachment;
	}
	public void setAttachment(ArrayList<Attachment> value) {
		this.Attachment = value;
	}

	private String RepliedBy = "";
	public String getRepliedBy() {
		return RepliedBy;
	}
	public void setRepliedBy(String value) {
		this.RepliedBy = value;
	}

	private String RepliedOn = "";
	public String getRepliedOn() {
		return RepliedOn;
	}
	public void setRepliedOn(String value) {
		this.RepliedOn = value;
	}

	private String RepliedSubject = "";
	public String getRepliedSubject() {
		return RepliedSubject;
	}
	public void setRepliedSubject(String value) {
		this.RepliedSubject = value;
	}

	private String RepliedDescription = "";
	public String getRepliedDescription() {
		return RepliedDescription;
	}
	public void setRepliedDescription(String value) {
		this.RepliedDescription = value;
	}

	/**
	 * Kept apart from Attachment so the reply's files and the original message's files stay in
	 * separate lists.
	 */
	private ArrayList<Attachment> RepliedAttachment = new ArrayList<Attachment>();
	public ArrayList<Attachment> getRepliedAttachment() {
		return RepliedAttachment;
	}
	public void setRepliedAttachment(ArrayList<Attachment> value) {
		this.RepliedAttachment = value;
	}

	private String AttachmentPath = "";
	public String getAttachmentPath() {
		return AttachmentPath;
	}
	public void setAttachmentPath(String value) {
		this.AttachmentPath = value;
	}

	/**
	 * Token and Type are stored and returned as given; nothing in this class reads them.
	 */
	private String Token = "";
	public String getToken() {
		return Token;
	}
	public void setToken(String value) {
		this.Token = value;
	}

	private String Type = "";
	public String getType() {
		return Type;
	}
	public void setType(String value) {
		this.Type = value;
	}
}
