package com.pelderia.play.deal4u.Models;

/**
 * One location of an offer's company, as the server sends it inside the offer.
 */
public class Locations {
    private String name;
    private String phone;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
