package com.telvifen.parent.model;

/**
 * One consent choice, parsed from the server JSON keys Value and Text. Value holds the numeric
 * option id as text, since callers use it as a view id through Integer.parseInt.
 */
public class Options {

    String Value = "", Text = "";

    public Options() {
    }

    public String getValue() {
        return Value;
    }

    public String getText() {
        return Text;
    }

}
