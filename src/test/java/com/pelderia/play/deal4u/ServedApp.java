package com.pelderia.play.deal4u;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelderia.play.deal4u.Models.Categories;
import com.pelderia.play.deal4u.Models.Companies;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.database.MyDataSource;
import com.pelderia.play.deal4u.utils.MySharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests that talk to the stand-in API server: starts it on the test's data,
 * runs the services that the app starts, and lets the main thread run until something holds.
 */
public abstract class ServedApp {

    protected ApiServer server;

    protected ApiServer serve(String json) throws Exception {
        server = new ApiServer(json, new File("stubs/server/images"));
        server.becomeProxy();
        return server;
    }

    protected static String sampleData() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/server/sample-data.json").toPath()), StandardCharsets.UTF_8);
    }

    protected static List<Offers> offers(String json) {
        return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("offers"),
                new TypeToken<List<Offers>>() {}.getType());
    }

    /** Stores the sample data's offers, companies and categories, as a sync would. */
    protected static MyDataSource storeSampleData() throws Exception {
        JsonObject data = JsonParser.parseString(sampleData()).getAsJsonObject();
        MyDataSource db = new MyDataSource(app());
        db.addOffers(offers(sampleData()));
        db.addCompanies(new Gson().<List<Companies>>fromJson(data.get("companies"), new TypeToken<List<Companies>>() {}.getType()));
        db.addCategories(new Gson().<List<Categories>>fromJson(data.get("categories"), new TypeToken<List<Categories>>() {}.getType()));
        return db;
    }

    protected static List<Integer> ids(List<Offers> offers) {
        List<Integer> ids = new ArrayList<>();
        for (Offers offer : offers) {
            ids.add(offer.getId());
        }
        return ids;
    }

    /** MainActivity as the launcher opens it once the offers have been downloaded. */
    protected static MainActivity mainAfterFirstRun() {
        new MySharedPreferences(app()).setIsFirstTime(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Glide outlives a test, and an image load whose answer a test's end dropped would hold every
     * later load of that image: each test starts with a new Glide.
     */
    @Before
    public void newGlide() throws Exception {
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates and starts each service that the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Starts the app as a device does: the launcher, then at once the activity that it hands over
     * to, with the services that the launcher started running alongside.
     */
    protected static MainActivity launch() throws Exception {
        SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        runStartedServices();
        return main;
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + condition);
            }
            Thread.sleep(20);
        }
    }
}
