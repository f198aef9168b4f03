/*
 * Shows a list of Locations in card rows, binding each name and phone and wiring click actions for
 * calling and mapping. onCreateViewHolder inflates a row and hands it the shared OffersInterface.
 * onBindViewHolder fills the row by position and attaches listeners, and a tap elsewhere on the
 * card reports its adapter position through OffersInterface.respond. The phone and map taps start
 * other activities and then call overridePendingTransition, so the context passed in must be an
 * Activity or the cast throws.
 */
package com.pelderia.play.deal4u.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelderia.play.deal4u.Models.Locations;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.interfaces.OffersInterface;

import java.util.List;

public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.ViewHolder> {
    Context context;
    List<Locations> locationsList;
    /**
     * Receives the adapter position of a tapped card; the receiver can resolve it with
     * getItemByPosition.
     */
    OffersInterface offersInterface;


    public LocationsAdapter(Context context, List<Locations> locationsList, OffersInterface offersInterface) {
        this.context = context;
        this.locationsList = locationsList;
        this.offersInterface = offersInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_row, parent, false);
        return new ViewHolder(v, context, offersInterface);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Elevation is given in dp and converted, so the shadow looks the same across screen
        // densities; at density 2.0, 5 dp becomes 10 px.
        holder.cardView.setMaxCardElevation(getPixelsFromDPs(5));
        holder.cardView.setCardElevation(getPixelsFromDPs(5));

        holder.locationName.setText(locationsList.get(position).getName());
        if (locationsList.get(position).getPhone() != null) {
            holder.phone.setText(locationsList.get(position).getPhone());
            // The listener reads the phone again at click time and opens the dialer with a tel:
            // URI, which fills in the number without placing the call.
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + locationsList.get(position).getPhone()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
        } else {
            // A recycled row drops the phone of the location that it showed before.
            holder.phone.setText(null);
            holder.phone.setOnClickListener(null);
        }
        holder.locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query puts latitude and longitude first and the name in parentheses after
                // them, and the map uses the name as the pin label.
                String urlAddress = "http://maps.google.com/maps?q=" + locationsList.get(position).getLatitude() + "," + locationsList.get(position).getLongitude() + "(" + locationsList.get(position).getName() + ")";
                // Coordinates of exactly 0,0 count as missing and the tap does nothing; a location
                // at latitude 0 and longitude 12.5 still opens.
                if (locationsList.get(position).getLatitude() != 0 || locationsList.get(position).getLongitude() != 0) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlAddress));
                    // Setting the package sends the intent only to the Google Maps app rather than
                    // to any app that can handle the URI.
                    intent.setPackage("com.google.android.apps.maps");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });
        // Tapping the address text does the same as tapping the image.
        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlAddress = "http://maps.google.com/maps?q=" + locationsList.get(position).getLatitude() + "," + locationsList.get(position).getLongitude() + "(" + locationsList.get(position).getName() + ")";
                if (locationsList.get(position).getLatitude() != 0 || locationsList.get(position).getLongitude() != 0) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlAddress));
                    intent.setPackage("com.google.android.apps.maps");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return locationsList.size();
    }

    /**
     * Lets the OffersInterface receiver turn a reported position into its Locations entry.
     */
    public Locations getItemByPosition(int position) {
        return locationsList.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OffersInterface offersInterface;
        Context context;
        CardView cardView;
        TextView locationName;
        ImageView locationImage;
        TextView phone;
        TextView location;

        public ViewHolder(View itemView, Context context, OffersInterface offersInterface) {
            super(itemView);
            this.offersInterface = offersInterface;
            this.context = context;
            // The whole card reports taps, while the image and address text handle their own
            // clicks through the listeners set in onBindViewHolder.
            itemView.setOnClickListener(this);

            locationName = itemView.findViewById(R.id.location_name);
            phone = itemView.findViewById(R.id.location_phone);
            location = itemView.findViewById(R.id.textView2);
            locationImage = itemView.findViewById(R.id.location_image);
            cardView = itemView.findViewById(R.id.card);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives RecyclerView.NO_POSITION, which is -1, when the row has
            // been removed and layout has not caught up, so the receiver can get -1.
            offersInterface.respond(getAdapterPosition());
        }


    }

    /**
     * Converts density-independent pixels to device pixels and truncates the fraction; 5 dp at
     * density 1.5 gives 7.5, which is returned as 7.
     */
    protected int getPixelsFromDPs(int dps){
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
    }


}
