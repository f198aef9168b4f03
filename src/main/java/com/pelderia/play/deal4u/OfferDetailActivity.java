/*
 * Shows one stored offer, looked up by the integer id in the "OfferObject" extra, and closes at
 * once if no offer has that id. After the views are bound, the click listeners read the offer
 * field each time they fire, and the favourite handler writes to the data source and then reloads
 * that field. When a connection is available, a view request is sent for the offer, and the number
 * the server returns is stored as the offer's view count. The offer's image URLs fill a vertical
 * list, or an exception view is shown when there are none.
 */
package com.pelderia.play.deal4u;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.pelderia.play.deal4u.Models.Companies;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.adapters.MyDetailOffersAdapter;
import com.pelderia.play.deal4u.helpers.APIs;
import com.pelderia.play.deal4u.helpers.VolleySingleton;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OfferDetailActivity extends BaseActivity {

    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Companies company = new Companies();
    /**
     * Replaced in onCreate with the stored offer, and again after each favourite toggle.
     */
    Offers offer = new Offers();
    ImageView logo;
    TextView companyTitle;
    TextView fullTitle;
    TextView web;
    TextView favourite;
    TextView call;
    LinearLayout locationContainer;
    TextView location;
    TextView relatedOffers;
    Gson gson = new Gson();
    RecyclerView offerImages;
    MyDetailOffersAdapter myDetailOffersAdapter;
    TextView exception;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.offer_detail_view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the layout behind a transparent status bar
            this.getWindow().getDecorView().setSystemUiVisibility
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // With no extra the id defaults to 0, and the lookup runs with that value.
        int id = getIntent().getIntExtra("OfferObject", 0);
        offer =  myDataSource.getOffer(id);
        // No stored offer has this id, so there is nothing to show.
        if (offer == null) {
            finish();
            return;
        }

        // setViews reads the offer for the toolbar title, the full title and the location row, so
        // it has to run after the null check.
        setViews();
        // The listeners read the offer field at click time, so they see the offer reloaded by the
        // favourite handler.
        setOnClickListeners();

        if (internetConnectionDetector.isConnectingToInternet()) {

            // The endpoint is only a prefix: sendViewRequest appends the URL-encoded id, so id 42
            // requests PostViews followed by "42".
            String url = APIs.PostViews;
            try {
                sendViewRequest(offer.getId(), url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        Glide.with(this).load(offer.getLogoThumbURL()).into(logo);
        // A favourite value of 0 means not a favourite; any other value means it is one, and the
        // button label offers the opposite action.
        if (offer.getFavourite() == 0) {
            favourite.setText("Add to Fav");
        } else {
            favourite.setText("Remove Fav");
        }
        companyTitle.setText(offer.getCompanyName());

        if (offer.getImageURL().size() > 0) {
            // Only the list's own size is fixed; the adapter gets the whole image URL list plus
            // the company name.
            offerImages.setHasFixedSize(true);
            offerImages.setLayoutManager(new LinearLayoutManager(this));
            myDetailOffersAdapter = new MyDetailOffersAdapter(this, offer.getImageURL(), offer.getCompanyName());
            offerImages.setAdapter(myDetailOffersAdapter);
        } else {
            offerImages.setVisibility(View.GONE);
            exception.setVisibility(View.VISIBLE);
        }




    }

    private void setOnClickListeners() {
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Only null is treated as missing, so any non-null phone string is dialled as
                // "tel:" plus that value.
                if(offer.getPhone() != null) {
                    intent.setData(Uri.parse("tel:" + offer.getPhone()));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }else{
                    Toast.makeText(OfferDetailActivity.this, "Phone number is not provided", Toast.LENGTH_SHORT).show();
                }
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number of locations picks the action: none shows a toast, exactly one opens
                // the map, and two or more open the location list.
                if (offer.getLocationsList().size() < 1) {
                    Toast.makeText(OfferDetailActivity.this, "Location is not available", Toast.LENGTH_SHORT).show();
                } else if (offer.getLocationsList().size() == 1) {

                    String urlAddress = "http://maps.google.com/maps?q=" + offer.getLocationsList().get(0).getLatitude() + "," + offer.getLocationsList().get(0).getLongitude() + "(" + offer.getCompanyName() + ")";
                    // Maps only opens when the location has coordinates; (0, 0) stands for none,
                    // and the click does nothing. setPackage limits the intent to the Google Maps
                    // app.
                    if (offer.getLocationsList().get(0).getLatitude() != 0.0 || offer.getLocationsList().get(0).getLongitude() != 0.0) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(urlAddress));
                        intent.setPackage("com.google.android.apps.maps");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }

                } else if (offer.getLocationsList().size() > 1) {
                    // The list screen is given only the offer id and resolves the locations from
                    // that.
                    Intent intent = new Intent(OfferDetailActivity.this, LocationsListActivity.class);
                    intent.putExtra("id", offer.getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });
        relatedOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OfferDetailActivity.this, RelatedOffersActivity.class);
                // These extra keys match the ones RelatedOffersActivity reads for its query and
                // toolbar title.
                intent.putExtra("company_id", offer.getCompanyId());
                intent.putExtra("company_name", offer.getCompanyName());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = offer.getURL();
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Only null is treated as missing; any other string is parsed as the URI to view.
                if(offer.getURL() != null) {
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }else{
                    Toast.makeText(OfferDetailActivity.this, "Website is not provided", Toast.LENGTH_SHORT).show();
                }
            }
        });
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the opposite flag and updates the label, then reloads the offer. Without
                // the reload, the in-memory flag would keep its old value and the next click would
                // write the same value again instead of toggling back.
                if (offer.getFavourite() == 0) {
                    Log.d("FAVORITE", "value is " + offer.getFavourite());
                    myDataSource.updateOfferFavourite(offer.getId(), 1);
                    favourite.setText("Remove Fav");
                    offer = myDataSource.getOffer(offer.getId());
                } else {
                    Log.d("FAVORITE", "value is " + offer.getFavourite());
                    myDataSource.updateOfferFavourite(offer.getId(), 0);
                    favourite.setText("Add to Fav");
                    offer = myDataSource.getOffer(offer.getId());
                }
            }
        });
    }

    /**
     * Binds the views and sets up the collapsing toolbar. The expanded title colour is
     * transparent, so the company name appears only once the toolbar collapses. Also decides
     * whether the location row is shown.
     */
    private void setViews(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(offer.getCompanyName());
        collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, R.color.transparent));
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        logo = findViewById(R.id.company_logo);
        exception = findViewById(R.id.exception);
        companyTitle = findViewById(R.id.company_name);
        fullTitle = findViewById(R.id.full_title);
        fullTitle.setText(offer.getTitle());
        call = findViewById(R.id.call);
        locationContainer = findViewById(R.id.location_container);
        location = findViewById(R.id.location);
        relatedOffers = findViewById(R.id.related_offers);
        web = findViewById(R.id.web);
        favourite = findViewById(R.id.favourite);
        offerImages = findViewById(R.id.offer_detail_List);


        // Only the first location is checked: the row is hidden when there are no locations, or
        // when the first one's latitude and longitude are both below 1, as for (0, 0) or (0.5,
        // -3).
        if(offer.getLocationsList().size() < 1
                || (offer.getLocationsList().get(0).getLatitude() < 1 && offer.getLocationsList().get(0).getLongitude() < 1)){
            // Visibility is changed only when it differs from the wanted state.
            if(locationContainer.getVisibility() == View.VISIBLE){
                locationContainer.setVisibility(View.GONE);
            }
        }else{
            if(locationContainer.getVisibility() == View.GONE){
                locationContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends a GET request to the URL plus the encoded id. A non-null reply is trimmed and parsed
     * as an integer, then stored as the view count for that id, so the body must be plain integer
     * text. Network errors are only printed. The id is final so the response callback can use it.
     */
    protected void sendViewRequest(final int id,  String url) throws UnsupportedEncodingException {

        final String requestUrl = url+ URLEncoder.encode(String.valueOf(id), "utf-8");
        StringRequest stringRequest = new StringRequest (StringRequest.Method.GET,requestUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (response != null) {

                            Log.d("response",response);
                            myDataSource.updateOfferView(id, Integer.parseInt(response.trim()));


                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                    }
                });

        // The request is queued on the shared Volley queue; its callbacks run later, after
        // onCreate has returned.
        VolleySingleton.getInstance().addRequestQueue(stringRequest);
    }
}
