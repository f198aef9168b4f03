/*
 * Syncs the local database from the server through a chain of three Volley requests: offers, then
 * featured companies, then categories. Each request is queued only from the previous request's
 * success callback. Offers are reconciled by id, so new ones are added, matching ones updated and
 * missing ones deleted. Companies and categories are wiped and rewritten. The chain ends with a
 * "bcNewMessage" broadcast whose "output" extra is "success" once categories are stored, or
 * "failed" as soon as any step errors.
 */
package com.pelderia.play.deal4u.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.pelderia.play.deal4u.Models.Categories;
import com.pelderia.play.deal4u.Models.Companies;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.database.MyDataSource;
import com.pelderia.play.deal4u.helpers.APIs;
import com.pelderia.play.deal4u.helpers.VolleySingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class SplashService extends IntentService {
    /**
     * These fields start empty in onCreate and are overwritten by the callbacks. The stored list
     * is a snapshot taken before any write.
     */
    List<Offers> offersServerList ,offersLocalList;
    List<Companies> companiesServerList ;
    List<Categories> categoriesServerList;
    Gson gson;
    /**
     * Shared by all callbacks for every database read and write.
     */
    MyDataSource myDataSource ;

    public SplashService() {
        super("SplashService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        offersLocalList = new ArrayList<>();
        offersServerList = new ArrayList<>();
        companiesServerList = new ArrayList<>();
        gson = new Gson();
        myDataSource = new MyDataSource(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

/*
        Get all offers (from server and local database)
                +
        If offer in the server ,bu not in the local database ===> insert the offer into the local database
                +
        If offer in the server and in the local database ===> update the offer in the local database
                +
        If offer not in the server ,but in the local database ===> delete the offer from the local database
*/


        final JsonArrayRequest getAllOffersRequest = new JsonArrayRequest(APIs.GetAllOffers, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Type type = new TypeToken<List<Offers>>() {
                }.getType();
                // An empty array parses to an empty list, which sends every stored offer to
                // deletion in the second pass.
                offersServerList = gson.fromJson(String.valueOf(response), type);
                offersLocalList = myDataSource.getOffersList();

                // Add-or-update pass. Example: server ids 5,6 and stored id 6. Id 5 misses the
                // only stored entry, which is also the last, so id 5 is added. Id 6 matches at n=0
                // and is updated.
                for (int i = 0; i < offersServerList.size(); ++i) {
                    // With no stored offers the inner loop would not run, so this branch is what
                    // adds every server offer on a first sync.
                    if (offersLocalList.isEmpty()) {
                        myDataSource.addOffer(offersServerList.get(i));
                        Log.d("OfferAdded", "Id is " + offersServerList.get(i).getId());
                        continue;
                    }
                    for (int n = 0; n < offersLocalList.size(); ++n) {

                        if (offersServerList.get(i).getId() == offersLocalList.get(n).getId()) {
                            myDataSource.updateOffer(offersServerList.get(i));
                            Log.d("OfferUpdated", "Id is " + offersServerList.get(i).getId());
                            break;
                        }

                        // The add happens only after the last stored entry also failed to match,
                        // which gives at most one add per server offer.
                        if (n >= offersLocalList.size() - 1 && offersServerList.get(i).getId() != offersLocalList.get(n).getId()) {
                            myDataSource.addOffer(offersServerList.get(i));
                            Log.d("OfferAdded", "Id is " + offersServerList.get(i).getId());

                        }
                    }
                }

                // Delete pass over the snapshot. A stored id that no server offer matches is
                // deleted on reaching the last server entry.
                for (int i = 0; i < offersLocalList.size(); ++i) {
                    // An empty server list skips the inner loop entirely, so this branch deletes
                    // each stored offer.
                    if (offersServerList.isEmpty()) {
                        myDataSource.deleteOffer(offersLocalList.get(i).getId());
                        Log.d("OfferDeleted", "Id is " + offersLocalList.get(i).getId());
                        continue;
                    }
                    for (int n = 0; n < offersServerList.size(); ++n) {

                        if (offersServerList.get(n).getId() == offersLocalList.get(i).getId()) {
                            Log.d("OfferFound", "Id is " + offersLocalList.get(i).getId());
                            break;
                        }

                        if (n >= offersServerList.size() - 1 && offersServerList.get(n).getId() != offersLocalList.get(i).getId()) {
                            myDataSource.deleteOffer(offersLocalList.get(i).getId());
                            Log.d("OfferDeleted", "Id is " + offersLocalList.get(i).getId());
                        }
                    }
                }


                final JsonArrayRequest getAllCompaniesRequest = new JsonArrayRequest(APIs.Featured_Companies_URL, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Type type = new TypeToken<List<Companies>>() {
                        }.getType();
                        companiesServerList = gson.fromJson(String.valueOf(response), type);

                        // Delete-then-add makes the stored companies equal to the server list. An
                        // empty response leaves no companies stored.
                        myDataSource.deleteAllCompanies();
                        myDataSource.addCompanies(companiesServerList);

                        final JsonArrayRequest getAllCategoriesRequest = new JsonArrayRequest(APIs.Category_URL, new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Type type = new TypeToken<List<Categories>>() {
                                }.getType();
                                categoriesServerList = gson.fromJson(String.valueOf(response), type);

                                // Categories are the final step, so the success broadcast follows
                                // directly after they are written.
                                myDataSource.deleteAllCategories();
                                myDataSource.addCategories(categoriesServerList);

                                // Send the broadcast for the success response
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("bcNewMessage");
                                broadcastIntent.putExtra("output","success");
                                sendBroadcast(broadcastIntent);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("bcNewMessage");
                                // Every step reports failure as "failed". Writes made by earlier
                                // successful steps are not rolled back.
                                broadcastIntent.putExtra("output","failed");
                                sendBroadcast(broadcastIntent);
                            }
                        });
                        // Volley's DefaultRetryPolicy here means a 15 s timeout, one retry, and
                        // multiplier 1.0. The retry timeout becomes 15 + 15 × 1.0 = 30 s, so all
                        // three requests wait about 45 s at most before failing.
                        getAllCategoriesRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(15), 1, 1.0f));
                        VolleySingleton.getInstance().addRequestQueue(getAllCategoriesRequest);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("bcNewMessage");
                        broadcastIntent.putExtra("output","failed");
                        sendBroadcast(broadcastIntent);
                    }
                });
                getAllCompaniesRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(15), 1, 1.0f));
                VolleySingleton.getInstance().addRequestQueue(getAllCompaniesRequest);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("bcNewMessage");
                broadcastIntent.putExtra("output","failed");
                sendBroadcast(broadcastIntent);
            }
        });
        getAllOffersRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(15), 1, 1.0f));
        // The offers request starts the chain. Companies and categories are requested only from
        // its success path.
        VolleySingleton.getInstance().addRequestQueue(getAllOffersRequest);
    }
}
