/*
 * Drives the offers tab list: getItemViewType maps each adapter position to a row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The company
 * strip nests a horizontal MyCompanyAdapter wired to catInterface, whose callback moves the tapped
 * company to the front and reloads offers from MyDataSource through updateOffers. The offers,
 * categories and companies lists are shared by binding, the click handlers and the update methods.
 * MySharedPreferences keeps a company id and a switch value that the handlers write and later
 * binds read. updateData and updateOffers refill the lists in place and call notifyDataSetChanged,
 * so every row, headers included, is bound again.
 */
package com.pelderia.play.deal4u.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelderia.play.deal4u.CategoryActivity;
import com.pelderia.play.deal4u.MainActivity;
import com.pelderia.play.deal4u.Models.Categories;
import com.pelderia.play.deal4u.Models.Companies;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.database.MyDataSource;
import com.pelderia.play.deal4u.interfaces.CategoryViewInterface;
import com.pelderia.play.deal4u.interfaces.OffersInterface;
import com.pelderia.play.deal4u.utils.MySharedPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds one list that has a category spinner at adapter position 0, a company strip at position 1,
 * and one offers row per item of offersList from position 2 on.
 */
public class OffersTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds are only compared for equality, so the three values just need to differ;
     * CATEGORY_VIEW belongs to position 0 even though its value is the highest.
     */
    private static final int COMPANY_VIEW = 0;
    private static final int OFFERS_VIEW = 1;
    private static final int CATEGORY_VIEW = 2;

    /**
     * The constructor replaces this default with the caller's list reference, so later clear and
     * addAll calls change the list the caller passed in.
     */
    List<Offers> offersList = new ArrayList<>();
    List<Categories> categories = new ArrayList<>();
    /**
     * Has no default, so the constructor must receive a non-null, mutable list, because updateData
     * and catInterface clear, remove from and insert into it.
     */
    List<Companies> companies;
    Context context;
    OffersInterface offersInterface;
    MyDataSource myDataSource;
    MySharedPreferences mySharedPreferences;


    /**
     * The context must be an Activity, because the category click handlers cast it to Activity to
     * finish it and set its transition.
     */
    public OffersTabAdapter(List<Offers> offersList, List<Categories> categories, List<Companies> companies, Context context, OffersInterface offersInterface) {
        this.offersList = offersList;
        this.context = context;
        this.offersInterface = offersInterface;
        this.categories = categories;
        this.companies = companies;
        // One data source and one preferences helper per adapter, shared by every listener created
        // during binding.
        myDataSource = new MyDataSource(context);
        mySharedPreferences = new MySharedPreferences(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than company or category falls through to the offers row layout.
        if (viewType == COMPANY_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_row, parent, false);
            holder = new CompanyViewHolder(v, context);
        } else if (viewType == CATEGORY_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_spinner, parent, false);
            holder = new CategoryRecyclerViewHolder(v, context);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_row, parent, false);
            holder = new OffersRecyclerViewHolder(v, offersInterface);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CompanyViewHolder) {
            /**
             * Holding the Companies in all OFFERS TAB VIEW
             **/
            final CompanyViewHolder view_holder = (CompanyViewHolder) holder;
            // Company id 0 is the value the "all" button stores before it reloads the full list,
            // so the circle is drawn highlighted only while the stored id is 0.
            if (mySharedPreferences.getCompanyId() == 0) {
                view_holder.all.setBackgroundResource(R.drawable.circle_colored);
            } else {
                view_holder.all.setBackgroundResource(R.drawable.circle);
            }
            // A new company adapter is built on each bind over the shared companies list, so a
            // reorder done in catInterface shows the next time this row is bound.
            view_holder.companyAdapter = new MyCompanyAdapter(companies, context, catInterface);
            view_holder.companyRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            view_holder.companyRecyclerView.setAdapter(view_holder.companyAdapter);
            view_holder.companyRecyclerView.setNestedScrollingEnabled(false);
            view_holder.companyRecyclerView.setAdapter(view_holder.companyAdapter);

            view_holder.all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the id before reloading, so the rebind triggered by updateOffers
                    // draws the "all" circle highlighted.
                    mySharedPreferences.setCompanyId(0);
                    updateOffers(myDataSource.getOffersList());
                }
            });

        } else if (holder instanceof CategoryRecyclerViewHolder) {
            /**
             * Holding the category switch in OFFERS TAB VIEW
             **/
            CategoryRecyclerViewHolder view_holder = (CategoryRecyclerViewHolder) holder;
            view_holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the company choice, then toggles the switch between 0 and 1; any
                    // other stored value is left as it is.
                    mySharedPreferences.setCompanyId(0);
                    if (mySharedPreferences.getSwitch() == 1) {
                        mySharedPreferences.setSwitch(0);
                    } else if (mySharedPreferences.getSwitch() == 0) {
                        mySharedPreferences.setSwitch(1);
                    }
                    // Starts MainActivity and finishes the current Activity, so the switch value
                    // just written is applied by a new screen rather than by this list.
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
            // "All Categories" is put first, so spinner index i maps to categories index i - 1;
            // with no categories the spinner gets no entries at all.
            List<String> stringList = new ArrayList<String>();
            if (categories.size() > 0) {
                stringList.add("All Categories");
                for (int i = 0; i < categories.size(); i++) {
                    stringList.add(categories.get(i).getName());
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.category_row, stringList);
            adapter.setDropDownViewResource(R.layout.category_row);

            view_holder.categorySpinner.setAdapter(adapter);

            Log.d("OfferDatabaseSize", "Size " + myDataSource.getOffersRowsCount());
            Log.d("OfferDatabaseSize", "Size " + myDataSource.getMutualRowsCount());

            // Index 0 is the "All Categories" entry and opens nothing. For example, picking index
            // 3 sends the id and name of categories.get(2) to CategoryActivity.
            view_holder.categorySpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
                    }
            );
        } else if (holder instanceof OffersRecyclerViewHolder) {
            OffersRecyclerViewHolder view_holder = (OffersRecyclerViewHolder) holder;
            // Adapter positions 0 and 1 are the headers, so offer i sits at position i + 2. Every
            // offersList lookup in this branch uses the same offset.
            view_holder.title.setText(offersList.get(position - 2).getTitle());
            view_holder.views.setText(String.valueOf(offersList.get(position - 2).getViews()));
            view_holder.date.setText("(" + offersList.get(position - 2).getDate() + ")");
            view_holder.subTitle.setText(offersList.get(position - 2).getSubTitle());
            // The page count is the size of the image URL list, so three URLs show "3 Page(s)"; a
            // null list shows "0 Page(s)".
            if (offersList.get(position - 2).getImageURL() != null) {
                view_holder.pages.setText(offersList.get(position - 2).getImageURL().size() + " Page(s)");
            } else {
                view_holder.pages.setText("0 Page(s)");
            }

            // Glide shows the placeholder icon until the thumbnail at the offer's URL has loaded,
            // then center-crops it into the view.
            Glide.with(context)
                    .load(offersList.get(position - 2).getThumbURL())
                    .centerCrop()
                    .placeholder(R.drawable.ic_image_black_24dp)
                    .into(view_holder.thumb);

            // Only a value of exactly 1 counts as viewed; every other value shows the crossed-out
            // icon.
            if (offersList.get(position - 2).getViewed() == 1) {
                view_holder.viewed.setBackgroundResource(R.drawable.ic_visibility_black_24dp);
            } else {
                view_holder.viewed.setBackgroundResource(R.drawable.ic_visibility_off_black_24dp);
            }

            // As with viewed, only 1 counts as favourite; any other value shows the outline heart.
            if (offersList.get(position - 2).getFavourite() == 1) {
                view_holder.favourite.setBackgroundResource(R.drawable.ic_favorite_black_24dp);
            } else {
                view_holder.favourite.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp);
            }
        } else {
            // Reached only for a holder class that onCreateViewHolder does not create.
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // The two header rows are always counted, so an empty offers list still shows the spinner
        // and the company strip.
        return offersList.size() + 2;
    }

    /**
     * Returns the adapter's own list, so callers see and can change what is displayed.
     */
    public List<Offers> getItems() {
        return offersList;
    }

    /**
     * Takes an index into offersList, not an adapter position. Callers holding an adapter
     * position must subtract 2 first.
     */
    public Offers getItemByPosition(int position) {
        return offersList.get(position);
    }

    /**
     * Each list is cleared and refilled in place rather than swapped, so the references held by
     * the nested company adapter and by the caller stay valid.
     */
    public void updateData(List<Offers> viewModels, List<Categories> categoriesList, List<Companies> companiesList) {
        offersList.clear();
        offersList.addAll(viewModels);
        categories.clear();
        categories.addAll(categoriesList);
        companies.clear();
        companies.addAll(companiesList);
        notifyDataSetChanged();
    }

    /**
     * Changes only the offers, but notifyDataSetChanged also rebinds both header rows, rebuilding
     * the spinner and the company adapter.
     */
    public void updateOffers(List<Offers> viewModels) {
        offersList.clear();
        offersList.addAll(viewModels);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed layout: 0 is the category header, 1 is the company strip, and every higher
        // position is an offer.
        if (position == 0) {
            return CATEGORY_VIEW;
        } else if (position == 1) {
            return COMPANY_VIEW;
        } else {
            return OFFERS_VIEW;
        }
    }

    /**
     * Holds one offer row and forwards taps on the whole row to the OffersInterface passed in by
     * the adapter.
     */
    public static class OffersRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OffersInterface offersInterface;
        ImageView thumb, viewed, favourite;
        TextView title, views, pages, date, subTitle;

        public OffersRecyclerViewHolder(View itemView, OffersInterface offersInterface) {
            super(itemView);
            // The holder is its own click listener, so tapping anywhere in the row reaches
            // onClick.
            itemView.setOnClickListener(this);
            this.offersInterface = offersInterface;
            thumb = itemView.findViewById(R.id.offer_thumb);
            viewed = itemView.findViewById(R.id.offer_viewed);
            favourite = itemView.findViewById(R.id.offer_favourite);
            title = itemView.findViewById(R.id.offer_title);
            views = itemView.findViewById(R.id.offer_views);
            pages = itemView.findViewById(R.id.pages);
            date = itemView.findViewById(R.id.date);
            subTitle = itemView.findViewById(R.id.sub_title);
        }

        @Override
        public void onClick(View view) {
            // Subtracts the two header rows, so the listener gets an index into offersList, not
            // an adapter position. For example, a tap on adapter position 5 reports offer 3.
            offersInterface.respond(getAdapterPosition() - 2);
        }
    }

    public static class CompanyViewHolder extends RecyclerView.ViewHolder {
        Context context;
        CircleImageView all;
        RecyclerView companyRecyclerView;
        MyCompanyAdapter companyAdapter;

        public CompanyViewHolder(View itemView, Context ctx) {
            super(itemView);
            this.context = ctx;
            all = itemView.findViewById(R.id.all);
            companyRecyclerView = itemView.findViewById(R.id.companyList);
            // Fixed size lets the nested list skip relayout when its own items change.
            companyRecyclerView.setHasFixedSize(true);
        }
    }

    /**
     * Holds the category spinner and the layout whose tap toggles the stored switch value.
     */
    public static class CategoryRecyclerViewHolder extends RecyclerView.ViewHolder {
        Spinner categorySpinner;
        LinearLayout linearLayout;

        public CategoryRecyclerViewHolder(View itemView, Context ctx) {
            super(itemView);
            categorySpinner = itemView.findViewById(R.id.categorySpinner);
            linearLayout = itemView.findViewById(R.id.category_switch_layout);
        }
    }

    /**
     * Called by MyCompanyAdapter with an index into companies; negative indexes are ignored.
     */
    CategoryViewInterface catInterface = new CategoryViewInterface() {
        @Override
        public void onCategoryClick(int position) {
            if (position >= 0) {
                // Moves the tapped company to the front. For example, [A, B, C] with index 2
                // becomes [C, A, B].
                Companies company = companies.get(position);
                companies.remove(companies.get(position));
                companies.add(0, company);
                // After the move, index 0 is the tapped company, so its offers are loaded from the
                // database.
                List<Offers> offers = myDataSource.getOffersByCompanyId(companies.get(0).getId());
                updateOffers(offers);
                // The list is still replaced when the result is empty, leaving only the two header
                // rows, and the toast says so.
                if(offers.size() < 1) {
                    Toast.makeText(context, "No offer found", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
