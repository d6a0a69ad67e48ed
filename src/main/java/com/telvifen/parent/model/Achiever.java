/*
 * Holds an achiever's start text and name, read-only here. Both default to "", and SortOrder has
 * no accessor.
 */
package com.telvifen.parent.model;

public class Achiever {
    private String StartText = "";
    private String AchieverName = "";
    private String SortOrder = "";

    public String getStartText() {
        return StartText;
    }

    public String getAchieverName() {
        return AchieverName;
    }
}
