/*
 * Stores and reads the app's offers, categories, companies and notifications in a local SQLite
 * database. Model objects are turned into ContentValues rows on the way in, and cursor rows are
 * turned back into model objects on the way out. Most public methods follow one pattern: open the
 * writable database if the field is null or closed, do the work, then close the helper before
 * returning, so callers need not call open or close themselves. Offers are linked to categories
 * through the MUTUAL table, which the offer insert, update and delete paths keep in step with
 * OFFERS. List-valued offer fields are stored as Gson JSON text and parsed back with TypeTokens.
 */
package com.pelderia.play.deal4u.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelderia.play.deal4u.Models.Categories;
import com.pelderia.play.deal4u.Models.Companies;
import com.pelderia.play.deal4u.Models.Locations;
import com.pelderia.play.deal4u.Models.Notifications;
import com.pelderia.play.deal4u.Models.Offers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyDataSource {

    /**
     * Current connection; it is null until the first open and is replaced on every open, so each
     * method tests both null and isOpen before use.
     */
    private SQLiteDatabase database;
    /**
     * Creates the database on demand; closing it also closes the connection held in database,
     * which is why each later method reopens through the isOpen check.
     */
    private MySQLiteHelper dbHelper;
    /**
     * One Gson instance turns the image URL and location lists into JSON text for OFFERS rows and
     * parses that text back in cursorToOffer.
     */
    Gson gson = new Gson();

    /**
     * Only builds the helper; no database is opened until a method needs one.
     */
    public MyDataSource(Context ctx) {
        if (dbHelper == null)
            dbHelper = new MySQLiteHelper(ctx);
    }

    /**
     * getWritableDatabase creates the schema through the helper on first use; a failure to open
     * surfaces to the caller as an SQL exception.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Closes through the helper, so database reports not open afterwards and the next method
        // call reopens it.
        dbHelper.close();
    }

    //Adding List of Offers
    public void addOffers(List<Offers> offersList) {
        // Inserts each offer as one OFFERS row, then one MUTUAL row per category id, all on one
        // connection that is closed once at the end. An empty list just opens and closes. Unlike
        // addOffer, the insert result is not looked at here, so category links are written whether
        // or not the offer row went in.
        Log.d("sha_catList", "mList size= " + offersList.size());
        if (database == null || !database.isOpen())
            open();
        for (int i = 0; i < offersList.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MySQLiteHelper.OFFER_SERVER_ID,
                    offersList.get(i).getId());

            contentValues.put(MySQLiteHelper.OFFER_TITLE,
                    offersList.get(i).getTitle());

            contentValues.put(MySQLiteHelper.OFFER_VIEWS,
                    offersList.get(i).getViews());

            contentValues.put(MySQLiteHelper.OFFER_THUMB,
                    offersList.get(i).getThumbURL());

            contentValues.put(MySQLiteHelper.OFFER_COMPANY,
                    offersList.get(i).getCompanyId());

            // The image URL list is stored as a JSON array string; two URLs become one text value
            // such as ["u1","u2"], which cursorToOffer parses back into a List<String>.
            contentValues.put(MySQLiteHelper.OFFER_IMAGES,
                    gson.toJson(offersList.get(i).getImageURL()));

            // Locations are serialized the same way under the company location column and read
            // back as a List<Locations>.
            contentValues.put(MySQLiteHelper.COMPANY_LOCATION,
                    gson.toJson(offersList.get(i).getLocationsList()));

            contentValues.put(MySQLiteHelper.COMPANY_NAME,
                    offersList.get(i).getCompanyName());

            contentValues.put(MySQLiteHelper.COMPANY_LOGO_URL,
                    offersList.get(i).getLogoURL());

            contentValues.put(MySQLiteHelper.COMPANY_LOGO_THUMB_URL,
                    offersList.get(i).getLogoThumbURL());

            contentValues.put(MySQLiteHelper.COMPANY_SITE_URL,
                    offersList.get(i).getURL());

            contentValues.put(MySQLiteHelper.COMPANY_PHONE,
                    offersList.get(i).getPhone());

            contentValues.put(MySQLiteHelper.OFFER_STICKY,
                    offersList.get(i).getSticky());

            contentValues.put(MySQLiteHelper.OFFER_DATE,
                    offersList.get(i).getDate());

            contentValues.put(MySQLiteHelper.OFFER_SUB,
                    offersList.get(i).getSubTitle());

            // insert returns -1 instead of throwing when the row cannot be written; this loop
            // ignores that value.
            database.insert("OFFERS", null, contentValues);

            // Links use the server id, not the local row id, because getOffersByCatId joins MUTUAL
            // offer ids against OFFER_SERVER_ID. addInMutual leaves the connection open, so this
            // inner loop keeps working on the same connection.
            for (int j = 0; j < offersList.get(i).getCategories().size(); j++) {
                addInMutual(offersList.get(i).getId(), offersList.get(i).getCategories().get(j));
            }
        }
        // After this close, the next call, including another addOffers, reopens through the
        // helper.
        if (database != null && database.isOpen())
            close();
    }

    //Add a single offer in Offers Table and Mutual Table
    public void addOffer(Offers offer) {
        // Writes the same row layout as addOffers for a single offer. Any exception while building
        // or inserting is only logged, so the caller gets no signal that the offer was not stored.
        if (database == null || !database.isOpen())
            open();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MySQLiteHelper.OFFER_SERVER_ID,
                    offer.getId());

            contentValues.put(MySQLiteHelper.OFFER_TITLE,
                    offer.getTitle());

            contentValues.put(MySQLiteHelper.OFFER_VIEWS,
                    offer.getViews());

            contentValues.put(MySQLiteHelper.OFFER_THUMB,
                    offer.getThumbURL());

            contentValues.put(MySQLiteHelper.OFFER_COMPANY,
                    offer.getCompanyId());

            contentValues.put(MySQLiteHelper.OFFER_IMAGES,
                    gson.toJson(offer.getImageURL()));

            contentValues.put(MySQLiteHelper.COMPANY_LOCATION,
                    gson.toJson(offer.getLocationsList()));

            contentValues.put(MySQLiteHelper.COMPANY_NAME,
                    offer.getCompanyName());

            contentValues.put(MySQLiteHelper.COMPANY_LOGO_URL,
                    offer.getLogoURL());

            contentValues.put(MySQLiteHelper.COMPANY_LOGO_THUMB_URL,
                    offer.getLogoThumbURL());

            contentValues.put(MySQLiteHelper.COMPANY_SITE_URL,
                    offer.getURL());

            contentValues.put(MySQLiteHelper.COMPANY_PHONE,
                    offer.getPhone());

            contentValues.put(MySQLiteHelper.OFFER_STICKY,
                    offer.getSticky());

            contentValues.put(MySQLiteHelper.OFFER_DATE,
                    offer.getDate());

            contentValues.put(MySQLiteHelper.OFFER_SUB,
                    offer.getSubTitle());

            long rowId = database.insert("OFFERS", null, contentValues);

            // A rowId of -1 means the insert failed, and then no category links are written for
            // this offer. After a successful insert with categories [2, 5], two MUTUAL rows are
            // added: (offer id, 2) and (offer id, 5).
            if (rowId > -1) {

                for (int j = 0; j < offer.getCategories().size(); j++) {
                    addInMutual(offer.getId(), offer.getCategories().get(j));
                }

            }


        } catch (Exception e) {
            // Reached, for example, when getCategories() returns null and size() throws; the
            // connection is still closed below.
            Log.d("sha_addOfferException", e.toString());
        }

        if (database != null && database.isOpen())
            close();
    }

    //Returns all Offers In Offers Table
    public List<Offers> getOffersList() {
        List<Offers> mList = new ArrayList<Offers>();
        if (database == null || !database.isOpen())
            open();
        // Sticky offers sort first, then higher server ids. Rows (sticky high, id 3), (sticky low,
        // id 9) and (sticky high, id 7) come back in the order 7, 3, 9.
        Cursor cursor = database.rawQuery("SELECT * FROM OFFERS ORDER BY sticky DESC,serverId DESC", null);
        Log.d("sha_offerList", "mList size= " + cursor.getCount());
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Offers mObj = cursorToOffer(cursor);
            mList.add(mObj);
            cursor.moveToNext();
        }
        cursor.close();
        if (database != null && database.isOpen())
            close();
        Log.d("sha_offerList", "mList size= " + mList.size());
        return mList;
    }

    //Create List of Offer against Category ID
    public List<Offers> getOffersByCatId(int categoryId) {

        List<Offers> offers = new ArrayList<>();
        if (database == null || !database.isOpen())
            open();

        // The three-table join keeps offers whose server id sits in MUTUAL next to the given
        // category id, and that category must also exist in CATEGORIES. For categoryId 4, an offer
        // with link rows (10, 4) and (10, 6) matches through its (10, 4) row. An offer appears
        // once per matching link-and-category pair, so duplicate link rows give duplicate offers.
        // Only offer columns are selected, so the cursor holds just the fields that cursorToOffer
        // looks up by name.
        String selectQuery = "SELECT " +
                " offer.id" +
                ",offer.serverId" +
                ",offer.title" +
                ",offer.serverViews" +
                ",offer.viewed" +
                ",offer.favourite" +
                ",offer.thumbURL" +
                ",offer.imageURLs" +
                ",offer.companyID" +
                ",offer.companyName" +
                ",offer.logoURL" +
                ",offer.logoThumbURL" +
                ",offer.siteURL" +
                ",offer.phone" +
                ",offer.date" +
                ",offer.sub" +
                ",offer.location" +
                ",offer.sticky" +
                " FROM OFFERS offer, CATEGORIES category, MUTUAL mutual WHERE category." + MySQLiteHelper.CAT_ID + " = " + categoryId +
                " AND category." + MySQLiteHelper.CAT_ID + " = mutual." + MySQLiteHelper.MUTUAL_CAT_ID +
                " AND offer." + MySQLiteHelper.OFFER_SERVER_ID + " = mutual." + MySQLiteHelper.MUTUAL_OFFER_ID +
                " ORDER BY offer.sticky DESC," + "offer.serverId DESC";

        Log.e("sha_join_query", selectQuery);

        Cursor cursor = database.rawQuery(selectQuery, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Offers offer = cursorToOffer(cursor);
            offers.add(offer);
            cursor.moveToNext();
        }

        cursor.close();
        if (database != null && database.isOpen())
            close();

        Log.d("sha_offers", "offers size = " + offers.size());
        return offers;
    }

    //Get Offers List according to Company ID
    public List<Offers> getOffersByCompanyId(int companyId) {

        List<Offers> offers = new ArrayList<>();
        if (database == null || !database.isOpen())
            open();

        // Filters on the companyID column written from getCompanyId(), with the same
        // sticky-then-newest order as the full list.
        String selectQuery = "SELECT * FROM OFFERS WHERE companyID = " + companyId
                + " ORDER BY sticky DESC,serverId DESC";

        Log.e("sha_join_query", selectQuery);

        Cursor cursor = database.rawQuery(selectQuery, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Offers offer = cursorToOffer(cursor);
            offers.add(offer);
            cursor.moveToNext();
        }

        cursor.close();
        if (database != null && database.isOpen())
            close();

        Log.d("sha_offers", "offers size = " + offers.size());
        return offers;
    }

    //Returns List of All Offers In Offers Table which are Favourite
    public List<Offers> getFavouriteOffers() {
        List<Offers> offers = new ArrayList<>();
        if (database == null || !database.isOpen())
            open();

        // Matches only rows whose favourite column is exactly 1, the value updateOfferFavourite
        // stores to mark one; any other status, such as 0, leaves the offer out.
        String selectQuery = "SELECT * FROM OFFERS WHERE favourite = 1 ORDER BY sticky DESC,serverId DESC";

        Log.e("sha_join_query", selectQuery);

        Cursor cursor = database.rawQuery(selectQuery, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Offers offer = cursorToOffer(cursor);
            offers.add(offer);
            cursor.moveToNext();
        }

        cursor.close();
        if (database != null && database.isOpen())
            close();

        Log.d("sha_offers", "offers size = " + offers.size());
        return offers;

    }


    //Returns a Single Offer from Offers Table by Server ID
    public Offers getOffer(int offerId) {
        Offers offer = null;
        if (database == null || !database.isOpen())
            open();

        // Looks the offer up by server id rather than by local row id.
        String selectQuery = "SELECT * FROM OFFERS WHERE serverId = " + offerId;

        try {
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();

            // If several rows share the server id, the loop keeps the last one. With no match,
            // offer stays null and null is returned.
            while (!cursor.isAfterLast()) {
                offer = cursorToOffer(cursor);

                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            // A query error is printed, and the method still closes the connection and returns
            // whatever offer was set before the error, or null.
            e.printStackTrace();
        }

        if (database != null && database.isOpen())
            close();

        if (offer != null)
            Log.d("OfferById", "offer is " + offer.getId());

        return offer;

    }

    //Update Single Offer For Updating Offer Data
    public void updateOffer(Offers offer) {
        if (database == null || !database.isOpen())
            open();
        // Rewrites the descriptive fields but leaves the favourite and viewed columns out, so
        // updating an offer keeps its local favourite and viewed flags.
        ContentValues cv = new ContentValues();
        cv.put(MySQLiteHelper.OFFER_TITLE, offer.getTitle());
        cv.put(MySQLiteHelper.OFFER_SUB, offer.getSubTitle());
        cv.put(MySQLiteHelper.OFFER_VIEWS, offer.getViews());
        cv.put(MySQLiteHelper.OFFER_THUMB, offer.getThumbURL());
        cv.put(MySQLiteHelper.OFFER_DATE, offer.getDate());
        cv.put(MySQLiteHelper.OFFER_STICKY, offer.getSticky());
        cv.put(MySQLiteHelper.OFFER_IMAGES, gson.toJson(offer.getImageURL()));
        cv.put(MySQLiteHelper.COMPANY_LOCATION, gson.toJson(offer.getLocationsList()));
        cv.put(MySQLiteHelper.OFFER_COMPANY, offer.getCompanyId());
        cv.put(MySQLiteHelper.COMPANY_NAME, offer.getCompanyName());
        cv.put(MySQLiteHelper.COMPANY_LOGO_URL, offer.getLogoURL());
        cv.put(MySQLiteHelper.COMPANY_LOGO_THUMB_URL, offer.getLogoThumbURL());
        cv.put(MySQLiteHelper.COMPANY_PHONE, offer.getPhone());
        cv.put(MySQLiteHelper.COMPANY_SITE_URL, offer.getURL());

        try {
            // Matches on serverId, so if no row has that id nothing is updated, yet the category
            // links below are still replaced.
            database.update("OFFERS", cv, "serverId="
                    + offer.getId(), null);

            // Links are replaced rather than merged: with old categories [1, 2] and new [2, 3],
            // every link for the offer is deleted and (id, 2) and (id, 3) are added. deleteMutual
            // closes the connection itself, addInMutual reopens it on its first call, and the
            // check below closes it again.
            deleteMutual(offer.getId());

            for (int j = 0; j < offer.getCategories().size(); j++) {
                addInMutual(offer.getId(), offer.getCategories().get(j));
            }

        } catch (Exception e) {

            Log.d("UPDATE_EXCEPTION", e.toString());
            e.printStackTrace();
        }

        if (database != null && database.isOpen())
            close();

    }

    //Update Offer For setting Favourite Status
    public void updateOfferFavourite(int offerId, int status) {
        if (database == null || !database.isOpen())
            open();
        ContentValues cv = new ContentValues();
        // Stores the status only in the favourite column; getFavouriteOffers lists offers whose
        // status is 1.
        cv.put(MySQLiteHelper.OFFER_FAVOURITE, status);
        try {
            database.update("OFFERS", cv, "serverId="
                    + offerId, null);

        } catch (Exception e) {
            Log.d("UPDATE_EXCEPTION", e.toString());
            e.printStackTrace();
        }
        if (database != null && database.isOpen())
            close();

    }

    //Update Offer Viewed status
    public void updateOfferViewed(int offerId, int status) {
        if (database == null || !database.isOpen())
            open();
        ContentValues cv = new ContentValues();
        // Only the viewed flag changes; cursorToOffer reads it back as an int.
        cv.put(MySQLiteHelper.OFFER_VIEWED, status);
        try {
            database.update("OFFERS", cv, "serverId="
                    + offerId, null);

        } catch (Exception e) {
            Log.d("UPDATE_EXCEPTION", e.toString());
            e.printStackTrace();
        }
        if (database != null && database.isOpen())
            close();

    }

    //Update Offer Views
    public void updateOfferView(int offerId, int views) {
        if (database == null || !database.isOpen())
            open();
        ContentValues cv = new ContentValues();
        // Replaces the stored view count with the given value rather than adding to it, so the
        // caller passes the new total.
        cv.put(MySQLiteHelper.OFFER_VIEWS, views);
        try {
            database.update("OFFERS", cv, "serverId="
                    + offerId, null);

        } catch (Exception e) {
            Log.d("UPDATE_EXCEPTION", e.toString());
            e.printStackTrace();
        }
        if (database != null && database.isOpen())
            close();

    }


    //Sets Offer Object from Cursor
    private Offers cursorToOffer(Cursor cursor) {
        // Reads one row by column name, so the column order of the query does not matter. Any
        // exception stops the fill and is printed, returning an Offers object with only the fields
        // set before the failure.
        Offers cObj = new Offers();
        try {
            cObj.setId(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.OFFER_SERVER_ID)));
            cObj.setLocalID(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.OFFER_COLUMN_ID)));
            cObj.setTitle(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.OFFER_TITLE)));
            cObj.setViews(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.OFFER_VIEWS)));
            cObj.setViewed(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.OFFER_VIEWED)));
            cObj.setFavourite(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.OFFER_FAVOURITE)));
            cObj.setCompanyId(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.OFFER_COMPANY)));
            cObj.setThumbURL(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.OFFER_THUMB)));
            cObj.setCompanyName(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_NAME)));
            cObj.setLogoURL(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_LOGO_URL)));
            cObj.setLogoThumbURL(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_LOGO_THUMB_URL)));
            cObj.setURL(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_SITE_URL)));
            cObj.setPhone(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_PHONE)));
            cObj.setSticky(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.OFFER_STICKY)));
            cObj.setDate(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.OFFER_DATE)));
            cObj.setSubTitle(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.OFFER_SUB)));
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop, so Gson builds a List<String> from the stored JSON.
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            List<String> posts = gson.fromJson(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.OFFER_IMAGES)), listType);

            cObj.setImageURL(posts);

            listType = new TypeToken<List<Locations>>() {
            }.getType();
            // A null column value yields a null list here, because Gson returns null for null JSON
            // input.
            List<Locations> location = gson.fromJson(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_LOCATION)), listType);
            cObj.setLocationsList(location);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cObj;

    }

    //Returns rows count of Offers Table as Integer
    public int getOffersRowsCount() {
        // count(*) always returns exactly one row, so column 0 of the first row holds the count,
        // which is 0 for an empty table. This method leaves the connection open, and the next
        // method reuses it through the isOpen check.
        if (database == null || !database.isOpen())
            open();
        Cursor mCount = database.rawQuery("select count(*) from OFFERS", null);
        mCount.moveToFirst();
        int count = mCount.getInt(0);
        mCount.close();
        Log.d("OffersCount", "Size " + count);
        return count;
    }

    //Delete single offer from Offers Table
    public void deleteOffer(int offerId) {
        if (database == null || !database.isOpen())
            open();
        // Removes the offer row by server id, then its MUTUAL links. deleteMutual already closes
        // the connection, so the check below finds it closed.
        database.execSQL("delete from OFFERS where serverId=" + offerId);
        deleteMutual(offerId);
        if (database != null && database.isOpen())
            close();
    }

    //Delete all contents from Offers Table
    public int deleteAllOffers() {
        if (database == null || !database.isOpen())
            open();

        // MUTUAL is cleared along with OFFERS so that no category links remain for removed offers.
        // The returned value comes from the OFFERS delete alone.
        int result = database.delete("OFFERS", null, null);
        deleteAllFromMutual();

        if (database != null && database.isOpen())
            close();

        return result;
    }

    //Add in mutual table
    public void addInMutual(long offersId, int categoryId) {

        // Writes one (category id, offer id) link and leaves the connection open. Callers that
        // insert many links in a loop therefore keep one connection and close it themselves. A
        // failed insert returns -1 and is not reported.
        if (database == null || !database.isOpen())
            open();

        ContentValues contentValues = new ContentValues();
        contentValues.put(MySQLiteHelper.MUTUAL_CAT_ID,
                categoryId);
        contentValues.put(MySQLiteHelper.MUTUAL_OFFER_ID,
                offersId);

        database.insert("MUTUAL", null, contentValues);
    }

    //Returns rows count of Mutual Table
    public int getMutualRowsCount() {
        // Same single-row count read as the offers count, and it likewise leaves the connection
        // open.
        if (database == null || !database.isOpen())
            open();
        Cursor mCount = database.rawQuery("select count(*) from MUTUAL", null);
        mCount.moveToFirst();
        int count = mCount.getInt(0);
        mCount.close();
        Log.d("MutualCount", "Size " + count);
        return count;
    }

    //Delete entries from mutual table
    public void deleteMutual(int offerId) {
        if (database == null || !database.isOpen())
            open();
        // Removes every link for that offer id, whatever its category; the OFFERS row itself is
        // untouched.
        database.execSQL("delete from MUTUAL where offerID=" + offerId);

        if (database != null && database.isOpen())
            close();
    }

    /**
     * Leaves the connection open, so deleteAllOffers closes it once after both deletes.
     */
    public int deleteAllFromMutual() {

        if (database == null || !database.isOpen())
            open();

        return database.delete("MUTUAL", null, null);

    }

    //Functions for Categories
    //Inserting data
    public void addCategories(List<Categories> categories) {
        // Inserts each category as a new row without clearing or checking existing rows first.
        // Whether a repeated id is rejected or duplicated depends on how the CATEGORIES table is
        // defined.
        Log.d("sha_catList", "mList size= " + categories.size());

        if (database == null || !database.isOpen())
            open();

        for (int i = 0; i < categories.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MySQLiteHelper.CAT_ID,
                    categories.get(i).getId());

            contentValues.put(MySQLiteHelper.CAT_NAME,
                    categories.get(i).getName());

            database.insert("CATEGORIES", null, contentValues);
        }
        if (database != null && database.isOpen())
            close();
    }

    //Get All Categories
    public List<Categories> getCatList() {
        List<Categories> mList = new ArrayList<Categories>();
        if (database == null || !database.isOpen())
            open();
        // The query has no ORDER BY, so categories come back in whatever order SQLite returns
        // them.
        Cursor cursor = database.rawQuery("SELECT * FROM CATEGORIES;", null);
        Log.d("sha_catList", "mList size= " + cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Categories mObj = cursorToCategory(cursor);
            mList.add(mObj);
            cursor.moveToNext();
        }
        cursor.close();
        if (database != null && database.isOpen())
            close();
        Log.d("sha_catList", "mList size= " + mList.size());
        return mList;
    }

    //Set Category Object from Cursor
    private Categories cursorToCategory(Cursor cursor) {
        // Keeps both the server id and the local row id; a missing column or read error leaves the
        // later fields unset.
        Categories cObj = new Categories();
        try {
            cObj.setId(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.CAT_ID)));
            cObj.setLocalID(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.CAT_COLUMN_ID)));
            cObj.setName(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.CAT_NAME)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cObj;
    }

    //Delete all from Categories
    public int deleteAllCategories() {
        if (database == null || !database.isOpen())
            open();
        // Removes categories only and leaves the MUTUAL links in place. The join in
        // getOffersByCatId needs a CATEGORIES row, so those offers stop appearing under any
        // category until categories are added again.
        int result = database.delete("CATEGORIES", null, null);
        if (database != null && database.isOpen())
            close();
        return result;
    }

    //Functions for Category End

    //Functions for Companies
    public void addCompanies(List<Companies> companies) {
        // Each company becomes one COMPANIES row, including the coordinates that cursorToCompany
        // reads back with getDouble.
        Log.d("sha_catList", "mList size= " + companies.size());

        if (database == null || !database.isOpen())
            open();

        for (int i = 0; i < companies.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MySQLiteHelper.COMPANY_ID, companies.get(i).getId());
            contentValues.put(MySQLiteHelper.COMPANY_NAME, companies.get(i).getName());
            contentValues.put(MySQLiteHelper.COMPANY_LOGO_URL, companies.get(i).getLogoURL());
            contentValues.put(MySQLiteHelper.COMPANY_LOGO_THUMB_URL, companies.get(i).getLogoThumbURL());
            contentValues.put(MySQLiteHelper.COMPANY_SITE_URL, companies.get(i).getURL());
            contentValues.put(MySQLiteHelper.COMPANY_PHONE, companies.get(i).getPhone());
            contentValues.put(MySQLiteHelper.COMPANY_LAT, companies.get(i).getLatitude());
            contentValues.put(MySQLiteHelper.COMPANY_LONG, companies.get(i).getLongitude());

            database.insert("COMPANIES", null, contentValues);
        }
        if (database != null && database.isOpen())
            close();
    }

    //Get All Companies
    public List<Companies> getCompanyList() {
        List<Companies> mList = new ArrayList<Companies>();
        if (database == null || !database.isOpen())
            open();
        // No ORDER BY, so companies come back in whatever order SQLite returns them.
        String selectQuery = "SELECT * FROM COMPANIES;";
        Cursor cursor = database.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Companies mObj = cursorToCompany(cursor);
            mList.add(mObj);
            cursor.moveToNext();
        }
        cursor.close();
        if (database != null && database.isOpen())
            close();
        Log.d("sha_companyList", "mList size= " + mList.size());
        return mList;
    }

    //Get A Single Company With id
    public Companies getCompany(int companyId) {
        Companies company = null;
        if (database == null || !database.isOpen())
            open();

        // As in getOffer, the last matching row wins, and null means either no match or a query
        // error.
        String selectQuery = "SELECT * FROM COMPANIES WHERE serverId = " + companyId;

        try {
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                company = cursorToCompany(cursor);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (database != null && database.isOpen())
            close();
        return company;
    }

    //Set Company Object from Cursor
    private Companies cursorToCompany(Cursor cursor) {
        // An exception is logged and printed, and the object is returned filled up to the field
        // that failed.
        Companies cObj = new Companies();
        try {
            cObj.setId(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.COMPANY_ID)));
            cObj.setLocalID(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.COMPANY_COLUMN_ID)));
            cObj.setName(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_NAME)));
            cObj.setLogoURL(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_LOGO_URL)));
            cObj.setLogoThumbURL(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_LOGO_THUMB_URL)));
            cObj.setURL(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_SITE_URL)));
            cObj.setPhone(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_PHONE)));
            cObj.setLatitude(cursor.getDouble(cursor.getColumnIndex(MySQLiteHelper.COMPANY_LAT)));
            cObj.setLongitude(cursor.getDouble(cursor.getColumnIndex(MySQLiteHelper.COMPANY_LONG)));

        } catch (Exception e) {
            Log.d("ExceptionCursor", e.toString());
            e.printStackTrace();
        }
        return cObj;
    }

    //Returns rows count of Companies Table as Integer
    public int getCompaniesRowsCount() {
        // Like the offers count, this reads the single count row and does not close the
        // connection.
        if (database == null || !database.isOpen())
            open();
        Cursor mCount = database.rawQuery("select count(*) from COMPANIES", null);
        mCount.moveToFirst();
        int count = mCount.getInt(0);
        mCount.close();
        return count;
    }

    //Delete all from Companies
    public int deleteAllCompanies() {
        if (database == null || !database.isOpen())
            open();
        int result = database.delete("COMPANIES", null, null);

        if (database != null && database.isOpen())
            close();
        return result;
    }

    //Functions for Companies  end

    //Functions for Notifications
    //Inserting data
    public void addNotifications(List<Notifications> notificationsList) {
        // Notification rows reuse the offer column constants, so cursorToNotification must read
        // them back with those same constants. getOfferId() goes into OFFER_ID, kept separate from
        // the notification's own id in OFFER_SERVER_ID.
        Log.d("sha_NotifyList", "mList size= " + notificationsList.size());

        if (database == null || !database.isOpen())
            open();

        for (int i = 0; i < notificationsList.size(); i++) {
            ContentValues contentValues = new ContentValues();

            contentValues.put(MySQLiteHelper.OFFER_SERVER_ID, notificationsList.get(i).getId());
            contentValues.put(MySQLiteHelper.OFFER_TITLE, notificationsList.get(i).getTitle());
            contentValues.put(MySQLiteHelper.OFFER_THUMB, notificationsList.get(i).getThumbURL());
            contentValues.put(MySQLiteHelper.OFFER_ID, notificationsList.get(i).getOfferId());
            contentValues.put(MySQLiteHelper.OFFER_COMPANY, notificationsList.get(i).getCompanyId());
            contentValues.put(MySQLiteHelper.COMPANY_NAME, notificationsList.get(i).getCompanyName());

            database.insert("NOTIFICATION", null, contentValues);
        }
        if (database != null && database.isOpen())
            close();
    }

    //Get All Notifications
    public List<Notifications> getNotifyList() {
        List<Notifications> mList = new ArrayList<Notifications>();
        if (database == null || !database.isOpen())
            open();
        // Higher server ids come first; stored ids 4, 9 and 6 are returned as 9, 6, 4.
        Cursor cursor = database.rawQuery("SELECT * FROM NOTIFICATION ORDER BY serverId DESC;", null);

        Log.d("sha_NotifyList", "mList size= " + cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Notifications mObj = cursorToNotification(cursor);
            mList.add(mObj);
            cursor.moveToNext();
        }
        cursor.close();
        if (database != null && database.isOpen())
            close();
        Log.d("sha_NotifyList", "mList size= " + mList.size());
        return mList;
    }

    //Set Notification Object from Cursor
    private Notifications cursorToNotification(Cursor cursor) {
        // Mirrors addNotifications column for column, plus the local row id; an error leaves the
        // remaining fields unset.
        Notifications cObj = new Notifications();
        try {
            cObj.setId(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.OFFER_SERVER_ID)));
            cObj.setLocalId(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.OFFER_COLUMN_ID)));
            cObj.setTitle(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.OFFER_TITLE)));
            cObj.setThumbURL(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.OFFER_THUMB)));
            cObj.setOfferId(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.OFFER_ID)));
            cObj.setCompanyId(cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.OFFER_COMPANY)));
            cObj.setCompanyName(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COMPANY_NAME)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cObj;
    }

    //Delete all from Notifications Table
    public int deleteAllNotifications() {
        if (database == null || !database.isOpen())
            open();
        // Clears only the NOTIFICATION table; the offers whose ids the notifications hold are
        // untouched.
        int result = database.delete("NOTIFICATION", null, null);
        if (database != null && database.isOpen())
            close();
        return result;
    }

    //Functions for Notifications End

}
