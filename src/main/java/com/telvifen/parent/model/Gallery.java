/*
 * Describes one gallery post: id, description, date, sender, favourite flag, an AttachmentPath
 * string and a list of Attachment objects. getAttachment returns the stored list itself, so edits
 * to it change the post, while setAttachment replaces it.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Gallery {

	private String GalleryId = "";
	public String getGalleryId() {
		return GalleryId;
	}
	public void setGalleryId(String value) {
		this.GalleryId = value;
	}
	
	private String Description = "";
	public String getDescription() {
		return Description;
	}
	public void setDescription(String value) {
		this.Description = value;
	}
	
	private String GalleryDate = "";
	public String getGalleryDate() {
		return GalleryDate;
	}
	public void setGalleryDate(String value) {
		this.GalleryDate = value;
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
	
	private String IsFavourite="";
	public String getIsFavourite() {
		return IsFavourite;
	}
	public void setIsFavourite(String value) {
		this.IsFavourite = value;
	}
    
	/**
	 * AttachmentName and Section have no accessors, so they stay at "" and 0 unless code inside
	 * this class changes them.
	 */
	private String AttachmentName= "";
	
	private int Section = 0;
}
