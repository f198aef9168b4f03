/*
 * Holds one notification's id, title and thumbnail URL, plus the ids and name that tie it to an
 * offer and a company, through plain getters and setters. localId has only a setter.
 */
package com.pelderia.play.deal4u.Models;

/**
 * A notification as the server sends it; it points at an offer by offerId. localId is the row id
 * in the local NOTIFICATION table.
 */
public class Notifications {
    private int id;
    private String title;
    private String thumbURL;
    /**
     * Id of the offer this notification refers to, as the server numbers offers, not a local row
     * id; 0 until set.
     */
    private int offerId;
    private int companyId;
    private String companyName;
    /**
     * Written through setLocalId but never read by this class.
     */
    private int localId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
