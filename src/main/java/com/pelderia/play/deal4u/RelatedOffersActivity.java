/*
 * Lists the offers of one company, taking the company id and name from the intent extras. The
 * layout follows the switch preference: 0 gives a vertical list with RelatedOffersAdapter, and any
 * other value gives a two-column grid with RelatedOffersAdapter2. Tapping an item marks it viewed
 * if needed and opens OfferDetailActivity for that offer.
 */
package com.pelderia.play.deal4u;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.adapters.RelatedOffersAdapter;
import com.pelderia.play.deal4u.adapters.RelatedOffersAdapter2;
import com.pelderia.play.deal4u.interfaces.OffersInterface;

import java.util.List;

public class RelatedOffersActivity extends BaseActivity {

    Toolbar toolbar;
    RecyclerView relatedOffers;
    RelatedOffersAdapter relatedOffersAdapter;
    RelatedOffersAdapter2 relatedOffersAdapter2;
    List<Offers> relatedOffersList;
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.related_offers_layout);

        String companyName = getIntent().getStringExtra("company_name");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(companyName);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A missing extra gives company id 0, and the lookup runs with that value.
        int companyId = getIntent().getIntExtra("company_id", 0);

        relatedOffers = findViewById(R.id.related_offers);
        relatedOffers.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager = new GridLayoutManager(this, 2);
        relatedOffersList = myDataSource.getOffersByCompanyId(companyId);
        // Only one of the two adapters is ever created; the click handler reads the same
        // preference to decide which one to query.
        if (mySharedPreferences.getSwitch() == 0) {
            relatedOffers.setLayoutManager(linearLayoutManager);
            relatedOffersAdapter = new RelatedOffersAdapter(this, relatedOffersList, offersInterface);
            relatedOffers.setAdapter(relatedOffersAdapter);
        } else {
            relatedOffers.setLayoutManager(gridLayoutManager);
            relatedOffersAdapter2 = new RelatedOffersAdapter2(this, relatedOffersList, offersInterface);
            relatedOffers.setAdapter(relatedOffersAdapter2);
        }
    }

    /**
     * Initialised when the activity object is built, so it already exists when onCreate passes it
     * to either adapter. Negative positions, such as RecyclerView's -1 for no position, are
     * ignored. The offer id goes in the "OfferObject" extra, which the detail screen reads.
     */
    OffersInterface offersInterface = new OffersInterface() {
        @Override
        public void respond(int position) {
            Offers offer;
            if (position >= 0) {
                if (mySharedPreferences.getSwitch() == 0) {
                    offer = relatedOffersAdapter.getItemByPosition(position);
                } else {
                    offer = relatedOffersAdapter2.getItemByPosition(position);
                }
                // The viewed flag is written only when it is still 0, so reopening an offer that
                // has already been seen does not write again.
                if (offer.getViewed() == 0) {
                    myDataSource.updateOfferViewed(offer.getId(), 1);
                }

                Log.d("position", offer.getTitle());
                Intent intent = new Intent(RelatedOffersActivity.this, OfferDetailActivity.class);
                intent.putExtra("OfferObject", offer.getId());
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }
        }
    };
}
