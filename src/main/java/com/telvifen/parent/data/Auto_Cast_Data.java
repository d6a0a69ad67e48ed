package com.telvifen.parent.data;

import java.util.ArrayList;

/**
 * GetCast reply, parsed by Gson: the casts matching the typed term. Field names are the JSON keys.
 */
public class Auto_Cast_Data {

	public ArrayList<Result> Result = new ArrayList<Result>();

	public Auto_Cast_Data() {
	}

	public static class Result {
		public String Cast = "";
		public String CastId = "";

		public Result() {
		}
	}
}
