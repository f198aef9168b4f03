/*
 * Shows offers in a RecyclerView, either as a one-column list or as a two-column grid, depending
 * on a stored switch value. On first run, a stored flag starts a background download of the offers
 * JSON; the result replaces the offers in the local database, and the grid is then filled from it.
 * Otherwise the adapter is built straight from the database. Once either adapter exists, resuming,
 * becoming the visible tab and receiving the "bcNewMessage" broadcast each rebuild the list the
 * same way: clear the company id to 0, pick the layout from the switch, and re-read all three
 * lists from the database. Taps come back through offersInterface, which opens the detail screen.
 */
package com.pelderia.play.deal4u.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelderia.play.deal4u.Models.Categories;
import com.pelderia.play.deal4u.Models.Companies;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.OfferDetailActivity;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.adapters.OffersTabAdapter;
import com.pelderia.play.deal4u.adapters.OffersTabAdapter2;
import com.pelderia.play.deal4u.database.MyDataSource;
import com.pelderia.play.deal4u.helpers.APIs;
import com.pelderia.play.deal4u.interfaces.OffersInterface;
import com.pelderia.play.deal4u.utils.MySharedPreferences;
import com.pelderia.play.deal4u.widgets.MyProgressDialog;
import com.pelderia.play.deal4u.widgets.MyProgressDialog2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OffersTabFragment extends Fragment {

    RecyclerView offersList;
    LinearLayoutManager layoutManager;
    GridLayoutManager gridLayoutManager;
    Context context;
    /**
     * Only one of these two adapters sits on offersList at a time. The other may still be null, or
     * may hold a list that is no longer shown.
     */
    OffersTabAdapter offersTabAdapter;
    OffersTabAdapter2 offersTabAdapter2;

    /**
     * Replaced, not filled in place: by the database list in onCreateView and by the parsed
     * download on the worker thread.
     */
    List<Offers> offers = new ArrayList<>();
    Gson gson = new Gson();
    List<Categories> categoryObjects = new ArrayList<>();
    List<Companies> companiesObjects = new ArrayList<>();

    MySharedPreferences mySharedPreferences;
    MyDataSource myDataSource;
    MyProgressDialog progressDialog;
    MyProgressDialog2 progressDialog2;

    /**
     * Adapters call this with the tapped position; a negative position is ignored.
     */
    OffersInterface offersInterface = new OffersInterface() {
        @Override
        public void respond(int position) {
            if(position >= 0) {
                Offers item;
                // The item comes from the adapter last set on offersList. The switch can't pick
                // it: the first download shows the grid whatever the switch holds.
                if(offersList.getAdapter() == offersTabAdapter){
                    item = offersTabAdapter.getItemByPosition(position);
                } else {
                    item = offersTabAdapter2.getItemByPosition(position);
                }

                // The viewed flag is written only while it is still 0, so repeat taps on a seen
                // offer cost no database write.
                if(item.getViewed() == 0){
                    myDataSource.updateOfferViewed(item.getId(), 1);
                }

                Log.d("position", item.getTitle());

                Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
                // Only the offer id travels under the "OfferObject" key, not the offer object.
                intent.putExtra("OfferObject", item.getId());
                startActivity(intent);
                getActivity().overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right );
            }
        }
    };

    /**
     * Rebuilds the shown list from the database when the broadcast arrives.
     */
    BroadcastReceiver broadCastNewMessage = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Before any adapter exists, for example while the first download runs, the broadcast
            // leaves the list alone and only logs.
            if(offersTabAdapter != null || offersTabAdapter2 != null){

                mySharedPreferences.setCompanyId(0);

                if(mySharedPreferences.getSwitch() == 0) {
                    offersList.setLayoutManager(layoutManager);
                    offersTabAdapter = new OffersTabAdapter(myDataSource.getOffersList(), myDataSource.getCatList(), myDataSource.getCompanyList(), getActivity(), offersInterface);
                    offersList.setAdapter(offersTabAdapter);
                } else {
                    offersList.setLayoutManager(gridLayoutManager);
                    offersTabAdapter2 = new OffersTabAdapter2(myDataSource.getOffersList(), myDataSource.getCatList(), myDataSource.getCompanyList(), getActivity(), offersInterface);
                    setSpanSize();
                    offersList.setAdapter(offersTabAdapter2);
                }

            }

            String newMessage = intent.getStringExtra("output");
            Log.d("Refresh", newMessage);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before onCreateView has set the preferences and data source. A
        // broadcast in that gap finds both adapters null and skips the rebuild.
        getActivity().registerReceiver(broadCastNewMessage, new IntentFilter("bcNewMessage"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate.
        getActivity().unregisterReceiver(broadCastNewMessage);
        // A download still under way must not leave its dialog on a screen that is gone.
        progressDialog2.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.offers_tab, container, false);
        context = getActivity();

        progressDialog = new MyProgressDialog(context);
        progressDialog2 = new MyProgressDialog2(context);
        mySharedPreferences = new MySharedPreferences(context);
        myDataSource = new MyDataSource(context);

        offersList = root.findViewById(R.id.offers_list);
        layoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        // The first-run flag decides between a network download and the stored data. It is cleared
        // only after a successful download.
        if (mySharedPreferences.getIsFirstTime()) {
            new FetchOffers().execute(APIs.GetAllOffers);

        } else {
            progressDialog2.show();
            this.offers = myDataSource.getOffersList();
            this.categoryObjects = myDataSource.getCatList();
            this.companiesObjects = myDataSource.getCompanyList();

            offersList.setHasFixedSize(true);

            // A switch value of 0 means the linear list; any other value means the grid.
            if(mySharedPreferences.getSwitch() == 0) {
                offersList.setLayoutManager(layoutManager);
                // These adapters get the same list objects that are held in the fields just above.
                offersTabAdapter = new OffersTabAdapter(offers, categoryObjects,companiesObjects, getActivity(), offersInterface);
                offersList.setAdapter(offersTabAdapter);
            } else {
                offersList.setLayoutManager(gridLayoutManager);
                offersTabAdapter2 = new OffersTabAdapter2(offers, categoryObjects, companiesObjects, getActivity(), offersInterface);
                setSpanSize();
                offersList.setAdapter(offersTabAdapter2);
            }

            progressDialog2.dismiss();

        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();


        // On first run, both adapters stay null until the download succeeds, so resuming does
        // nothing until then. After that, every resume re-reads the database, so changes such as
        // the viewed flag show up.
        if(offersTabAdapter != null || offersTabAdapter2 != null){

            mySharedPreferences.setCompanyId(0);

            if(mySharedPreferences.getSwitch() == 0) {
                offersList.setLayoutManager(layoutManager);
                offersTabAdapter = new OffersTabAdapter(myDataSource.getOffersList(), myDataSource.getCatList(), myDataSource.getCompanyList(), getActivity(), offersInterface);
                offersList.setAdapter(offersTabAdapter);
            } else {
                offersList.setLayoutManager(gridLayoutManager);
                offersTabAdapter2 = new OffersTabAdapter2(myDataSource.getOffersList(), myDataSource.getCatList(), myDataSource.getCompanyList(), getActivity(), offersInterface);
                setSpanSize();
                offersList.setAdapter(offersTabAdapter2);
            }
        }
    }

    // The first two items take the full grid width, the rest one column each.
    public void setSpanSize(){
        // Installing a new lookup replaces the old one. It runs before each grid adapter is set.
        // With span count 2 and five items, items 0 and 1 each fill a row, items 2 and 3 share a
        // row, and item 4 sits alone in the left column.
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                        return 2;
                    case 1:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can arrive before onCreateView. The adapter check keeps it from using the
        // preferences and data source while they are still null.
        if (isVisibleToUser && (offersTabAdapter != null || offersTabAdapter2 != null)) {

            mySharedPreferences.setCompanyId(0);

            if(mySharedPreferences.getSwitch() == 0) {
                offersList.setLayoutManager(layoutManager);
                offersTabAdapter = new OffersTabAdapter(myDataSource.getOffersList(), myDataSource.getCatList(), myDataSource.getCompanyList(), getActivity(), offersInterface);
                offersList.setAdapter(offersTabAdapter);
            } else {
                offersList.setLayoutManager(gridLayoutManager);
                offersTabAdapter2 = new OffersTabAdapter2(myDataSource.getOffersList(), myDataSource.getCatList(), myDataSource.getCompanyList(), getActivity(), offersInterface);
                setSpanSize();
                offersList.setAdapter(offersTabAdapter2);
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground on a worker. The
     * result is "success" or null.
     */
    public class FetchOffers extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog2.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                // params[0] is the address passed to execute, which is APIs.GetAllOffers.
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Connect and read each get 15000 ms. A timeout raises an IOException, which is
                // caught below and ends in a null result.
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuffer buffer = new StringBuffer();
                String line;

                // readLine drops line breaks, so the lines are joined with nothing between them.
                // That leaves JSON content intact.
                while ( (line = reader.readLine()) != null){
                    buffer.append(line);
                }

                String finalJson = buffer.toString();

                // TypeToken keeps the element type List<Offers>, which erasure would otherwise
                // lose, so Gson builds Offers objects.
                Type listType = new TypeToken<List<Offers>>() {}.getType();
                offers = gson.fromJson(finalJson, listType);
                // An empty body parses to null: there is nothing to store.
                if (offers == null) {
                    return null;
                }

                // The debug log reads the first location of the first offer only when both lists
                // are non-empty.
                if (offers != null && !offers.isEmpty()
                        && offers.get(0).getLocationsList() != null
                        && !offers.get(0).getLocationsList().isEmpty()) {
                    Log.d("Images ", offers.get(0).getLocationsList().get(0).getName());
                }

                // Deleting before adding replaces the stored offers wholesale, instead of mixing
                // old rows with new ones.
                myDataSource.deleteAllOffers();
                myDataSource.addOffers(offers);

                // Categories and companies are read back from the database after the offers are
                // stored.
                categoryObjects = myDataSource.getCatList();
                companiesObjects = myDataSource.getCompanyList();

                // This is the only non-null result, and onPostExecute checks only for non-null.
                return "success";

            } catch (MalformedURLException e) {
                Log.d("Error", e.toString());
            } catch (IOException e) {
                Log.d("Error", e.toString());
            } catch (JsonSyntaxException e) {
                Log.d("Error", e.toString());
            } finally {
                // The finally block runs on the success return too, so the connection is closed
                // and the reader released on every path.
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
                if(reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.d("Error", e.toString());
                    }
                }
            }

            // Reached after any caught exception. It makes onPostExecute show the network error.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The fragment has left its activity while the download ran, so there is no screen to
            // fill. The first-run flag stays set, and the next start downloads again.
            if (!isAdded()) {
                return;
            }

            // A non-null result clears the first-run flag, so later starts load from the database
            // instead of the network.
            if(s != null) {
                mySharedPreferences.setIsFirstTime(false);

                Log.d("ListSize", String.valueOf(offers.size()));
                Log.d("ListSize", String.valueOf(categoryObjects.size()));
                Log.d("ListSize", String.valueOf(companiesObjects.size()));

                offersList.setHasFixedSize(true);
                offersList.setLayoutManager(gridLayoutManager);
                // The offers come from a fresh database read, not from the parsed list, so the
                // grid shows exactly what was stored.
                offersTabAdapter2 = new OffersTabAdapter2(myDataSource.getOffersList(), categoryObjects, companiesObjects, getActivity(), offersInterface);
                setSpanSize();
                offersList.setAdapter(offersTabAdapter2);

                progressDialog2.dismiss();
            } else {
                // On failure the first-run flag stays set and both adapters stay null. The list
                // remains empty, and resume, visibility and broadcasts leave it alone until a
                // later start downloads again.
                Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
                progressDialog2.dismiss();
            }

        }
    }

}
