/*
 * A name and a Boolean Show flag, readable from outside this package only; Show starts as false.
 */
package com.telvifen.parent.model;

public class Menu {
	
	String Name = "";
	public String getName() {
		return Name;
	}
	
	Boolean Show = false;
	public Boolean getShow() {
		return Show;
	}

}
