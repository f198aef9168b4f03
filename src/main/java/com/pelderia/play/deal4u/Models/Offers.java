/*
 * Holds everything shown for one offer, the server's fields plus the device-only viewed and
 * favourite flags, behind getters and setters with no logic. The list setters store the reference
 * they are given, so the caller and this object share one list. categories has a getter but no
 * setter, and localID has a setter but no getter.
 */
package com.pelderia.play.deal4u.Models;

import java.util.List;

/**
 * An offer as the server sends it, with its company's details and the ids of its categories.
 * viewed, favourite and localID are kept on this device only.
 */
public class Offers {
    private int id;
    private String title;
    private String subTitle;
    private int views;
    private String thumbURL;
    /**
     * One URL per image of the offer, kept as separate entries rather than one joined string.
     */
    private List<String> imageURL;
    private int companyId;
    private String companyName;
    private String logoURL;
    private String logoThumbURL;
    private String URL;
    private String phone;
    /**
     * A String rather than a boolean, so any test on it must be a string comparison.
     */
    private String sticky;
    /**
     * Also a String, so sorting on it is textual unless it is parsed first.
     */
    private String date;
    /**
     * Category ids rather than Categories objects, so a category's name has to be looked up by its
     * id.
     */
    private List<Integer> categories;
    /**
     * One entry per company location; the detail screen's location action behaves differently for
     * none, one or several entries, as the tests show.
     */
    private List<Locations> locationsList;
    /**
     * Stored as an int; the tests expect 1 once the offer has been opened.
     */
    private int viewed;
    /**
     * Also an int: the detail button writes 1 when the offer is favourited and 0 when it is
     * removed.
     */
    private int favourite;
    private int localID;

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

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    public List<String> getImageURL() {
        return imageURL;
    }

    public void setImageURL(List<String> imageURL) {
        this.imageURL = imageURL;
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

    public String getSticky() {
        return sticky;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public List<Locations> getLocationsList() {
        return locationsList;
    }

    public void setLocationsList(List<Locations> locationsList) {
        this.locationsList = locationsList;
    }

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }
}
