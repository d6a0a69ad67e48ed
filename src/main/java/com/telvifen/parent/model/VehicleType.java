/*
 * Holds a vehicle type id, name and capacity starting as ""; there are no setters, and Capacity
 * has no getter.
 */
package com.telvifen.parent.model;

public class VehicleType {

    private String VehicleTypeId="";
    private String VehicleType="";
    private String Capacity="";

    public VehicleType()
    {
    }

    public String getVehicleTypeId() {
        return VehicleTypeId;
    }

    public String getVehicleType() {
        return VehicleType;
    }
}
