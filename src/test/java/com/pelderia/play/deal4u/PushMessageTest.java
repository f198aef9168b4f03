/*
 * Delivers data messages straight to MyFirebaseMessagingService.onMessageReceived with ApiServer
 * serving the sample data. It then checks the notification, the offer the app fetched and stored,
 * and the path a tap takes: MainActivity forwards to OfferDetailActivity and marks the offer
 * viewed. The second test gives MainActivity "id" extras that do not parse or name no stored
 * offer, and expects only the tabbed main screen.
 */
package com.pelderia.play.deal4u;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.pelderia.play.deal4u.database.MyDataSource;
import com.pelderia.play.deal4u.firebase.MyFirebaseMessagingService;
import com.pelderia.play.deal4u.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message as Firebase would deliver it, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends ServedApp {

    @Test
    public void eachMessageShowsANotificationStoresTheOfferAndItsTapOpensThatOffer() throws Exception {
        serve(sampleData());
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example")
                .addData("offerId", "104").addData("title", "Phone Trade-in is back").build());

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the offer id, so 104 finds it. The later message for
        // 102 gets its own notification instead of replacing this one.
        Notification notification = shadowOf(manager).getNotification(104);
        assertEquals("Phone Trade-in is back", notification.extras.getString(Notification.EXTRA_TITLE));
        // The tap's PendingIntent holds an intent for MainActivity that carries the offer id as
        // the String extra "id".
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("104", tap.getStringExtra("id"));
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example")
                .addData("offerId", "102").addData("title", "Winter Pantry Deals").build());
        assertEquals("102", shadowOf(shadowOf(manager).getNotification(102).contentIntent).getSavedIntent().getStringExtra("id"));

        final MyDataSource db = new MyDataSource(app());
        // The stored offer arrives only after the app's request to the server is answered, so the
        // test idles the main looper until it appears. Its title is the server's "Phone Trade-in",
        // not the message title.
        waitFor(() -> db.getOffer(104) != null);
        assertEquals("Phone Trade-in", db.getOffer(104).getTitle());

        // Marks the offers as already downloaded, as the launcher leaves things, before
        // MainActivity is built from the tap intent.
        new MySharedPreferences(app()).setIsFirstTime(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        // MainActivity turns the String "104" into the int extra "OfferObject", and opening the
        // offer this way sets its viewed flag to 1.
        assertEquals(104, detail.getIntExtra("OfferObject", 0));
        assertEquals(1, db.getOffer(104).getViewed());
    }

    @Test
    public void anIdThatIsNoNumberOrNotStoredOnlyShowsTheMainScreen() throws Exception {
        serve(sampleData());
        // "not-a-number" cannot be parsed, and 777 parses but matches no sample offer. In both
        // cases no activity starts and the four tabs stay.
        for (String id : new String[]{"not-a-number", "777"}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(app(), MainActivity.class).putExtra("id", id)).setup().get();
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals(4, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        }
    }
}
