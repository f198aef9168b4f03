/*
 * Shows offers as offers_row_2 tiles, with the same layout and binding OffersTabAdapter2 uses for
 * its offer tiles but no header rows, so adapter positions are indices into relatedOffers. Tile
 * size is not computed here: each ViewHolder reads the width that OffersTabAdapter2's tile holder
 * stored in MySharedPreferences, so whatever width was last stored is used. Binding sets title,
 * date, company, view count and viewed marker and loads the thumbnail as the container's
 * background. Clicks report the position through OffersInterface, and updateData refills the
 * caller's list in place.
 */
package com.pelderia.play.deal4u.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.pelderia.play.deal4u.Models.Offers;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.interfaces.OffersInterface;
import com.pelderia.play.deal4u.utils.MySharedPreferences;

import java.util.List;

public class RelatedOffersAdapter2 extends RecyclerView.Adapter<RelatedOffersAdapter2.ViewHolder> {

    // Data set item
    List<Offers> relatedOffers;
    Context context;
    OffersInterface offersInterface;
    /**
     * Must be set in the constructor before any ViewHolder is built, because the ViewHolder
     * constructor reads the tile width from it.
     */
    MySharedPreferences mySharedPreferences;

    // Constructor to initialize context and data set
    public RelatedOffersAdapter2(Context context, List<Offers> relatedOffers, OffersInterface offersInterface) {
        this.context = context;
        // Kept by reference; updateData clears and refills the caller's list.
        this.relatedOffers = relatedOffers;
        this.offersInterface = offersInterface;
        this.mySharedPreferences = new MySharedPreferences(context);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offers_row_2, parent, false);

        return new ViewHolder(view, offersInterface);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Set title
        holder.title.setText(relatedOffers.get(position).getTitle());

        // Set Date
        holder.date.setText("(" + relatedOffers.get(position).getDate() + ")");

        // Set Company
        holder.company.setText(String.valueOf(relatedOffers.get(position).getCompanyName()));

        // Set status viewed or not viewed to image view
        if (relatedOffers.get(position).getViewed() == 1) {
            // Visibility is changed only when it differs, since a recycled tile keeps the marker
            // state of its previous offer.
            if (holder.viewed.getVisibility() == View.GONE) {
                holder.viewed.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.viewed.getVisibility() == View.VISIBLE) {
                holder.viewed.setVisibility(View.GONE);
            }
        }

        // The thumbnail becomes the container's background, so it is loaded as a full-size Bitmap
        // into a target of the container instead of an ImageView. A recycled row goes back to its
        // placeholder, and Glide cancels the container's earlier load.
        holder.pagesContainer.setBackgroundResource(R.drawable.ic_image_black_24dp);
        Glide.with(context)
                .load(relatedOffers.get(position).getThumbURL())
                .asBitmap()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(new ViewTarget<FrameLayout, Bitmap>(holder.pagesContainer) {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Wrapping with the context's resources gives the drawable the screen
                        // density; setBackground needs API 16, hence the RequiresApi.
                        Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                        holder.pagesContainer.setBackground(drawable);
                    }
                });

        // Shows the view count, e.g. 40 gives "40 Views".
        holder.pages.setText(relatedOffers.get(position).getViews() + " Views");
    }

    /**
     * An inner, not static, class so its constructor can read the adapter's mySharedPreferences.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        OffersInterface offersInterface;
        TextView title;
        ImageView viewed;
        TextView company;
        TextView date;
        FrameLayout pagesContainer;
        TextView pages;
        Context context;

        public ViewHolder(View itemView, OffersInterface offersInterface) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.offersInterface = offersInterface;
            viewed = itemView.findViewById(R.id.offer_2_viewed);
            title = itemView.findViewById(R.id.offer_2_title);
            date = itemView.findViewById(R.id.offer_2_date);
            company = itemView.findViewById(R.id.offer_2_company);
            pages = itemView.findViewById(R.id.offer_2_pages);
            pagesContainer = itemView.findViewById(R.id.offer_2_thumb);

            // set layout parameters
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mySharedPreferences.getWidth(),
                    mySharedPreferences.getWidth() + 80);
            // Example: a stored width of 513 px gives a 513 × 593 px tile; wrapping lp keeps that
            // size, and the margins are in pixels.
            ViewGroup.MarginLayoutParams vp = new ViewGroup.MarginLayoutParams(lp);
            vp.setMargins(7, 7, -10, 7);
            itemView.setLayoutParams(vp);
        }

        @Override
        public void onClick(View v) {
            // Positions equal relatedOffers indices, matching getItemByPosition.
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
        // notifyDataSetChanged rebinds every tile after the refill.
        relatedOffers.clear();
        relatedOffers.addAll(viewModels);
        notifyDataSetChanged();
    }
}
