package com.telvifen.parent.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session: the chosen child's ids, the service GUId, the login flag, the language and
 * the list paging state, kept in the shared preferences file ApiConstants.appName.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(ApiConstants.appName, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return preferences.getString(key, "");
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getBoardId() { return get("BoardId"); }
    public void setBoardId(String value) { put("BoardId", value); }

    public String getBoardName() { return get("BoardName"); }
    public void setBoardName(String value) { put("BoardName", value); }
    public boolean hasBoardName() { return !getBoardName().equals(""); }

    public String getParentId() { return get("ParentId"); }
    public void setParentId(String value) { put("ParentId", value); }

    public String getStudentId() { return get("StudentId"); }
    public void setStudentId(String value) { put("StudentId", value); }

    public String getClassDivisionId() { return get("ClassDivisionId"); }
    public void setClassDivisionId(String value) { put("ClassDivisionId", value); }

    public String getGuid() { return get("GUId"); }
    public void setGuid(String value) { put("GUId", value); }

    public String getSchoolLogo() { return get("SchoolLogo"); }
    public void setSchoolLogo(String value) { put("SchoolLogo", value); }

    public String getStudentPhoto() { return get("StudentPhoto"); }
    public void setStudentPhoto(String value) { put("StudentPhoto", value); }

    public String getGrNo() { return get("GrNo"); }
    public void setGrNo(String value) { put("GrNo", value); }

    public String getMobile() { return get("Mobile"); }
    public void setMobile(String value) { put("Mobile", value); }

    public String getPassword() { return get("Password"); }
    public void setPassword(String value) { put("Password", value); }

    public String getRegId() { return get("RegId"); }
    public void setRegId(String value) { put("RegId", value); }

    public String getLanguage() { return preferences.getString("Language", "en"); }
    public void setLanguage(String value) { put("Language", value); }

    public boolean isLogin() { return preferences.getBoolean("isLogin", false); }
    public void setLogin(Boolean value) { preferences.edit().putBoolean("isLogin", value).apply(); }

    public void setProfilesLoaded(boolean value) { preferences.edit().putBoolean("ProfilesLoaded", value).apply(); }

    /** Page index of a paged list, from 1; kept per list key until that list reaches its last page. */
    public int getPageIndex(String key) { return preferences.getInt("Page" + key, 1); }
    public void nextPage(String key) { preferences.edit().putInt("Page" + key, getPageIndex(key) + 1).apply(); }
    public boolean hasMorePages(String key) { return !preferences.getBoolean("LastPage" + key, false); }
    public void markLastPage(String key) { preferences.edit().putBoolean("LastPage" + key, true).apply(); }

    /** Forgets the whole session, as the service's "Logout" reply asks. */
    public void logout() {
        preferences.edit().clear().apply();
    }
}
