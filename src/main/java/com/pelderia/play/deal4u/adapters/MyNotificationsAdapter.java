/*
 * Lists Notifications as rows with an offer title, a company name and a thumbnail, and reports
 * taps by position. onCreateViewHolder inflates notification_row and gives the holder the shared
 * OffersInterface. onBindViewHolder fills the texts and starts a Glide load, and a tap calls
 * OffersInterface.respond with the adapter position, which the receiver can map back through
 * getItemByPosition.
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
import com.pelderia.play.deal4u.Models.Notifications;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.interfaces.OffersInterface;

import java.util.List;

public class MyNotificationsAdapter extends RecyclerView.Adapter<MyNotificationsAdapter.ViewHolder> {
    Context context;
    List<Notifications> notificationsList;
    OffersInterface offersInterface;


    public MyNotificationsAdapter(Context context, List<Notifications> notificationsList, OffersInterface offersInterface) {
        this.context = context;
        this.notificationsList = notificationsList;
        this.offersInterface = offersInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false);
        return new ViewHolder(v, context, offersInterface);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.offerTitle.setText(notificationsList.get(position).getTitle());
        holder.companyTitle.setText(notificationsList.get(position).getCompanyName());
        // The placeholder shows while the image loads, and on a recycled row it replaces the
        // previous notification's picture until the new one arrives.
        Glide.with(context).load(notificationsList.get(position).getThumbURL()).placeholder(R.drawable.ic_image_black_24dp).into(holder.offerImage);
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }

    /**
     * Returns the element at the position that respond reported; an index of -1 or one past the
     * end throws IndexOutOfBoundsException.
     */
    public Notifications getItemByPosition(int position) {
        return notificationsList.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OffersInterface offersInterface;
        Context context;
        ImageView offerImage;
        TextView companyTitle;
        TextView offerTitle;

        public ViewHolder(View itemView, Context context, OffersInterface offersInterface) {
            super(itemView);
            this.offersInterface = offersInterface;
            this.context = context;
            itemView.setOnClickListener(this);

            companyTitle = itemView.findViewById(R.id.company_title);
            offerTitle = itemView.findViewById(R.id.offer_title);
            offerImage = itemView.findViewById(R.id.offer_image);
        }

        @Override
        public void onClick(View v) {
            // Uses the adapter position rather than the layout position, so the index matches
            // notificationsList even while changes are animating.
            offersInterface.respond(getAdapterPosition());
        }


    }



}
