/*
 * Feeds a RecyclerView with two fixed header rows followed by one tile per offer. getItemViewType
 * maps adapter position 0 to the category spinner row, position 1 to the company row and every
 * later position to an offers_row_2 tile, and onCreateViewHolder and onBindViewHolder pick the
 * holder and binding from that type. The offers, categories and companies lists are kept by
 * reference and refilled in place by updateData and updateOffers, so the rows follow the caller's
 * lists. The "all" button and the category switch write the company id and switch flag into
 * MySharedPreferences, company clicks reorder the companies list and reload offers from
 * MyDataSource, and tile clicks report an offers index, not an adapter position, through
 * OffersInterface.
 */
package com.pelderia.play.deal4u.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.pelderia.play.deal4u.CategoryActivity;
import com.pelderia.play.deal4u.MainActivity;
import com.pelderia.play.deal4u.Models.Categories;
import com.pelderia.play.deal4u.Models.Companies;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.database.MyDataSource;
import com.pelderia.play.deal4u.interfaces.CategoryViewInterface;
import com.pelderia.play.deal4u.interfaces.OffersInterface;
import com.pelderia.play.deal4u.utils.AppGlobal;
import com.pelderia.play.deal4u.utils.MySharedPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row layout: position 0 is the category spinner row and position 1 is the company row. Every
 * later position p shows offer offersList[p - 2].
 */
public class OffersTabAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; they are not positions: position 0 yields
     * CATEGORY_VIEW (2) and position 1 yields COMPANY_VIEW (0).
     */
    private static final int COMPANY_VIEW = 0;
    private static final int OFFERS_VIEW = 1;
    private static final int CATEGORY_VIEW = 2;

    // Data set item
    List<Offers> offersList = new ArrayList<>();
    /**
     * Also backs the category spinner: its labels are built from this list at bind time, and
     * spinner index p (p > 0) refers to categories[p - 1].
     */
    List<Categories> categories = new ArrayList<>();
    /**
     * Shared by reference with every MyCompanyAdapter created in onBindViewHolder and reordered in
     * place by catInterface, so a company moved to the front shows first once the company row is
     * rebound.
     */
    List<Companies> companies;
    Context context;
    OffersInterface offersInterface;
    /**
     * Supplies the offers that the "all" button and company clicks load into offersList.
     */
    MyDataSource myDataSource;
    /**
     * One instance is handed to every tile holder, which stores the computed tile width in it; the
     * company row reads the selected company id from it.
     */
    MySharedPreferences mySharedPreferences;

    // Constructor to initialize context and data sets
    public OffersTabAdapter2(List<Offers> offersList, List<Categories> categories, List<Companies> companies, Context context, OffersInterface offersInterface) {
        // The lists are kept, not copied, so updateData and updateOffers later clear and refill
        // the caller's own lists.
        this.offersList = offersList;
        this.context = context;
        this.offersInterface = offersInterface;
        this.categories = categories;
        this.companies = companies;
        this.myDataSource = new MyDataSource(context);
        this.mySharedPreferences = new MySharedPreferences(context);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view.
        RecyclerView.ViewHolder holder;
        if (viewType == COMPANY_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.company_row, parent, false);

            holder = new CompanyViewHolder(v, this.context);
        }else if (viewType == CATEGORY_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_spinner, parent, false);

            holder = new CategoryRecyclerViewHolder(v, context);
        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.offers_row_2, parent, false);

            // Each tile holder computes its size in its constructor and stores the width in
            // mySharedPreferences, where RelatedOffersAdapter2 reads it.
            holder = new OffersRecyclerViewHolder(v, offersInterface, this.context, this.mySharedPreferences);
        }

        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Branches on holder class rather than position; the class follows from the view type
        // getItemViewType gave for this position.
        if (holder instanceof CompanyViewHolder) {

            final CompanyViewHolder view_holder = (CompanyViewHolder)holder;

            // Company id 0 means no company filter, and only then is the "all" circle drawn
            // highlighted.
            if (this.mySharedPreferences.getCompanyId() == 0) {
                view_holder.all.setBackgroundResource(R.drawable.circle_colored);
            } else {
                view_holder.all.setBackgroundResource(R.drawable.circle);
            }

            // A new company adapter is built on every bind of this row; it shares the companies
            // list and reports clicks to catInterface.
            view_holder.companyAdapter = new MyCompanyAdapter(companies, context, catInterface);
            view_holder.companyRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            view_holder.companyRecyclerView.setAdapter(view_holder.companyAdapter);
            view_holder.companyRecyclerView.setNestedScrollingEnabled(false);
            view_holder.companyRecyclerView.setAdapter(view_holder.companyAdapter);

            // set on click listener on all companies layout
            view_holder.all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is cleared before updateOffers, so the rebind that
                    // notifyDataSetChanged triggers draws the "all" circle highlighted.
                    mySharedPreferences.setCompanyId(0);
                    // get all offers
                    updateOffers(myDataSource.getOffersList());

                }
            });

        } else if (holder instanceof CategoryRecyclerViewHolder) {

            final CategoryRecyclerViewHolder view_holder = (CategoryRecyclerViewHolder)holder;

            // onclick listener
            view_holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mySharedPreferences.setCompanyId(0);
                    // Toggles the switch flag 1 to 0 or 0 to 1; any other stored value is left
                    // unchanged.
                    if (mySharedPreferences.getSwitch() == 1) {
                        mySharedPreferences.setSwitch(0);
                    } else if (mySharedPreferences.getSwitch() == 0) {
                        mySharedPreferences.setSwitch(1);
                    }
                    // MainActivity is restarted in place of this activity, so context must be an
                    // Activity for the casts; overridePendingTransition follows startActivity and
                    // finish directly, as the platform requires for the slide animation to apply.
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });


            List<String> stringList = new ArrayList<>();

            // "All Categories" is prepended only when there is at least one category; with none
            // the spinner is empty. Example: categories [Food, Travel] give ["All Categories",
            // "Food", "Travel"].
            if (categories.size() > 0) {
                stringList.add("All Categories");

                for (int i = 0; i < categories.size(); i++) {
                    stringList.add(categories.get(i).getName());
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.category_row, stringList);
            adapter.setDropDownViewResource(R.layout.category_row);
            view_holder.categorySpinner.setAdapter(adapter);

            // Logs the database's offer and mutual row counts each time this row is bound.
            Log.d("OfferDatabaseSize", "Size " + myDataSource.getOffersRowsCount());
            Log.d("OfferDatabaseSize", "Size " + myDataSource.getMutualRowsCount());

            // Show category offers on spinner item selected
            view_holder.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 is the "All Categories" entry and opens nothing, including a
                    // selection of 0 reported when the spinner is first filled. Otherwise labels
                    // are offset by one, so in the example above position 2 opens CategoryActivity
                    // with Travel's id and name.
                    if (position != 0) {
                        Intent intent = new Intent(context, CategoryActivity.class);
                        intent.putExtra("id", categories.get(position - 1).getId());
                        intent.putExtra("name", categories.get(position - 1).getName());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        } else if (holder instanceof OffersRecyclerViewHolder) {


            final OffersRecyclerViewHolder view_holder = (OffersRecyclerViewHolder)holder;

            // first two positions hold the category and company rows
            int i = position - 2;

            // Set title
            view_holder.title.setText(offersList.get(i).getTitle());

            // Set Date
            view_holder.date.setText("(" + offersList.get(i).getDate() + ")");

            // Set Company
            view_holder.company.setText(String.valueOf(offersList.get(i).getCompanyName()));

            // Set status viewed or not viewed to image view
            if (offersList.get(i).getViewed() == 1) {

                // Visibility is changed only when it differs, since a recycled tile keeps whatever
                // state its previous offer left.
                if (view_holder.viewed.getVisibility() == View.GONE) {
                    view_holder.viewed.setVisibility(View.VISIBLE);
                }
            } else {
                if (view_holder.viewed.getVisibility() == View.VISIBLE) {
                    view_holder.viewed.setVisibility(View.GONE);
                }
            }

            // The thumbnail is loaded as a Bitmap at its full size and used as the container's
            // background, not set into an ImageView. A recycled tile goes back to its placeholder,
            // and its target belongs to the container, so Glide cancels the tile's earlier load.
            view_holder.pagesContainer.setBackgroundResource(R.drawable.ic_image_black_24dp);
            Glide.with(context)
                    .load(offersList.get(i).getThumbURL())
                    .asBitmap()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(new ViewTarget<FrameLayout, Bitmap>(view_holder.pagesContainer) {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Wrapping with the context's resources gives the drawable the screen
                            // density; setBackground needs API 16, hence the RequiresApi.
                            Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                            view_holder.pagesContainer.setBackground(drawable);
                        }
                    });

            // The bottom label shows the view count, e.g. 12 gives "12 Views".
            view_holder.pages.setText(offersList.get(i).getViews() + " Views");

        }
    }

    /**
     * Holds the "all companies" circle and the horizontal company list; the list's adapter is
     * assigned in onBindViewHolder, not here.
     */
    public static class CompanyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView all;
        RecyclerView companyRecyclerView;
        MyCompanyAdapter companyAdapter;
        Context context;

        public CompanyViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            all = itemView.findViewById(R.id.all);
            companyRecyclerView = itemView.findViewById(R.id.companyList);
            // Declares that the list's own size does not depend on its items, so item changes do
            // not re-measure it.
            companyRecyclerView.setHasFixedSize(true);
        }
    }

    // Handles clicks on the company list
    CategoryViewInterface catInterface = new CategoryViewInterface() {
        @Override
        public void onCategoryClick(int position) {
            // Negative positions are ignored. Example: with companies [A, B, C], a click on 2
            // reorders to [C, A, B] and loads C's offers; the clicked company always ends at index
            // 0, which is why the lookup reads companies.get(0).
            if (position >= 0) {

                // get company at clicked position
                Companies company = companies.get(position);

                // remove company from clicked position
                companies.remove(companies.get(position));

                // add company at first position
                companies.add(0, company);

                // get offers by company id
                List<Offers> offers = myDataSource.getOffersByCompanyId(companies.get(0).getId());

                // send offers back to recyclers
                updateOffers(offers);

                // The toast comes after updateOffers, so an empty result still clears the tiles
                // and leaves only the two header rows.
                if (offers.size() < 1) {

                    // show toast
                    Toast.makeText(context, "No offer found", Toast.LENGTH_SHORT).show();

                }
            }
        }
    };

    // Categories recycler view holder
    public static class CategoryRecyclerViewHolder extends RecyclerView.ViewHolder {

        Spinner categorySpinner;
        LinearLayout linearLayout;

        public CategoryRecyclerViewHolder(View itemView, Context context) {
            super(itemView);
            categorySpinner = itemView.findViewById(R.id.categorySpinner);
            // This layout is the clickable area that toggles the switch flag in onBindViewHolder.
            linearLayout = itemView.findViewById(R.id.category_switch_layout);
        }
    }

    /**
     * Offer tile holder; its constructor sizes the item view and forwards clicks as offer indices.
     */
    public static class OffersRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        OffersInterface offersInterface;
        FrameLayout pagesContainer;
        TextView title;
        TextView company;
        TextView date;
        TextView pages;
        ImageView viewed;
        Context context;
        MySharedPreferences mySharedPreferences;

        public OffersRecyclerViewHolder(View itemView, OffersInterface offersInterface, Context context,
                                        MySharedPreferences mySharedPreferences) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            this.offersInterface = offersInterface;
            this.mySharedPreferences = mySharedPreferences;
            viewed = itemView.findViewById(R.id.offer_2_viewed);
            title = itemView.findViewById(R.id.offer_2_title);
            date = itemView.findViewById(R.id.offer_2_date);
            company = itemView.findViewById(R.id.offer_2_company);
            pages = itemView.findViewById(R.id.offer_2_pages);
            pagesContainer = itemView.findViewById(R.id.offer_2_thumb);

            // item width is slightly less than half the screen width
            int width = (int) (AppGlobal.screenSize((Activity) context, "width") / 2.0F);
            // Example: a 1080 px wide screen gives 540, then 513 after the 0.95 factor, so the
            // tile is 513 × 593 px. Context must be an Activity for screenSize.
            width = (int) (width * 0.95);
            mySharedPreferences.setWidth(width);

            AppGlobal.Log("usm_screen", "width= " + width + " ,actual= " + AppGlobal.screenSize((Activity) context,
                    "width") + " , " + AppGlobal.screenSize((Activity) context,
                    "height") + " ,isTablet= " + AppGlobal.isTablet(context));

            // set layout parameters
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, width + 80);
            // Wrapping lp keeps the width and height set above; the margins are in pixels.
            ViewGroup.MarginLayoutParams vp = new ViewGroup.MarginLayoutParams(lp);
            vp.setMargins(7, 7, -10, 7);
            itemView.setLayoutParams(vp);
        }

        @Override
        public void onClick(View v) {
            // Subtracts the two header rows so the listener gets an offersList index, the same
            // index getItemByPosition takes; the first tile, at adapter position 2, reports 0.
            offersInterface.respond(getAdapterPosition() - 2);
        }
    }

    @Override
    public int getItemCount() {
        // Both header rows are always counted, so an empty offers list still shows the category
        // and company rows.
        return offersList.size() + 2;
    }

    /**
     * Returns the live list, not a copy; changes to it show only after a notify call.
     */
    public List<Offers> getItems() {
        return offersList;
    }

    /**
     * Takes an offersList index, as reported by tile clicks, not an adapter position.
     */
    public Offers getItemByPosition(int position) {
        return offersList.get(position);
    }

    // update data
    public void updateData(List<Offers> viewModels, List<Categories> categoriesList, List<Companies> companiesList) {
        // Refilled in place so the list objects shared with the caller and the company adapters
        // stay the same; notifyDataSetChanged then rebinds every row, including both headers.
        offersList.clear();
        offersList.addAll(viewModels);
        this.categories.clear();
        this.categories.addAll(categoriesList);
        this.companies.clear();
        this.companies.addAll(companiesList);
        notifyDataSetChanged();
    }

    // update offer
    public void updateOffers(List<Offers> viewModels) {
        // Only offers change, but notifyDataSetChanged still rebinds the header rows, rebuilding
        // the company adapter and spinner.
        offersList.clear();
        offersList.addAll(viewModels);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past 1 is an offer tile.
        if (position == 0) {
            return CATEGORY_VIEW;
        } else if (position == 1) {
            return COMPANY_VIEW;
        }
        return OFFERS_VIEW;
    }
}
