/*
 * Holds one food entry with its ids, name, date and a colour string. The fields are public and
 * also have accessors, so direct assignment and the setters change the same value; all start as
 * empty strings.
 */
package com.telvifen.parent.model;

public class Food {
	
	
	public String FoodId = "";
	public String getFoodId() {
		return FoodId;
	}
	public void setFoodId(String value) {
		this.FoodId = value;
	}
	
	
	public String FoodDetailsId = "";
	public String getFoodDetailsId() {
		return FoodDetailsId;
	}
	public void setFoodDetailsId(String value) {
		this.FoodDetailsId = value;
	}
	
	public String FoodName = "";
	public String getFoodName() {
		return FoodName;
	}
	public void setFoodName(String value) {
		this.FoodName = value;
	}
	
	public String FoodDate = "";
	public String getFoodDate() {
		return FoodDate;
	}
	public void setFoodDate(String value) {
		this.FoodDate = value;
	}
	
	public String FoodColor = "";
	public String getFoodColor() {
		return FoodColor;
	}
	public void setFoodColor(String value) {
		this.FoodColor = value;
	}
	

}
