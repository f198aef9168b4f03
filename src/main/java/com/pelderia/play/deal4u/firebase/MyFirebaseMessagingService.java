/*
 * Handles incoming Firebase data messages about offers. Each message first posts a system
 * notification that opens MainActivity with the message's offerId. It then fetches that offer from
 * the server by id and stores it in the local database. The network response arrives later on
 * Volley's callback, which reads the gson and myDataSource fields as they stand when it runs.
 */
package com.pelderia.play.deal4u.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelderia.play.deal4u.MainActivity;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.database.MyDataSource;
import com.pelderia.play.deal4u.helpers.APIs;
import com.pelderia.play.deal4u.helpers.VolleySingleton;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    MyDataSource myDataSource;
    Gson gson;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        gson = new Gson();

        myDataSource = new MyDataSource(this);

        Log.d("NotificationData", "data received");

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward by finishing the activities above it
        // in the task; the offer id travels as the raw string extra "id".
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id", remoteMessage.getData().get("offerId"));
        // Using the offerId as request code gives each offer its own PendingIntent, and ONE_SHOT
        // lets that intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(remoteMessage.getData().get("offerId")), intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle(remoteMessage.getData().get("title"));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentIntent(pendingIntent);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the parsed offerId, so a repeat message for the same offer
        // replaces its earlier notification. A missing or non-numeric offerId has already thrown
        // at the request code above, before any fetch.
        notificationManager.notify(Integer.parseInt(remoteMessage.getData().get("offerId")), notificationBuilder.build());


        String url = null;
        try {
            url = APIs.GetOfferById + URLEncoder.encode(String.valueOf(remoteMessage.getData().get("offerId")), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("NotificationUrl", url);

        // A GET with no body; success only stores and logs, failure only logs, and neither changes
        // the notification already shown.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Gson maps the JSON object's fields onto an Offers instance, which is then
                // written through MyDataSource.addOffer.
                Offers offer = gson.fromJson(String.valueOf(response), Offers.class);
                myDataSource.addOffer(offer);
                Log.d("NotificationOffer", "offerAdded");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("NotificationOffer", "Error");
            }
        });

        // Each attempt times out after 10000 ms and is retried once, with Volley's default backoff
        // multiplier applied to the timeout.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().addRequestQueue(objectRequest);
    }
}
