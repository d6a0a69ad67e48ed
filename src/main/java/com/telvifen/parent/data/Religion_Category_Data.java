package com.telvifen.parent.data;

import java.util.ArrayList;

/**
 * GetReligionCastCategory reply, parsed by Gson: the religions and cast categories offered in the
 * profile forms. Success is kept as the text "true"/"false". Field names are the JSON keys.
 */
public class Religion_Category_Data {

	public String Success = "";
	public ArrayList<ResultReligion> ResultReligion = new ArrayList<ResultReligion>();
	public ArrayList<ResultCastCategory> ResultCastCategory = new ArrayList<ResultCastCategory>();

	public Religion_Category_Data() {
	}

	public static class ResultReligion {
		public String Religion = "";
		public String ReligionId = "";

		public ResultReligion() {
		}
	}

	public static class ResultCastCategory {
		public String CastCategory = "";
		public String CastCategoryId = "";

		public ResultCastCategory() {
		}
	}
}
