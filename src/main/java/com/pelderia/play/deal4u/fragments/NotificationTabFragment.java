/*
 * Lists server notifications from a local table and refreshes that table from the server when a
 * connection is available. When online, onCreateView queues a fetch whose response replaces every
 * stored notification. If the tab is on screen, the response then redraws it through
 * setUserVisibleHint. The list is drawn from MyDataSource.getNotifyList() into a
 * MyNotificationsAdapter. A tap marks the stored offer as viewed, then opens OfferDetailActivity
 * for the notification's offerId.
 */
package com.pelderia.play.deal4u.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.pelderia.play.deal4u.Models.Notifications;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.OfferDetailActivity;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.adapters.MyNotificationsAdapter;
import com.pelderia.play.deal4u.database.MyDataSource;
import com.pelderia.play.deal4u.helpers.APIs;
import com.pelderia.play.deal4u.helpers.VolleySingleton;
import com.pelderia.play.deal4u.interfaces.OffersInterface;
import com.pelderia.play.deal4u.utils.InternetConnectionDetector;
import com.pelderia.play.deal4u.widgets.MyProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NotificationTabFragment extends Fragment {

    RecyclerView notificationsListView;
    MyNotificationsAdapter notificationsAdapter;

    MyProgressDialog progress;

    MyDataSource myDataSource;
    InternetConnectionDetector internetDetector;

    Gson gson = new Gson();

    /**
     * Holds the last list read, either parsed from the server or loaded from the table; the
     * adapter receives this same list instance.
     */
    List<Notifications> notificationsServerList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notifications_tab, container, false);

        progress = new MyProgressDialog(getActivity());

        myDataSource = new MyDataSource(getActivity());

        internetDetector = new InternetConnectionDetector(getActivity());

        notificationsListView = view.findViewById(R.id.notifications_list);

        notificationsServerList = new ArrayList<>();

        notificationsListView.setHasFixedSize(true);
        notificationsListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // When online, this only fetches. The list is drawn by setUserVisibleHint from the local
        // table, when the tab is shown or the fetch is stored. When offline, whatever is stored is
        // shown.
        if (internetDetector.isConnectingToInternet()) {
            requestNotifications();
        } else {

            // An empty table leaves the RecyclerView without an adapter, so nothing is shown and
            // no row can be tapped.
            notificationsServerList = myDataSource.getNotifyList();

            if (notificationsServerList.size() > 0) {
                notificationsAdapter = new MyNotificationsAdapter(getActivity(), notificationsServerList, offersInterface);
                notificationsListView.setAdapter(notificationsAdapter);
            }

        }

        return view;
    }

    private void requestNotifications() {

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(APIs.GetAllNotifications, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // The TypeToken carries the generic List<Notifications> type, which a plain class
                // literal would lose to erasure.
                Type notificationsType = new TypeToken<List<Notifications>>() {
                }.getType();

                notificationsServerList = gson.fromJson(String.valueOf(response), notificationsType);

                // Deleting before adding makes the table hold the latest server list rather than a
                // mix with older rows.
                myDataSource.deleteAllNotifications();
                myDataSource.addNotifications(notificationsServerList);
                // A tab that is already on screen shows the stored list at once.
                if (isAdded() && getUserVisibleHint()) {
                    setUserVisibleHint(true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch leaves the stored table as it was, so the tab still shows the
                // last stored notifications.
                progress.dismiss();
            }
        });

        VolleySingleton.getInstance().addRequestQueue(jsonArrayRequest);
    }


    OffersInterface offersInterface = new OffersInterface() {
        @Override
        public void respond(int position) {
            if (position >= 0) {
                // notificationsAdapter is set only when a non-empty list was drawn, which is the
                // only time a row can be tapped.
                Notifications notification = notificationsAdapter.getItemByPosition(position);
                // Marks the linked local offer as viewed on first open, the same way the
                // favourites tab does. An offer that is not stored has nothing to mark.
                Offers offer = myDataSource.getOffer(notification.getOfferId());
                if (offer != null && offer.getViewed() == 0) {
                    myDataSource.updateOfferViewed(offer.getId(), 1);
                }
                Log.d("position", notification.getTitle());
                Intent offerDetailIntent = new Intent(getActivity(), OfferDetailActivity.class);
                // The detail screen receives the notification's offerId under the same
                // "OfferObject" key the favourites tab uses.
                offerDetailIntent.putExtra("OfferObject", notification.getOfferId());
                startActivity(offerDetailIntent);
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, when there is no list to fill yet.
        if (isVisibleToUser && notificationsListView != null) {

            // The table is read again on every showing, so a fetch stored since the last showing
            // appears here. An empty table leaves any earlier adapter in place and shows a short
            // toast each time the tab is shown.
            notificationsServerList = myDataSource.getNotifyList();

            if (notificationsServerList.size() > 0) {
                notificationsAdapter = new MyNotificationsAdapter(getActivity(), notificationsServerList, offersInterface);
                notificationsListView.setAdapter(notificationsAdapter);
            } else {
                Toast.makeText(getActivity(), "Notifications Empty", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
