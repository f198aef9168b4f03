/*
 * Launches SplashActivity with a launcher intent and checks what it leaves behind: the database
 * file DealFourU.db, a queued SplashService, and an intent for MainActivity, with the splash
 * finishing. MainActivity is then built from that intent, the queued service is run, and after the
 * sync's broadcast the four tab titles are compared in order.
 */
package com.pelderia.play.deal4u;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.pelderia.play.deal4u.services.SplashService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServedApp {

    @Test
    public void launcherStartsTheSyncAndOpensTheFourTabs() throws Exception {
        serve(sampleData());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The database file already exists once the launcher's setup returns, before any service
        // has run.
        assertTrue(app().getDatabasePath("DealFourU.db").exists());
        ShadowActivity shadow = shadowOf(splash);
        // Peeking leaves SplashService queued for runStartedServices below.
        assertEquals(SplashService.class.getName(), shadow.peekNextStartedService().getComponent().getClassName());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        runStartedServices();
        // The first broadcast marks the end of the sync, after which the tabs are read.
        waitFor(() -> !shadowOf(app()).getBroadcastIntents().isEmpty());
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"Offers", "Notifications", "Favourites", "Lucky You!"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
    }
}
