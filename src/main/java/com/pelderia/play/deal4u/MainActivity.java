/*
 * Runs the home screen: a toolbar with logo, a navigation drawer of fixed entries, and a ViewPager
 * of four tab fragments tied to a TabLayout. When launched with a string "id" extra, onCreate
 * first marks that offer viewed and opens its detail screen, then still builds this screen
 * underneath. The options menu shares the app, starts a sync service when online, or flips the
 * stored list/grid switch and restarts itself. Two public methods pass straight through to the
 * shared data source.
 */
package com.pelderia.play.deal4u;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.adapters.DrawerAdapter;
import com.pelderia.play.deal4u.adapters.PagerAdapter;
import com.pelderia.play.deal4u.fragments.FavouritesTabFragment;
import com.pelderia.play.deal4u.fragments.LuckyTabFragment;
import com.pelderia.play.deal4u.fragments.NotificationTabFragment;
import com.pelderia.play.deal4u.fragments.OffersTabFragment;
import com.pelderia.play.deal4u.services.RefreshButtonService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity{

    Toolbar toolbar;
    TabLayout tabs;
    ViewPager pager;

    DrawerLayout drawerLayout;
    ListView drawerItemList;
    ArrayList<String> drawerList;
    ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerAdapter drawerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Stores this activity in the inherited context field, which the drawer's dialog calls
        // pass on.
        context = this;

        // The id arrives as a string and is parsed here; a non-numeric value throws
        // NumberFormatException, and that or any other exception in the block is only logged
        // before normal setup continues.
        if(getIntent().getStringExtra("id") != null){
            try{
                int id = Integer.parseInt(getIntent().getStringExtra("id"));
                Offers offer = this.myDataSource.getOffer(id);
                // Same first-open rule as the category list: the viewed flag goes from 0 to 1
                // before the detail screen opens.
                if(offer.getViewed()==0){
                    this.myDataSource.updateOfferViewed(offer.getId(),1);
                }
                Log.d("position",offer.getTitle());
                Intent intent = new Intent(MainActivity.this,OfferDetailActivity.class);
                intent.putExtra("OfferObject",offer.getId());
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            }catch (Exception e){
                Log.d("NotificationException",e.toString());
            }
        }

        // Views must be looked up before the toolbar, drawer and tabs are configured, since those
        // steps use the fields it fills.
        setupViews();
        toolbar.setLogo(R.drawable.deals4u1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerLayoutFunctions();
        tabLayoutFunctions();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer toggle icon in line with the drawer's open or closed state once the
        // activity's state has been restored.
        actionBarDrawerToggle.syncState();
    }

    private void setupViews(){
        toolbar = findViewById(R.id.toolbar);
        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        drawerLayout = findViewById(R.id.drawer);
        drawerItemList = findViewById(R.id.drawer_list);
    }

    private void tabLayoutFunctions() {

        // Tab order follows the order fragments are added: 0 Offers, 1 Notifications, 2
        // Favourites, 3 Lucky You!, which the icon calls below rely on.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new OffersTabFragment(),"Offers");
        adapter.addFragment(new NotificationTabFragment(),"Notifications");
        adapter.addFragment(new FavouritesTabFragment(),"Favourites");
        adapter.addFragment(new LuckyTabFragment(),"Lucky You!");
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
        // getTabAt only finds tabs after setupWithViewPager has built them, so these calls must
        // stay after it.
        tabs.getTabAt(0).setIcon(R.drawable.ic_local_offer_black_24dp);
        tabs.getTabAt(1).setIcon(R.drawable.ic_notifications_black_24dp);
        tabs.getTabAt(2).setIcon(R.drawable.ic_favorite_black_24dp);
        tabs.getTabAt(3).setIcon(R.drawable.ic_card_giftcard_black_24dp);
        tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.OrangeRed));
        // Tab 0 starts selected and keeps its icon's own colour; tabs 1 to 3 are tinted
        // transparent_black. After that the listener paints the selected icon OrangeRed and the
        // deselected one transparent_black, clearing the old filter first.
        tabs.getTabAt(1).getIcon().setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_black), PorterDuff.Mode.SRC_IN);
        tabs.getTabAt(2).getIcon().setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_black), PorterDuff.Mode.SRC_IN);
        tabs.getTabAt(3).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.transparent_black), PorterDuff.Mode.SRC_IN);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().clearColorFilter();
                tab.getIcon().setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.OrangeRed), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().clearColorFilter();
                tab.getIcon().setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.transparent_black), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The TabLayout's first child is the strip holding the tab views; when it is a
        // LinearLayout, a 2 by 1 pixel primary-dark drawable is drawn between tabs as a divider,
        // padded 10 pixels.
        View root = tabs.getChildAt(0);
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            drawable.setSize(2, 1);
            ((LinearLayout) root).setDividerPadding(10);
            ((LinearLayout) root).setDividerDrawable(drawable);
        }


        // A limit of 3 keeps up to three pages on each side of the current one alive, so with four
        // tabs all fragments stay loaded whichever tab is shown.
        pager.setOffscreenPageLimit(3);
    }

    private void drawerLayoutFunctions() {
        // Passing the toolbar puts the drawer icon in it; adding the toggle as a drawer listener
        // keeps that icon in step with opening and closing.
        actionBarDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        drawerLayout.setScrimColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent_black));

        //Setup data for drawer list
        drawerList = new ArrayList<>();
        drawerList.add("Rate App");
        drawerList.add("Privacy Policy");
        drawerList.add("Terms & Conditions");
        drawerList.add("About Us");
        drawerList.add("Contact Us");
        // Positions here must match the case numbers below; "empty" at index 5 has no case, so
        // selecting it only closes the drawer.
        drawerList.add("empty");
        drawerList.add("Share App");
        drawerList.add("Feedback");
        drawerList.add("Facebook");
        drawerList.add("Twitter");
        drawerList.add("Instagram");

        drawerAdapter = new DrawerAdapter(MainActivity.this, drawerList);
        drawerItemList.setAdapter(drawerAdapter);
        drawerItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the close call is guarded by the if; the switch runs on every click whether
                // or not the drawer was open.
                if (drawerLayout.isDrawerOpen(Gravity.START))
                    drawerLayout.closeDrawer(Gravity.START);
                    switch (position) {
                        // Rate, Facebook, Twitter and Instagram each open a fixed web address with
                        // an ACTION_VIEW intent.
                        case 0:
                            //rate_
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                            rateIntent.setData(Uri.parse("https://short.example/app-rating"));
                            startActivity(rateIntent);
                            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                            break;
                        case 1:
                            PrivacyDialog(context);
                            break;
                        case 2:
                            TermsDialog(context);
                            break;
                        case 3:
                            AboutDialog(context);
                            break;
                        case 4:
                            ContactDialog(context);
                            break;
                        case 6:
                            ShareDialog(MainActivity.this);
                            break;
                        case 7:
                            FeedbackDialog(MainActivity.this);
                            break;
                        case 8:
                            //facebook_
                            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                            facebookIntent.setData(Uri.parse("https://www.facebook.example/sample.page/"));
                            startActivity(facebookIntent);
                            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                            break;
                        case 9:
                            //twitter_
                            Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                            twitterIntent.setData(Uri.parse("https://twitter.example/sample_page/"));
                            startActivity(twitterIntent);
                            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                            break;
                        case 10:
                            //instagram_
                            Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
                            instagramIntent.setData(Uri.parse("https://www.instagram.example/sample.page/"));
                            startActivity(instagramIntent);
                            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                            break;
                    }
            }
        });

    }

    /**
     * Pass-throughs to the inherited data source with no logic of their own.
     */
    public List<Offers> getFavouriteOffers(){
        return this.myDataSource.getFavouriteOffers();
    }

    public void updateOfferViewed(int offerId,int status){
        this.myDataSource.updateOfferViewed(offerId,status);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the item handled; only ids not matched below go to the superclass.
        boolean result = true;
        switch (item.getItemId()){
            case R.id.share:
                ShareDialog(MainActivity.this);
                break;
            case R.id.refresh:
                // The sync service starts only when the connection detector reports connectivity;
                // otherwise just a toast is shown.
                if(internetConnectionDetector.isConnectingToInternet()) {
                    Intent intent = new Intent(MainActivity.this, RefreshButtonService.class);
                    startService(intent);

                    Toast.makeText(MainActivity.this, "Sync started", Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(MainActivity.this,"Internet is not available",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.switch_layout:
                    // Company id is reset to 0 first. The switch toggles 1 to 0 and 0 to 1; any
                    // other stored value is left as it is, yet the activity still restarts.
                    this.mySharedPreferences.setCompanyId(0);
                    if(this.mySharedPreferences.getSwitch()==1){
                        this.mySharedPreferences.setSwitch(0);
                    }
                    else
                    if(this.mySharedPreferences.getSwitch()==0){
                        this.mySharedPreferences.setSwitch(1);
                    }
                    // A fresh MainActivity is started and this one finished, so the whole screen
                    // is rebuilt under the new switch value.
                    Intent intent = new Intent(MainActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                break;

            default :
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer shut does it leave the screen.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else
            super.onBackPressed();
    }

}
