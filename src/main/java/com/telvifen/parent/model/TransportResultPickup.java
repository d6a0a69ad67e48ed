/*
 * Holds one pickup point name and time, set either through the two-argument constructor or by
 * direct field access in this package.
 */
package com.telvifen.parent.model;

public class TransportResultPickup {

    String PointName = "";
    String PickTime = "";

    public TransportResultPickup() {
    }

    /**
     * Parameters come in name then time order; the assignments run in reverse order, but each
     * lands in its matching field.
     */
    public TransportResultPickup(String pointName, String pickTime) {
        PickTime = pickTime;
        PointName = pointName;
    }

    public String getPickTime() {
        return PickTime;
    }

    public String getPointName() {
        return PointName;
    }
}
