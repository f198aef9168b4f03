/*
 * Shows the user's favourite offers, taken from the host MainActivity, in a RecyclerView as either
 * a one-column list or a two-column grid. MySharedPreferences.getSwitch() makes the choice: 0
 * selects RelatedOffersAdapter with a LinearLayoutManager, and any other value selects
 * RelatedOffersAdapter2 with a GridLayoutManager. Taps reach offersInterface, which marks an
 * unseen offer as viewed through MainActivity and opens OfferDetailActivity. onResume rebuilds the
 * adapter from fresh data. setUserVisibleHint refreshes the list adapter when the tab is shown,
 * switching between the list and the error text.
 */
package com.pelderia.play.deal4u.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelderia.play.deal4u.MainActivity;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.OfferDetailActivity;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.adapters.RelatedOffersAdapter;
import com.pelderia.play.deal4u.adapters.RelatedOffersAdapter2;
import com.pelderia.play.deal4u.interfaces.OffersInterface;
import com.pelderia.play.deal4u.utils.MySharedPreferences;

import java.util.List;

public class FavouritesTabFragment extends Fragment {

    /**
     * Set to the hosting activity in onCreateView; every use casts it to MainActivity, so the
     * fragment must be hosted there.
     */
    Context context;
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;
    TextView error;
    RecyclerView favouriteListView;
    RelatedOffersAdapter favouriteAdapter;
    RelatedOffersAdapter2 favouriteAdapter2;
    List<Offers> favouriteOffersList;
    Toolbar toolbar;
    MySharedPreferences mySharedPreferences;

    OffersInterface offersInterface = new OffersInterface() {
        @Override
        public void respond(int position) {
            // Negative positions are ignored. The adapter is chosen by the current switch value,
            // which must still match the adapter in use, since the adapter for the other mode may
            // never have been built.
            if (position >= 0) {
                Offers offer;
                if(mySharedPreferences.getSwitch()==0){
                    offer = favouriteAdapter.getItemByPosition(position);

                }
                else{
                    offer = favouriteAdapter2.getItemByPosition(position);
                }
                // Only the first open writes viewed = 1; the detail screen then receives the
                // offer's id under "OfferObject", not the offer object itself.
                if (offer.getViewed() == 0) {
                    ((MainActivity) context).updateOfferViewed(offer.getId(), 1);
                }
                Log.d("position", offer.getTitle());
                Intent offerDetailIntent = new Intent(context, OfferDetailActivity.class);
                offerDetailIntent.putExtra("OfferObject", offer.getId());
                startActivity(offerDetailIntent);
                ((MainActivity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // setViews hides this layout's toolbar and its error text; onResume later decides which of
        // list and error to show.
        View view = inflater.inflate(R.layout.related_offers_layout, container, false);

        context = getActivity();

        setViews(view);

        mySharedPreferences = new MySharedPreferences(getActivity());

        favouriteOffersList = ((MainActivity) context).getFavouriteOffers();

        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        favouriteListView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Both managers are built once here and reused by onResume each time it sets a new
        // adapter.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        // An adapter is set even when the list is empty; onResume then swaps the list for the
        // error text.
        if(mySharedPreferences.getSwitch()==0){
            favouriteListView.setLayoutManager(linearLayoutManager);
            favouriteAdapter = new RelatedOffersAdapter(context, favouriteOffersList, offersInterface);
            favouriteListView.setAdapter(favouriteAdapter);
        }
        else{
            favouriteListView.setLayoutManager(gridLayoutManager);
            favouriteAdapter2 = new RelatedOffersAdapter2(context, favouriteOffersList, offersInterface);
            favouriteListView.setAdapter(favouriteAdapter2);
        }

        return view;
    }

    private void setViews(View v) {
        toolbar = v.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        favouriteListView = v.findViewById(R.id.related_offers);
        error = v.findViewById(R.id.error);
        error.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only once favouriteAdapter exists, that is after list mode has built it, and reads
        // the favourites fresh from MainActivity each time. Example: zero favourites hides the
        // list and shows the error, while three favourites do the reverse and are passed to
        // updateData.
        if (isVisibleToUser) {
            if (favouriteAdapter != null) {
                List<Offers> offers = ((MainActivity) context).getFavouriteOffers();
                if (offers.size() > 0) {
                    if (favouriteListView.getVisibility() == View.GONE) {
                        favouriteListView.setVisibility(View.VISIBLE);
                    }
                    if (error.getVisibility() == View.VISIBLE) {
                        error.setVisibility(View.GONE);
                    }
                    favouriteAdapter.updateData(offers);
                } else {
                    if (favouriteListView.getVisibility() == View.VISIBLE) {
                        favouriteListView.setVisibility(View.GONE);
                    }
                    if (error.getVisibility() == View.GONE) {
                        error.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        List<Offers> offers = ((MainActivity) context).getFavouriteOffers();
        if (offers.size() >= 0) {
            // An empty list shows the error and leaves the earlier adapter in place.
            if (offers.size() == 0) {
                favouriteListView.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
            }
            // With favourites present, a new adapter for the current mode replaces the old one, so
            // a mode changed while away takes effect on return.
            if (offers.size() > 0) {
                if (favouriteListView.getVisibility() == View.GONE) {
                    favouriteListView.setVisibility(View.VISIBLE);
                }
                if (error.getVisibility() == View.VISIBLE) {
                    error.setVisibility(View.GONE);
                }
                if(mySharedPreferences.getSwitch()==0){
                    favouriteListView.setLayoutManager(linearLayoutManager);
                    favouriteAdapter = new RelatedOffersAdapter(context, offers, offersInterface);
                    favouriteListView.setAdapter(favouriteAdapter);
                }
                else{
                    favouriteListView.setLayoutManager(gridLayoutManager);
                    favouriteAdapter2 = new RelatedOffersAdapter2(context, offers, offersInterface);
                    favouriteListView.setAdapter(favouriteAdapter2);
                }

            }
        }
    }
}
