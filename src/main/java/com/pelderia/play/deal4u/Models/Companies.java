/*
 * Carries one company's id, name, logo and thumbnail URLs, website, phone and coordinates through
 * paired getters and setters, with no logic of its own. localID can be set but has no getter here.
 */
package com.pelderia.play.deal4u.Models;

/**
 * A featured company as the server sends it; localID is the row id in the local COMPANIES table.
 */
public class Companies {
    private int id;
    private String name;
    private String logoURL;
    private String logoThumbURL;
    /**
     * Like the other String fields, stays null until set.
     */
    private String URL;
    private String phone;
    /**
     * Doubles default to 0 when never set, so an unset position reads as 0,0 rather than as
     * missing.
     */
    private double latitude;
    private double longitude;
    /**
     * Write-only through this class: nothing here reads it back.
     */
    private int localID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getLogoThumbURL() {
        return logoThumbURL;
    }

    public void setLogoThumbURL(String logoThumbURL) {
        this.logoThumbURL = logoThumbURL;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }
}
