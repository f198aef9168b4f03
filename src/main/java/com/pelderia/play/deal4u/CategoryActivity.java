/*
 * Shows the offers of one category in a RecyclerView, taking the category id and the toolbar title
 * from the launching intent. onCreate loads the offers from the shared data source and swaps the
 * list for an error message when none come back. It then picks a vertical list or a two-column
 * grid, each with its own adapter, from the stored layout switch. Taps come back through
 * offerInterface, which reads the same switch to find the adapter that was built, marks the offer
 * viewed and opens its detail screen.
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
import android.view.View;
import android.widget.TextView;

import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.adapters.RelatedOffersAdapter;
import com.pelderia.play.deal4u.adapters.RelatedOffersAdapter2;
import com.pelderia.play.deal4u.interfaces.OffersInterface;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {

    Toolbar toolbar;
    RecyclerView categoryListView;
    RelatedOffersAdapter categoryAdapter;
    RelatedOffersAdapter2 categoryAdapter2;
    /**
     * Starts as an empty list so the adapter still gets a non-null list when no category id is
     * passed.
     */
    List<Offers> categoryList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;
    TextView error;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.related_offers_layout);

        // Must run before the toolbar and list are touched below, since it fills those fields.
        setViews();
        int categoryId = getIntent().getIntExtra("id", -1);
        String categoryName = getIntent().getStringExtra("name");
        toolbar.setTitle(categoryName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // -1 is the default for a missing "id" extra; in that case the list stays empty and the
        // error view is left as the layout sets it.
        if(categoryId!=-1) {
            categoryList = this.myDataSource.getOffersByCatId(categoryId);
            for (int i = 0; i < categoryList.size(); i++) {
                Log.d("categoryOfferListId", "Id is " + categoryList.get(i).getId());
            }

            // An empty result hides the list and shows "No offers found".
            if (categoryList.size() < 1) {
                if(categoryListView.getVisibility()==View.VISIBLE)
                    categoryListView.setVisibility(View.GONE);
                // The message is set only when the view was GONE, so a layout that starts it in
                // another state shows nothing here.
                if(error.getVisibility()==View.GONE) {
                    error.setVisibility(View.VISIBLE);
                    error.setText("No offers found");
                }
            }
        }
        // 0 selects the single-column list with RelatedOffersAdapter; any other value selects the
        // two-column grid with RelatedOffersAdapter2. Only one of the two adapter fields is
        // assigned.
        if(mySharedPreferences.getSwitch()==0) {
            categoryListView.setLayoutManager(linearLayoutManager);
            categoryAdapter = new RelatedOffersAdapter(CategoryActivity.this, categoryList, offerInterface);
            categoryListView.setAdapter(categoryAdapter);
        }
        else{
            categoryListView.setLayoutManager(gridLayoutManager);
            categoryAdapter2 = new RelatedOffersAdapter2(CategoryActivity.this, categoryList, offerInterface);
            categoryListView.setAdapter(categoryAdapter2);
        }
    }

    private void setViews(){
        toolbar = findViewById(R.id.toolbar);
        categoryListView = findViewById(R.id.related_offers);
        categoryListView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        // Two spans, so in grid mode offers lay out two per row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        error = findViewById(R.id.error);
    }

    //region interfaces
    OffersInterface offerInterface = new OffersInterface() {
        @Override
        public void respond(int position) {
            if (position >= 0) {
                Offers offer;
                // Relies on the switch still holding the value onCreate read, because only the
                // adapter chosen then exists.
                if(mySharedPreferences.getSwitch()==0) {
                    offer = categoryAdapter.getItemByPosition(position);
                }
                else{
                    offer = categoryAdapter2.getItemByPosition(position);
                }
                // Sets the viewed flag to 1 in the data source only the first time the offer is
                // opened, while it is still 0.
                if(offer.getViewed()==0){
                    myDataSource.updateOfferViewed(offer.getId(),1);
                }
                Log.d("position", offer.getTitle());
                Intent intent = new Intent(CategoryActivity.this,OfferDetailActivity.class);
                // Only the offer id goes to the detail screen, under the "OfferObject" key.
                intent.putExtra("OfferObject",offer.getId());
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            }
        }
    };
    //endregion
}
