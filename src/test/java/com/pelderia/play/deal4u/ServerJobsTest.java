/*
 * Runs the app's network jobs under Robolectric against ApiServer loaded with each test's data:
 * the first download, the SplashService and RefreshButtonService syncs, the notifications tab,
 * view reports, and lucky-draw and feedback posts. ApiServer.handle is synchronized on the server
 * object, so a test that holds synchronized (server) keeps any request unanswered while it
 * switches or destroys screens. waitFor then idles the main looper until the asynchronous result
 * shows. The jobs share state through the SQLite database behind MyDataSource and through the
 * MySharedPreferences flags for first run and list layout.
 */
package com.pelderia.play.deal4u;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.adapters.OffersTabAdapter;
import com.pelderia.play.deal4u.adapters.OffersTabAdapter2;
import com.pelderia.play.deal4u.database.MyDataSource;
import com.pelderia.play.deal4u.services.RefreshButtonService;
import com.pelderia.play.deal4u.services.SplashService;
import com.pelderia.play.deal4u.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that talk to the server, run against the stand-in API server on each test's data.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends ServedApp {

    /**
     * Stores, as an earlier sync would have, the server's offer at index with an old title and an
     * old company (3), and an offer (999) that the server no longer has.
     */
    private static MyDataSource storeStaleOffers(String data, String title, int index) {
        // Stores only two rows: the offer at index, made stale, and the sixth sample offer under
        // id 999.
        MyDataSource db = new MyDataSource(app());
        // The replace calls edit the raw JSON text, so id 999 only appears if the sample spells
        // the id exactly as "id": 106. The check below fails otherwise.
        List<Offers> local = offers(data.replace(title, "Old title").replace("\"id\": 106", "\"id\": 999"));
        // Company 3 gives the stale copy a company link that a sync must correct.
        local.get(index).setCompanyId(3);
        db.addOffers(local.subList(index, index + 1));
        db.addOffers(local.subList(5, 6));
        assertEquals(999, db.getOffer(999).getId());
        return db;
    }

    @Test
    public void firstRunDownloadsAndShowsEveryOfferWithCategoriesAndCompanies() throws Exception {
        serve(sampleData());
        MainActivity main = launch();
        final RecyclerView list = main.findViewById(R.id.offers_list);
        // Waits for the grid adapter to hold all 6 offers and for the category spinner to show 4
        // entries for the sample's 3 categories.
        waitFor(() -> list.getAdapter() instanceof OffersTabAdapter2
                && ((OffersTabAdapter2) list.getAdapter()).getItems().size() == 6
                && list.findViewById(R.id.categorySpinner) != null
                && ((Spinner) list.findViewById(R.id.categorySpinner)).getCount() == 4);
        assertEquals(6, new MyDataSource(app()).getOffersRowsCount());
        assertEquals("Electronics", ((Spinner) list.findViewById(R.id.categorySpinner)).getItemAtPosition(2));
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.companyList)).getAdapter().getItemCount());
        // A successful first download clears the first-run flag.
        assertFalse(new MySharedPreferences(app()).getIsFirstTime());
    }

    @Test
    public void firstRunWithTheServerDownOrAnswerNoListShowsNetworkErrorAndStaysFirstRun() throws Exception {
        // Starting and then stopping the server leaves the proxy pointing at a closed port, so the
        // download fails.
        serve(sampleData()).stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new MySharedPreferences(app()).getIsFirstTime());

        // Clears the earlier toast so that the second waitFor can only match a new one.
        ShadowToast.reset();
        // "offers" is an object here instead of an array, and this must also end in "Network
        // Error" with the first-run flag still set.
        serve("{\"offers\": {\"id\": 101}}");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new MySharedPreferences(app()).getIsFirstTime());
    }

    @Test
    public void switchingToTheListDuringTheFirstDownloadLeavesTheOldScreenAloneAndTheGridOpensOffers() throws Exception {
        serve(sampleData());
        ActivityController<MainActivity> first;
        MainActivity main;
        // The stand-in answers one request at a time: holding it keeps the download under way.
        synchronized (server) {
            first = Robolectric.buildActivity(MainActivity.class).setup();
            // Switches the layout while the first download is still held, then destroys that
            // activity and builds MainActivity from the intent it started.
            shadowOf(first.get()).clickMenuItem(R.id.switch_layout);
            first.pause().stop().destroy();
            main = Robolectric.buildActivity(MainActivity.class, shadowOf(first.get()).getNextStartedActivity()).setup().get();
        }
        // After the switch the stored layout preference reads 0.
        assertEquals(0, new MySharedPreferences(app()).getSwitch());
        final RecyclerView list = main.findViewById(R.id.offers_list);
        waitFor(() -> list.getAdapter() instanceof OffersTabAdapter2 && list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The grid item at position 2 is offer 101, whose id reaches the detail screen as the int
        // extra "OfferObject".
        assertEquals(101, shadowOf(main).getNextStartedActivity().getIntExtra("OfferObject", 0));
    }

    @Test
    public void splashServiceAddsUpdatesMovesAndDeletesOffersAndStoresCompaniesAndCategories() throws Exception {
        String data = sampleData();
        serve(data);
        // The local store starts with offer 101 titled "Old title" under company 3, plus offer
        // 999.
        MyDataSource db = storeStaleOffers(data, "Weekend Fruit Festival", 0);

        Robolectric.buildService(SplashService.class, new Intent()).create().startCommand(0, 1);
        // SplashService reports the end of its sync by broadcast, and its "output" extra is
        // "success".
        waitFor(() -> !shadowOf(app()).getBroadcastIntents().isEmpty());

        assertEquals("success", shadowOf(app()).getBroadcastIntents().get(0).getStringExtra("output"));
        // The sync adds the four missing offers, deletes 999, which the server lacks, and restores
        // 101's title.
        assertEquals("[101, 106, 105, 104, 103, 102]", ids(db.getOffersList()).toString());
        assertEquals("Weekend Fruit Festival", db.getOffer(101).getTitle());
        assertEquals("[101, 102]", ids(db.getOffersByCompanyId(1)).toString());
        // Company 3 holds only 106 afterwards, so 101's stale company link was replaced by company
        // 1.
        assertEquals("[106]", ids(db.getOffersByCompanyId(3)).toString());
        assertNull(db.getOffer(999));
        assertEquals(3, db.getCompanyList().size());
        assertEquals(3, db.getCatList().size());
        assertEquals("[105, 104, 103]", ids(db.getOffersByCatId(20)).toString());
    }

    @Test
    public void refreshSyncsEverythingAndTheBroadcastRebuildsTheOffersTab() throws Exception {
        String data = sampleData();
        serve(data);
        // Offer 103 (index 2) is stored as "Old title" with company 3, next to offer 999.
        MyDataSource db = storeStaleOffers(data, "Laptop Season", 2);
        new MySharedPreferences(app()).setSwitch(0);
        MainActivity main = mainAfterFirstRun();
        final RecyclerView list = main.findViewById(R.id.offers_list);
        // Layout 0 gives OffersTabAdapter, which lists the two stored offers, 999 and 103.
        assertEquals("[999, 103]", ids(((OffersTabAdapter) list.getAdapter()).getItems()).toString());

        shadowOf(main).clickMenuItem(R.id.refresh);
        assertEquals("Sync started", ShadowToast.getTextOfLatestToast());
        // Peeking leaves the intent queued, so runStartedServices can still build and start the
        // service.
        Intent started = shadowOf(app()).peekNextStartedService();
        assertEquals(RefreshButtonService.class.getName(), started.getComponent().getClassName());
        runStartedServices();

        // The tab reaching 6 items shows that the sync's broadcast rebuilt it from the database.
        waitFor(() -> ((OffersTabAdapter) list.getAdapter()).getItems().size() == 6);
        assertEquals("[101, 106, 105, 104, 103, 102]", ids(db.getOffersList()).toString());
        assertEquals("Laptop Season", db.getOffer(103).getTitle());
        // The refresh also stores the sample's 2 notifications.
        assertEquals(2, db.getNotifyList().size());
        assertEquals(3, db.getCompanyList().size());
        assertEquals(3, db.getCatList().size());
    }

    @Test
    public void refreshOfflineSaysInternetIsNotAvailable() throws Exception {
        MainActivity main = mainAfterFirstRun();
        // With no active network the refresh stops at the connectivity check, so no server is
        // needed and no service starts.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.refresh);
        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void notificationsTabFetchesListsAndOpensTheOffer() throws Exception {
        String data = sampleData();
        serve(data);
        final MyDataSource db = new MyDataSource(app());
        // All offers are stored so that the notification's offer 106 can be opened and marked
        // viewed.
        db.addOffers(offers(data));
        MainActivity main;
        // The tab is on screen before the stand-in answers, which it does one request at a time.
        synchronized (server) {
            main = mainAfterFirstRun();
            ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        }
        final RecyclerView list = main.findViewById(R.id.notifications_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The sample's two notifications are listed, and the first one leads to offer 106.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(106, detail.getIntExtra("OfferObject", 0));
        assertEquals(1, db.getOffer(106).getViewed());

        // An offer that is no longer stored opens a detail screen that closes at once.
        db.deleteOffer(106);
        // The row still names 106, but the detail screen finishes itself during setup because the
        // offer is gone.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        detail = shadowOf(main).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(OfferDetailActivity.class, detail).setup().get().isFinishing());
    }

    @Test
    public void openingAnOfferReportsAViewAndStoresTheServersCount() throws Exception {
        String data = sampleData();
        serve(data);
        final MyDataSource db = new MyDataSource(app());
        db.addOffers(offers(data));
        Robolectric.buildActivity(OfferDetailActivity.class,
                new Intent(app(), OfferDetailActivity.class).putExtra("OfferObject", 103)).setup();
        // ApiServer raises an offer's views by one on each increaseViews call and returns the new
        // count. The stored views reaching 31 shows that the report was sent and its answer saved.
        waitFor(() -> db.getOffer(103).getViews() == 31);
    }

    @Test
    public void luckyDrawPostsNameAndPhoneAndShowsTheAnswer() throws Exception {
        serve(sampleData());
        MainActivity main = mainAfterFirstRun();
        // With both fields empty, the app shows a toast and sends no request, which is why the
        // server later holds only one entry.
        main.findViewById(R.id.submit_draw).performClick();
        assertEquals("Values are missing", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.name_draw)).setText("Ana");
        ((EditText) main.findViewById(R.id.phone_draw)).setText("555 0101");
        main.findViewById(R.id.submit_draw).performClick();
        // ApiServer echoes the decoded form fields "name" and "phone" in its answer, and the app
        // shows it as a toast.
        waitFor(() -> "Entry received: Ana, 555 0101".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.luckyDraws.size());

        // The user leaves the screen before the answer comes.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        ((EditText) left.get().findViewById(R.id.name_draw)).setText("Ben");
        ((EditText) left.get().findViewById(R.id.phone_draw)).setText("555 0102");
        // Holding the server keeps Ben's request unanswered until this activity has been
        // destroyed.
        synchronized (server) {
            left.get().findViewById(R.id.submit_draw).performClick();
            left.pause().stop().destroy();
        }
        // Ben's entry is recorded once the lock is released, so the request did go out.
        waitFor(() -> server.luckyDraws.size() == 2);
        // The answer is on its way back to the app.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The answer for the destroyed activity produces no toast, so Ana's entry is still the
        // latest one.
        assertEquals("Entry received: Ana, 555 0101", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackFromTheDrawerIsPostedAndTheAnswerShown() throws Exception {
        serve(sampleData());
        MainActivity main = mainAfterFirstRun();
        // Drawer item 7 opens the feedback dialog. Its text goes out as the form field "feedback"
        // when the positive button is pressed.
        shadowOf((ListView) main.findViewById(R.id.drawer_list)).performItemClick(7);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = findEditText(dialog);
        text.setText("More shoe shops, please");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Feedback received: More shoe shops, please".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[More shoe shops, please]", server.feedbacks.toString());
    }

    /**
     * Returns the first EditText in a depth-first walk of the dialog's decor view. It throws
     * IndexOutOfBoundsException if the dialog has none.
     */
    private static EditText findEditText(Dialog dialog) {
        List<View> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), found);
        return (EditText) found.get(0);
    }

    private static void collect(View view, List<View> found) {
        // The walk does not descend into an EditText's own children.
        if (view instanceof EditText) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
