/*
 * Shows Offers as rows with a title, a view count and a thumbnail, and reports the position of a
 * tapped row through OffersInterface. onCreateViewHolder inflates offers_row into an
 * OffersViewHolder, and onBindViewHolder fills it from offersList by position. The holder's click
 * listener calls respond on the adapter's OffersInterface.
 */
package com.pelderia.play.deal4u.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OffersViewHolder> {
    Context context;
    List<Offers> offersList;
    OffersInterface offersInterface;


    public OffersAdapter(Context context, List<Offers> offersList, OffersInterface offersInterface) {
        this.context = context;
        this.offersList = offersList;
        this.offersInterface = offersInterface;
    }

    @Override
    public OffersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_row, parent, false);
        return new OffersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OffersViewHolder holder, final int position) {
        holder.title.setText(offersList.get(position).getTitle());
        // The view count is turned into a string because setText given an int would read it as a
        // string resource id.
        holder.views.setText(String.valueOf(offersList.get(position).getViews()));
        // Logs the thumbnail URL under the tag URL on every bind.
        Log.d("URL", offersList.get(position).getThumbURL());
        Glide.with(context).load(offersList.get(position).getThumbURL()).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return offersList.size();
    }

    public class OffersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView thumb;
        ImageView viewed;
        ImageView favourite;
        TextView title;
        TextView views;

        public OffersViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            thumb = itemView.findViewById(R.id.offer_thumb);
            viewed = itemView.findViewById(R.id.offer_viewed);
            favourite = itemView.findViewById(R.id.offer_favourite);
            title = itemView.findViewById(R.id.offer_title);
            views = itemView.findViewById(R.id.offer_views);

        }

        @Override
        public void onClick(View v) {
            // The inner holder reads the adapter's offersInterface field, so every row reports to
            // the interface given to the constructor.
            offersInterface.respond(getAdapterPosition());
        }
    }


}
