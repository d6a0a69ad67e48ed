/*
 * Holds one photo row of a gallery: gallery id, date, description, attachment id, attachment name
 * and path. GalleryId is an int defaulting to 0, while Gallery keeps its id as a string, so moving
 * ids between the two needs a conversion.
 */
package com.telvifen.parent.model;

public class GalleryPhoto {

	
	private int GalleryId = 0;
	public int getGalleryId() {
		return GalleryId;
	}
	public void setGalleryId(int value) {
		this.GalleryId = value;
	}
	
	private String GalleryDate = "";
	public String getGalleryDate() {
		return GalleryDate;
	}
	public void setGalleryDate(String value) {
		this.GalleryDate = value;
	}
	
	private String Description = "";
	public String getDescription() {
		return Description;
	}
	public void setDescription(String value) {
		this.Description = value;
	}
	
	private String AttachmentId = "";
	public String getAttachmentId() {
		return AttachmentId;
	}
	public void setAttachmentId(String value) {
		this.AttachmentId = value;
	}
	
	/**
	 * A single string here, not the list of Attachment objects that Gallery uses.
	 */
	private String Attachment ="";
	public String getAttachment() {
		return Attachment;
	}
	public void setAttachment(String value) {
		this.Attachment = value;
	}
	
	private String AttachmentPath ="";
	public String getAttachmentPath() {
		return AttachmentPath;
	}
	public void setAttachmentPath(String value) {
		this.AttachmentPath = value;
	}
	
	
}
