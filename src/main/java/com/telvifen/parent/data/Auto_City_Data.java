package com.telvifen.parent.data;

import java.util.ArrayList;

/**
 * GetCity reply, parsed by Gson: the cities matching the typed term, each with its state. Field
 * names are the JSON keys.
 */
public class Auto_City_Data {

	public ArrayList<Result> Result = new ArrayList<Result>();

	public Auto_City_Data() {
	}

	public static class Result {
		public String City = "";
		public String CityId = "";
		public String State = "";
		public String StateId = "";
		public String Country = "";

		public Result() {
		}
	}
}
