/*
 * Describes one fee term still due: term id and name, amount, due date and an IsPaid flag, all
 * strings starting empty, with a per-type breakdown list of the same shape FeesPaid uses.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class FeesPending {

	private String FeesTermId = "";
	public String getFeesTermId() {
		return FeesTermId;
	}
	public void setFeesTermId(String value) {
		this.FeesTermId = value;
	}
	
	private String FeesTerm = "";
	public String getFeesTerm() {
		return FeesTerm;
	}
	public void setFeesTerm(String value) {
		this.FeesTerm = value;
	}
	
	private String Amount = "";
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String value) {
		this.Amount = value;
	}
	
	private String DueDate = "";
	public String getDueDate() {
		return DueDate;
	}
	public void setDueDate(String value) {
		this.DueDate = value;
	}
	
	/**
	 * A string, not a boolean; it holds whatever the caller stores.
	 */
	private String IsPaid = "";
	public String getIsPaid() {
		return IsPaid;
	}
	public void setIsPaid(String value) {
		this.IsPaid = value;
	}
	
	/**
	 * The getter returns this live list rather than a copy.
	 */
	private ArrayList<FeesTypeandAmount> FeesTypeandAmount = new ArrayList<FeesTypeandAmount>();
	public ArrayList<FeesTypeandAmount> getFeesTypeandAmount() {
		return FeesTypeandAmount;
	}
	public void setFeesTypeandAmount(ArrayList<FeesTypeandAmount> value) {
		this.FeesTypeandAmount = value;
	}
	
	
	
}
