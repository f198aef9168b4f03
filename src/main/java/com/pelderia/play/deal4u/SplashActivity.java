package com.pelderia.play.deal4u;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelderia.play.deal4u.services.SplashService;

/**
 * The launcher. It makes the local database, starts the sync when online, then hands over to
 * MainActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Makes the local database here, on the main thread, so that the sync and MainActivity's
        // tabs, each with a helper of its own, never both find it missing and both create it.
        myDataSource.open();
        myDataSource.close();

        if (internetConnectionDetector.isConnectingToInternet()) {
            startService(new Intent(this, SplashService.class));
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
