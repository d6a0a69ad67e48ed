/*
 * Pairs a fee type with its amount; both are private, start as "" and have getters but no setters.
 */
package com.telvifen.parent.model;

public class FeesTypeandAmount {

	private String FeesType = "";
	public String getFeesType() {
		return FeesType;
	}
	

	
	private String FeesTypeAmount = "";
	public String getFeesTypeAmount() {
		return FeesTypeAmount;
	}
	
}
