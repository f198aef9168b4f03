/*
 * Holds the server endpoint addresses that the services build their Volley requests from. Each
 * address is the base address followed by a path, and some paths end in a slash while others do
 * not.
 */
package com.pelderia.play.deal4u.helpers;

public class APIs {
    /**
     * The fields below copy this value once, when the class is initialized, so reassigning it
     * later does not change them.
     */
    public static String BASE_URL = "http://api.service.example/";
    public static String Category_URL = BASE_URL + "categories/getCategories/";
    public static String Featured_Companies_URL = BASE_URL + "companies/getFeaturedCompanies";
    public static String All_Companies_URL = BASE_URL + "companies/getAllCompanies";
    public static String GetOfferById = BASE_URL + "offers/getOffer/";
    public static String GetAllOffers = BASE_URL + "offers/getAllOffers";
    public static String GetAllNotifications = BASE_URL + "notifications/getallnotifications";
    public static String PostViews = BASE_URL + "offers/increaseViews/";
    public static String AddLuckyDraw = BASE_URL + "Input/AddLuckyDraw/";
    public static String AddFeedBack = BASE_URL + "Input/AddFeedback/";
    public static String AddFirebaseDevice = BASE_URL + "Input/AddDevice/";
}
