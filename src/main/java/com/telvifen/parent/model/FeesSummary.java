/*
 * Bundles a status flag and message with fee totals and a list of per-type amounts, all as public
 * fields; each inner Result row starts with null fields.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class FeesSummary {
	

	public ArrayList<Result> Result= new ArrayList<Result>(); 
	public String Success="";
	public String Message="";
    
	public String FeesTerms="";
	public String TotalAmount="";
	
	public String StudentDeactive="";
	
	public class Result
    {
        public String FeesType;
        
        public String FeesTypeAmount ;
    }
}
