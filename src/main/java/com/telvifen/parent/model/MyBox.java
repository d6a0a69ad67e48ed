/*
 * Holds one saved item: a favourite id plus the notification id, detail id, type, text, date,
 * module id and day it refers to. Every field is a private string starting as "", including Day,
 * so no getter returns null unless a setter was given null.
 */
package com.telvifen.parent.model;

public class MyBox {
	
	
	/**
	 * FavouriteId and NotificationId are independent fields; setting one never touches the other.
	 */
	private String FavouriteId = "";
	public String getFavouriteId() {
		return FavouriteId;
	}
	public void setFavouriteId(String value) {
		this.FavouriteId = value;
	}
	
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
	
	/**
	 * Kept as a string like the others, so comparisons must be string comparisons.
	 */
	private String ModuleId = "";
	public String getModuleId() {
		return ModuleId;
	}
	public void setModuleId(String value) {
		this.ModuleId = value;
	}
	
	private String Day = "";
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}
	
	
	
}
