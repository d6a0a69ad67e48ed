/*
 * Records one fee payment: collection id, receipt number, term, amount, payment date and mode, all
 * as strings, plus a breakdown by fee type in a FeesTypeandAmount list. Amount is kept as text, so
 * any arithmetic needs the caller to parse it.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class FeesPaid {

	
	private String FeesCollectionId = "";
	public String getFeesCollectionId() {
		return FeesCollectionId;
	}
	public void setFeesCollectionId(String value) {
		this.FeesCollectionId = value;
	}
	
	private String ReceiptNumber = "";
	public String getReceiptNumber() {
		return ReceiptNumber;
	}
	public void setReceiptNumber(String value) {
		this.ReceiptNumber = value;
	}
	
	private String FeesTerm= "";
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
	
	private String PaymentDate = "";
	public String getPaymentDate() {
		return PaymentDate;
	}
	public void setPaymentDate(String value) {
		this.PaymentDate = value;
	}
	
	private String PaymentMode = "";
	public String getPaymentMode() {
		return PaymentMode;
	}
	public void setPaymentMode(String value) {
		this.PaymentMode = value;
	}
	
	/**
	 * Starts as an empty list; the getter returns the same object, so changes to it are seen by
	 * this payment, and the setter replaces the reference.
	 */
	private ArrayList<FeesTypeandAmount> FeesTypeandAmount = new ArrayList<FeesTypeandAmount>();
	public ArrayList<FeesTypeandAmount> getFeesTypeandAmount() {
		return FeesTypeandAmount;
	}
	public void setFeesTypeandAmount(ArrayList<FeesTypeandAmount> value) {
		this.FeesTypeandAmount = value;
	}
	
	
}
