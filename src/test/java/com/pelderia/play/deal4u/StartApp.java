package com.pelderia.play.deal4u;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.adapters.OffersTabAdapter2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (README): the stand-in server on the sample data, the launcher under Robolectric,
 * at once the MainActivity that it opens, the services it starts alongside, then prints what the
 * offers tab shows.
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServedApp {

    @Test
    public void start() throws Exception {
        serve(sampleData());
        MainActivity main = launch();
        final RecyclerView offers = main.findViewById(R.id.offers_list);
        waitFor(() -> offers.getAdapter() instanceof OffersTabAdapter2
                && ((OffersTabAdapter2) offers.getAdapter()).getItems().size() > 0
                && offers.findViewById(R.id.categorySpinner) != null
                && ((Spinner) offers.findViewById(R.id.categorySpinner)).getCount() > 1);
        System.out.println("Offers:");
        for (Offers offer : ((OffersTabAdapter2) offers.getAdapter()).getItems()) {
            System.out.println("  " + offer.getTitle() + " (" + offer.getCompanyName() + ")");
        }
        System.out.println("Categories:");
        Spinner categories = offers.findViewById(R.id.categorySpinner);
        for (int i = 0; i < categories.getCount(); i++) {
            System.out.println("  " + categories.getItemAtPosition(i));
        }
    }
}
