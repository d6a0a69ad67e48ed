/*
 * Pairs a religion id with its name; the fields are public, so callers can also assign them
 * directly, and both start as "".
 */
package com.telvifen.parent.model;

public class Religion_Model {

    public String ReligionId = "";
    public String Religion = "";

    public String getReligionId() {
        return ReligionId;
    }

    public void setReligionId(String religionId) {
        ReligionId = religionId;
    }

    public String getReligion() {
        return Religion;
    }

    public void setReligion(String religion) {
        Religion = religion;
    }
}
