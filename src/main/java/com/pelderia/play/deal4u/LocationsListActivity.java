/*
 * Lists the locations of a single offer: it looks the offer up by the intent's "id" extra, shows
 * the company name in the toolbar and binds the offer's locations to a vertical RecyclerView.
 */
package com.pelderia.play.deal4u;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.pelderia.play.deal4u.Models.Locations;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.adapters.LocationsAdapter;
import com.pelderia.play.deal4u.interfaces.OffersInterface;

public class LocationsListActivity extends BaseActivity {

    Toolbar toolbar;
    RecyclerView locationsListView;
    LocationsAdapter locationsAdapter;
    Offers offer;
    Locations location;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_list_layout);

        // A missing extra falls back to 0, and that id is passed to getOffer as is.
        int id = getIntent().getIntExtra("id", 0);
        offer = this.myDataSource.getOffer(id);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(offer.getCompanyName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        locationsListView = findViewById(R.id.locations_list);
        locationsListView.setHasFixedSize(true);
        locationsListView.setLayoutManager(new LinearLayoutManager(LocationsListActivity.this));
        // The adapter gets the offer's own locations list together with the click callback below.
        locationsAdapter = new LocationsAdapter(LocationsListActivity.this, offer.getLocationsList(), offerInterface);
        locationsListView.setAdapter(locationsAdapter);
    }

    //region interfaces

    OffersInterface offerInterface = new OffersInterface() {
        // Taps on a location row are accepted but do nothing.
        @Override
        public void respond(int position) {

        }
    };
    //endregion
}
