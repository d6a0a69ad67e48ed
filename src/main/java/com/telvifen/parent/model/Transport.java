/*
 * Holds one vehicle's details with its pickup and drop point lists, an extra pickup ordering list
 * and two String-to-String maps for pickup and drop. All collections are created empty with each
 * object, and getters return the live collections, so callers adding to them change this object
 * directly. Setters replace the whole collection reference rather than copying entries, so the
 * caller and this object then share the same list or map.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Transport {

    String VehicleId = "";
    String VehicleNumber = "";
    String Route = "";
    String VehicleType = "";
    String VehicleCapacity = "";
    /**
     * Pickup and drop results are separate lists; nothing here keeps their lengths or entries in
     * step.
     */
    ArrayList<TransportResultPickup> ResultPickup = new ArrayList<TransportResultPickup>();
    ArrayList<TransportResultDrop> ResultDrop = new ArrayList<TransportResultDrop>();

    /**
     * Holds pickup entries in whatever order the caller builds; this class never sorts it or fills
     * it from ResultPickup.
     */
    ArrayList<TransportResultPickup> pointsOrdering = new ArrayList<TransportResultPickup>();

    /**
     * Both maps start empty; their keys and values are whatever the caller puts in.
     */
    HashMap<String,String> hashMapPickup=new HashMap<>();
    HashMap<String,String> hashMapDrop=new HashMap<>();

    /**
     * Leaves every field at its initializer: "" for the Strings and new empty collections.
     */
    public Transport() {
    }

    public ArrayList<TransportResultDrop> getResultDrop() {
        return ResultDrop;
    }

    /**
     * Stores the given list reference itself; passing null makes getResultDrop() return null
     * instead of a list.
     */
    public void setResultDrop(ArrayList<TransportResultDrop> resultDrop) {
        ResultDrop = resultDrop;
    }

    public ArrayList<TransportResultPickup> getResultPickup() {
        return ResultPickup;
    }

    public void setResultPickup(ArrayList<TransportResultPickup> resultPickup) {
        ResultPickup = resultPickup;
    }

    public String getRoute() {
        return Route;
    }

    public void setRoute(String route) {
        Route = route;
    }

    public String getVehicleCapacity() {
        return VehicleCapacity;
    }

    public void setVehicleCapacity(String vehicleCapacity) {
        VehicleCapacity = vehicleCapacity;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(String vehicleId) {
        VehicleId = vehicleId;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        VehicleNumber = vehicleNumber;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }

    public ArrayList<TransportResultPickup> getPointsOrdering() {
        return pointsOrdering;
    }

    /**
     * Replaces the list reference; later changes to the caller's list show up here because both
     * refer to the same object.
     */
    public void setPointsOrdering(ArrayList<TransportResultPickup> pointsOrdering) {
        this.pointsOrdering = pointsOrdering;
    }

    public HashMap<String, String> getHashMapPickup() {
        return hashMapPickup;
    }

    /**
     * Stores the map itself, not a copy, so the caller and this object share entries from then on.
     */
    public void setHashMapPickup(HashMap<String, String> hashMapPickup) {
        this.hashMapPickup = hashMapPickup;
    }

    public HashMap<String, String> getHashMapDrop() {
        return hashMapDrop;
    }

    public void setHashMapDrop(HashMap<String, String> hashMapDrop) {
        this.hashMapDrop = hashMapDrop;
    }
}
