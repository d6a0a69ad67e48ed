package com.telvifen.parent.data;

import java.util.ArrayList;

/**
 * GetPincode reply, parsed by Gson: the pincodes matching the typed term, each with the city and
 * state it belongs to. Field names are the JSON keys.
 */
public class Auto_Pincode_Data {

	public ArrayList<Result> Result = new ArrayList<Result>();

	public Auto_Pincode_Data() {
	}

	public static class Result {
		public String Pincode = "";
		public String PincodeId = "";
		public String City = "";
		public String CityId = "";
		public String State = "";
		public String StateId = "";
		public String Country = "";

		public Result() {
		}
	}
}
