/*
 * Holds one drop point name and time; there are no setters, so both stay "" unless code in this
 * package assigns the fields.
 */
package com.telvifen.parent.model;

public class TransportResultDrop {

    String PointName = "";
    String DropTime = "";

    public TransportResultDrop() {
    }

    public String getDropTime() {
        return DropTime;
    }

    public String getPointName() {
        return PointName;
    }
}
