/*
 * Shows offers in offers_row rows, one per list element with no header rows, so an adapter
 * position is directly an index into relatedOffers. Each bind fills title, view count, date,
 * subtitle and a page count, loads the thumbnail with Glide and picks viewed and favourite icons
 * from flags. Row clicks pass the position to OffersInterface, and updateData refills the caller's
 * list in place before a full rebind.
 */
package com.pelderia.play.deal4u.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.interfaces.OffersInterface;

import java.util.List;

public class RelatedOffersAdapter extends RecyclerView.Adapter<RelatedOffersAdapter.ViewHolder> {

    // Data set item
    List<Offers> relatedOffers;
    Context context;
    OffersInterface offersInterface;

    // Constructor to initialize context and data set
    public RelatedOffersAdapter(Context context, List<Offers> relatedOffers, OffersInterface offersInterface) {
        this.context = context;
        // Kept by reference, so updateData clears and refills the caller's own list.
        this.relatedOffers = relatedOffers;
        this.offersInterface = offersInterface;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // All rows share one layout, so viewType is not read.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offers_row, parent, false);

        return new ViewHolder(view, offersInterface);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder view_holder, final int position) {

        // Set title
        view_holder.title.setText(relatedOffers.get(position).getTitle());

        // Set Views
        view_holder.views.setText(String.valueOf(relatedOffers.get(position).getViews()));

        // Set Date
        view_holder.date.setText(String.valueOf(relatedOffers.get(position).getDate()));

        // Set Sub title
        view_holder.subTitle.setText(String.valueOf(relatedOffers.get(position).getSubTitle()));

        // Set Pages
        if (relatedOffers.get(position).getImageURL() != null) {
            // The page count is the number of image URLs, e.g. three URLs give "3 Page(s)"; a null
            // list counts as zero.
            view_holder.pages.setText(relatedOffers.get(position).getImageURL().size() + " Page(s)");
        } else {
            view_holder.pages.setText("0 Page(s)");
        }

        // Load offer thumb url using Glide library
        Glide.with(context).load(relatedOffers.get(position).getThumbURL())
                .centerCrop()
                .placeholder(R.drawable.ic_image_black_24dp).into(view_holder.thumb);

        // Set status viewed or not viewed to image view
        if (relatedOffers.get(position).getViewed() == 1) {
            // A flag of 1 shows the open eye icon and any other value the crossed-out one; both
            // branches set the background, so a recycled row never keeps the previous offer's
            // icon.
            view_holder.viewed.setBackgroundResource(R.drawable.ic_visibility_black_24dp);
        } else {
            view_holder.viewed.setBackgroundResource(R.drawable.ic_visibility_off_black_24dp);
        }

        // Set status favourite or not favourite to image view
        if (relatedOffers.get(position).getFavourite() == 1) {
            // Same rule for favourites: 1 gives the filled heart, anything else the outline.
            view_holder.favourite.setBackgroundResource(R.drawable.ic_favorite_black_24dp);
        } else {
            view_holder.favourite.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        OffersInterface offersInterface;
        ImageView thumb;
        TextView title;
        TextView views;
        TextView date;
        TextView subTitle;
        TextView pages;
        ImageView viewed;
        ImageView favourite;

        public ViewHolder(View itemView, OffersInterface offersInterface) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.offersInterface = offersInterface;
            thumb = itemView.findViewById(R.id.offer_thumb);
            viewed = itemView.findViewById(R.id.offer_viewed);
            favourite = itemView.findViewById(R.id.offer_favourite);
            title = itemView.findViewById(R.id.offer_title);
            views = itemView.findViewById(R.id.offer_views);
            date = itemView.findViewById(R.id.date);
            subTitle = itemView.findViewById(R.id.sub_title);
            pages = itemView.findViewById(R.id.pages);
        }

        @Override
        public void onClick(View v) {
            // No header rows precede the offers, so the position is the relatedOffers index that
            // getItemByPosition expects.
            offersInterface.respond(getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return relatedOffers.size();
    }

    public Offers getItemByPosition(int position) {
        return relatedOffers.get(position);
    }

    // update data
    public void updateData(List<Offers> viewModels) {
        // notifyDataSetChanged rebinds every row after the refill.
        relatedOffers.clear();
        relatedOffers.addAll(viewModels);
        notifyDataSetChanged();
    }
}
