/*
 * Checks MyDataSource's offer queries and writes against the sample data, which the @Before method
 * stores again before each test. It covers the offer lists per category and per company, what
 * updating or deleting an offer does to its category links, and a second insert of an offer that
 * is already stored.
 */
package com.pelderia.play.deal4u;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.database.MyDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The rules of the local database that the offer lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDataSourceTest extends ServedApp {

    MyDataSource db;

    @Before
    public void storeSample() throws Exception {
        db = storeSampleData();
    }

    @Test
    public void categoriesAndCompaniesSelectTheirOwnOffers() {
        // Expected lists follow the order the database returns, not ascending ids. An unknown
        // category such as 99 gives an empty list rather than null, which ids() could not walk.
        assertEquals("[101, 105, 102]", ids(db.getOffersByCatId(10)).toString());
        assertEquals("[106]", ids(db.getOffersByCatId(30)).toString());
        assertEquals("[]", ids(db.getOffersByCatId(99)).toString());
        assertEquals("[101, 102]", ids(db.getOffersByCompanyId(1)).toString());
        assertEquals("[105, 104, 103]", ids(db.getOffersByCompanyId(2)).toString());
    }

    @Test
    public void updateReplacesAndDeleteRemovesAnOffersCategoryLinks() throws Exception {
        // Round-trips the fifth sample offer (id 105) through a JsonObject so that its category
        // list becomes [30] alone.
        JsonObject json = new Gson().toJsonTree(offers(sampleData()).get(4)).getAsJsonObject();
        json.add("categories", new Gson().toJsonTree(new int[]{30}));
        Offers moved = new Gson().fromJson(json, Offers.class);
        assertEquals(105, moved.getId());
        int links = db.getMutualRowsCount();
        db.updateOffer(moved);
        // Offer 105 sits in category 10 here and in category 20 after a sync, so it has two links.
        // Replacing them with 30 leaves one, which is links - 1.
        assertEquals(links - 1, db.getMutualRowsCount());
        assertEquals("[101, 102]", ids(db.getOffersByCatId(10)).toString());
        // Category 10 loses 105, and category 30 now lists it after 106.
        assertEquals("[106, 105]", ids(db.getOffersByCatId(30)).toString());

        db.deleteOffer(105);
        // Deleting 105 also removes its last link, so links - 2 remain, and the offer rows fall
        // from 6 to 5.
        assertEquals(links - 2, db.getMutualRowsCount());
        assertEquals("[106]", ids(db.getOffersByCatId(30)).toString());
        assertEquals(5, db.getOffersRowsCount());
    }

    @Test
    public void aSecondInsertOfTheSameServerOfferIsRefused() throws Exception {
        int links = db.getMutualRowsCount();
        // Offer 101 is already stored, so this insert leaves both the 6 offer rows and the link
        // count as they were.
        db.addOffer(offers(sampleData()).get(0));
        assertEquals(6, db.getOffersRowsCount());
        assertEquals(links, db.getMutualRowsCount());
    }
}
