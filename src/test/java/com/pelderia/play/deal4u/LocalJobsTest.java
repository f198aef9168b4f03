/*
 * Drives the app's screens under Robolectric against sample data stored locally, with the
 * connectivity service reporting no active network, so InternetConnectionDetector answers false.
 * The setup runs before every test. Helpers wait for the offers list to bind, read back the offer
 * ids an adapter holds, open a detail screen for an offer id and switch the pager to favourites.
 * Each test clicks through a screen and checks the intents it starts, the toasts it shows and the
 * flags it writes back through MyDataSource.
 */
package com.pelderia.play.deal4u;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelderia.play.deal4u.Models.Categories;
import com.pelderia.play.deal4u.Models.Companies;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.adapters.MyDetailOffersAdapter;
import com.pelderia.play.deal4u.adapters.OffersTabAdapter;
import com.pelderia.play.deal4u.adapters.OffersTabAdapter2;
import com.pelderia.play.deal4u.database.MyDataSource;
import com.pelderia.play.deal4u.utils.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that run on the local database alone, on data stored through MyDataSource, offline
 * (the stand-in server only serves the images that Glide loads).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest extends ServedApp {

    /**
     * Returned by storeSampleData; tests add rows through it and read offers back to check the
     * viewed and favourite flags.
     */
    MyDataSource db;

    @Before
    public void storeDataAndGoOffline() throws Exception {
        serve(sampleData());
        db = storeSampleData();
        // Offer 104 has no thumbnail, so its tile shows the placeholder.
        Offers noThumbnail = offers(sampleData()).get(3);
        noThumbnail.setThumbURL(null);
        db.updateOffer(noThumbnail);
        // A null active network makes isConnectingToInternet return false for every screen the
        // tests open.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void mainScreenHasLogoTintedTabsAndADrawerThatBackClosesFirst() throws Exception {
        MainActivity main = mainAfterFirstRun();
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getLogo());
        TabLayout tabs = main.findViewById(R.id.tabs);
        // tint builds the same SRC_IN filter the tab icon is expected to carry, so the equality
        // check compares the colour: transparent_black while tab 1 is unselected, OrangeRed once
        // it is selected.
        assertEquals(tint(R.color.transparent_black), tabs.getTabAt(1).getIcon().getColorFilter());
        tabs.getTabAt(1).select();
        assertEquals(tint(R.color.OrangeRed), tabs.getTabAt(1).getIcon().getColorFilter());
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        // Opened without animation, so the drawer is fully open before the back press.
        drawer.openDrawer(Gravity.START, false);
        main.onBackPressed();
        // Closing animates, so each pass advances the main looper by 20 ms and draws a frame,
        // until the drawer reports closed or 100 passes (2 seconds) have run.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(Gravity.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The first back press only closes the drawer; only the second finishes the activity.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(ContextCompat.getColor(app(), color), PorterDuff.Mode.SRC_IN);
    }

    private static RecyclerView offersTab(MainActivity main) throws Exception {
        final RecyclerView list = main.findViewById(R.id.offers_list);
        // A holder at position 2 means at least three rows are bound; the tests treat position 2
        // as the first offer, offer 101.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    private static List<Integer> shownOffers(RecyclerView list) {
        // The adapter class follows the layout switch, so the ids are read from whichever of the
        // two adapters is attached.
        return ids(list.getAdapter() instanceof OffersTabAdapter
                ? ((OffersTabAdapter) list.getAdapter()).getItems() : ((OffersTabAdapter2) list.getAdapter()).getItems());
    }

    @Test
    public void offersTabListsStickyFirstThenNewestAsListOrGrid() throws Exception {
        MySharedPreferences preferences = new MySharedPreferences(app());
        preferences.setSwitch(0);
        RecyclerView list = offersTab(mainAfterFirstRun());
        assertTrue(list.getAdapter() instanceof OffersTabAdapter);
        // Offer 101 leads as the sticky offer and the rest follow newest first; the same order
        // holds in both layouts.
        assertEquals("[101, 106, 105, 104, 103, 102]", shownOffers(list).toString());
        assertEquals("Weekend Fruit Festival", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.offer_title)).getText().toString());

        preferences.setSwitch(1);
        list = offersTab(mainAfterFirstRun());
        assertTrue(list.getAdapter() instanceof OffersTabAdapter2);
        assertEquals("[101, 106, 105, 104, 103, 102]", shownOffers(list).toString());
        // Items start at adapter position 2, so offer 104, at index 3 of the items, sits at
        // position 2 + 3 = 5.
        assertReboundTileShowsThePlaceholder(list, 2, 5);
    }

    /** A tile that showed a thumbnail and is bound again for offer 104 drops that thumbnail. */
    private static void assertReboundTileShowsThePlaceholder(RecyclerView list, int loaded, int offer104) throws Exception {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(loaded);
        final View tile = holder.itemView.findViewById(R.id.offer_2_thumb);
        final Drawable.ConstantState placeholder = ContextCompat.getDrawable(app(), R.drawable.ic_image_black_24dp).getConstantState();
        // Backgrounds are compared by constant state because each getDrawable call returns a new
        // Drawable; the wait ends once a loaded thumbnail has replaced the placeholder.
        waitFor(() -> !placeholder.equals(tile.getBackground().getConstantState()));
        list.getAdapter().bindViewHolder(holder, offer104);
        assertEquals(placeholder, tile.getBackground().getConstantState());
    }

    @Test
    public void tappingACompanyShowsOnlyItsOffersAndAllShowsEveryOffer() throws Exception {
        // Company 4 has no offers, so tapping it must empty the list.
        Companies empty = new Companies();
        empty.setId(4);
        empty.setName("Empty Co");
        db.addCompanies(Collections.singletonList(empty));
        RecyclerView list = offersTab(mainAfterFirstRun());
        RecyclerView companies = list.findViewById(R.id.companyList);

        companies.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("[105, 104, 103]", shownOffers(list).toString());
        // After idling, the company list is found again so that the next click goes to the view
        // now on screen.
        shadowOf(Looper.getMainLooper()).idle();
        companies = list.findViewById(R.id.companyList);
        // Position 3 is Empty Co, added above; the empty result also raises the toast.
        companies.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("[]", shownOffers(list).toString());
        assertEquals("No offer found", ShadowToast.getTextOfLatestToast());

        // The all button clears the company filter and brings back all six offers.
        list.findViewById(R.id.all).performClick();
        assertEquals(6, shownOffers(list).size());
    }

    @Test
    public void pickingACategoryOpensItsOffers() throws Exception {
        Categories toys = new Categories();
        toys.setId(40);
        toys.setName("Toys");
        db.addCategories(Collections.singletonList(toys));
        MainActivity main = mainAfterFirstRun();
        ((Spinner) offersTab(main).findViewById(R.id.categorySpinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Electronics", category.getStringExtra("name"));
        CategoryActivity electronics = Robolectric.buildActivity(CategoryActivity.class, category).setup().get();
        // Electronics has three offers in the sample data.
        assertEquals(3, ((RecyclerView) electronics.findViewById(R.id.related_offers)).getAdapter().getItemCount());

        // Toys, id 40, has no offers, so the category screen shows its error view instead of a
        // list.
        CategoryActivity none = Robolectric.buildActivity(CategoryActivity.class, new Intent(app(), CategoryActivity.class)
                .putExtra("id", 40).putExtra("name", "Toys")).setup().get();
        TextView error = none.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("No offers found", error.getText().toString());
    }

    @Test
    public void menuItemAndHeaderSwitchFlipTheLayoutAndRestartMain() throws Exception {
        MySharedPreferences preferences = new MySharedPreferences(app());
        preferences.setSwitch(1);
        MainActivity main = mainAfterFirstRun();
        // The menu item flips the switch from 1 to 0, starts a new MainActivity and finishes this
        // one, so the new layout takes effect.
        shadowOf(main).clickMenuItem(R.id.switch_layout);
        assertEquals(0, preferences.getSwitch());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        main = mainAfterFirstRun();
        // The switch button in the offers list header flips the value back from 0 to 1 in the same
        // way.
        offersTab(main).findViewById(R.id.category_switch_layout).performClick();
        assertEquals(1, preferences.getSwitch());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * The OfferObject extra carries the offer's int id, not the offer itself.
     */
    private static OfferDetailActivity detail(int id) {
        return Robolectric.buildActivity(OfferDetailActivity.class,
                new Intent(app(), OfferDetailActivity.class).putExtra("OfferObject", id)).setup().get();
    }

    private static RecyclerView favouritesTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.related_offers);
    }

    @Test
    public void tappingAnOfferMarksItViewedAndFavouritesFollowTheDetailButton() throws Exception {
        MainActivity main = mainAfterFirstRun();
        // Opening offer 101 from its row writes viewed = 1 and starts the detail screen with that
        // offer's id.
        offersTab(main).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, db.getOffer(101).getViewed());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(101, opened.getIntExtra("OfferObject", 0));

        OfferDetailActivity detail = Robolectric.buildActivity(OfferDetailActivity.class, opened).setup().get();
        assertEquals("Weekend Fruit Festival", ((TextView) detail.findViewById(R.id.full_title)).getText().toString());
        assertEquals("Fresh Mart", ((TextView) detail.findViewById(R.id.company_name)).getText().toString());
        assertTrue(((RecyclerView) detail.findViewById(R.id.offer_detail_List)).getAdapter() instanceof MyDetailOffersAdapter);
        // Offer 101 has two images, so the image list holds two pages.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.offer_detail_List)).getAdapter().getItemCount());
        TextView favourite = detail.findViewById(R.id.favourite);
        assertEquals("Add to Fav", favourite.getText().toString());
        // The button toggles its own label and writes favourite = 1 to the database.
        favourite.performClick();
        assertEquals("Remove Fav", favourite.getText().toString());
        assertEquals(1, db.getOffer(101).getFavourite());

        // A fresh MainActivity is built so that its favourites tab reads the flag just written.
        MainActivity again = mainAfterFirstRun();
        RecyclerView favourites = favouritesTab(again);
        assertEquals(1, favourites.getAdapter().getItemCount());
        favourites.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(101, shadowOf(again).getNextStartedActivity().getIntExtra("OfferObject", 0));

        // The earlier detail screen, still alive, removes the favourite; a new main screen then
        // finds no favourites and shows its error view.
        favourite.performClick();
        assertEquals("Add to Fav", favourite.getText().toString());
        assertEquals(0, db.getOffer(101).getFavourite());
        MainActivity none = mainAfterFirstRun();
        favouritesTab(none);
        assertEquals(View.VISIBLE, none.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void detailActionsCallOpenTheWebsiteMapsLocationsAndRelatedOffers() throws Exception {
        OfferDetailActivity one = detail(101);
        one.findViewById(R.id.call).performClick();
        // call dials the offer's phone as a tel: URI, and web opens the offer's URL.
        assertEquals("tel:+100200300", shadowOf(one).getNextStartedActivity().getData().toString());
        one.findViewById(R.id.web).performClick();
        assertEquals("https://freshmart.example", shadowOf(one).getNextStartedActivity().getData().toString());
        one.findViewById(R.id.location).performClick();
        Intent map = shadowOf(one).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", map.getPackage());
        // With a single location, the map intent targets the maps app, and its query is
        // latitude,longitude followed by the company name in brackets.
        assertEquals("http://maps.google.com/maps?q=25.32,51.53(Fresh Mart)", map.getData().toString());

        OfferDetailActivity several = detail(102);
        several.findViewById(R.id.location).performClick();
        Intent locations = shadowOf(several).getNextStartedActivity();
        // Offer 102 has several locations, so the button opens the locations list with the offer
        // id instead of a map.
        assertEquals(LocationsListActivity.class.getName(), locations.getComponent().getClassName());
        assertEquals(102, locations.getIntExtra("id", 0));

        OfferDetailActivity none = detail(106);
        // Offer 106 has no phone, website or location, so each action only shows a toast.
        none.findViewById(R.id.call).performClick();
        assertEquals("Phone number is not provided", ShadowToast.getTextOfLatestToast());
        none.findViewById(R.id.web).performClick();
        assertEquals("Website is not provided", ShadowToast.getTextOfLatestToast());
        none.findViewById(R.id.location).performClick();
        assertEquals("Location is not available", ShadowToast.getTextOfLatestToast());

        OfferDetailActivity noImages = detail(104);
        // Offer 104 has no images, so the exception view is shown in place of the pages.
        assertEquals(View.VISIBLE, noImages.findViewById(R.id.exception).getVisibility());
        noImages.findViewById(R.id.related_offers).performClick();
        Intent related = shadowOf(noImages).getNextStartedActivity();
        assertEquals(RelatedOffersActivity.class.getName(), related.getComponent().getClassName());
        RelatedOffersActivity relatedOffers = Robolectric.buildActivity(RelatedOffersActivity.class, related).setup().get();
        assertEquals(3, ((RecyclerView) relatedOffers.findViewById(R.id.related_offers)).getAdapter().getItemCount());
        // In the related list, offer 104 sits at position 1, after the tile at position 0 that is
        // checked for a loaded thumbnail.
        assertReboundTileShowsThePlaceholder(relatedOffers.findViewById(R.id.related_offers), 0, 1);
    }

    @Test
    public void locationsListShowsEachLocationAndDialsItsPhone() throws Exception {
        // The sample data is rewritten with one phone set to null, and offer 102, at index 1, is
        // stored again, so one of its locations loses its phone.
        db.updateOffer(offers(sampleData().replace("\"+100200302\"", "null")).get(1));
        LocationsListActivity activity = Robolectric.buildActivity(LocationsListActivity.class,
                new Intent(app(), LocationsListActivity.class).putExtra("id", 102)).setup().get();
        RecyclerView list = activity.findViewById(R.id.locations_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Fresh Mart Airport", ((TextView) row.findViewById(R.id.location_name)).getText().toString());
        row.findViewById(R.id.location_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping the second location's phone opens the dialer with ACTION_DIAL rather than
        // placing the call.
        assertEquals("tel:+100200303", dial.getData().toString());

        // The row is bound again for the first location, which has no phone.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(1), 0);
        // Rebinding must clear the previous phone text and its click action; the empty label here
        // and the missing started activity below show that neither was kept.
        assertEquals("", ((TextView) row.findViewById(R.id.location_phone)).getText().toString());
        row.findViewById(R.id.location_phone).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawerSharesShowsTheTextDialogsAndOpensTheLinks() throws Exception {
        MainActivity main = mainAfterFirstRun();
        ShadowListView drawer = shadowOf((ListView) main.findViewById(R.id.drawer_list));
        // Drawer position 6 is share; positions 1 to 4 open the privacy, terms, about and contact
        // dialogs, and positions 0, 8, 9 and 10 open links.
        drawer.performItemClick(6);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the original send intent under EXTRA_INTENT, which carries the
        // text/plain type.
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The share menu item opens a chooser too.
        shadowOf(main).clickMenuItem(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        int[] texts = {R.string.privacy_text, R.string.terms_text, R.string.about_text, R.string.contact_text};
        for (int i = 0; i < texts.length; i++) {
            drawer.performItemClick(i + 1);
            // Each click shows a new dialog, so the latest one is checked against the matching
            // text resource.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(main.getString(texts[i]), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }

        String[] links = {"https://short.example/app-rating", "https://www.facebook.example/sample.page/",
                "https://twitter.example/sample_page/", "https://www.instagram.example/sample.page/"};
        int[] positions = {0, 8, 9, 10};
        for (int i = 0; i < links.length; i++) {
            drawer.performItemClick(positions[i]);
            // Each link item starts an intent whose data is exactly that link.
            assertEquals(links[i], shadowOf(main).getNextStartedActivity().getData().toString());
        }
    }
}
