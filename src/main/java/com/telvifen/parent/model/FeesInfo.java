/*
 * Stores two string flags, IsSingle and IsEnable, both starting empty; the class never interprets
 * their values.
 */
package com.telvifen.parent.model;

public class FeesInfo {
	
	private String IsSingle = "";
	public String getIsSingle() {
		return IsSingle;
	}
	public void setIsSingle(String value) {
		this.IsSingle = value;
	}
	
	private String IsEnable = "";
	public String getIsEnable() {
		return IsEnable;
	}
	public void setIsEnable(String value) {
		this.IsEnable = value;
	}

}
