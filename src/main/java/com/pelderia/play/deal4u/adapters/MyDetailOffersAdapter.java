/*
 * Builds each page as a bare ImageView in code and has Glide load the URL at that position into
 * it, with the company name as its content description. The item count is the size of the URL
 * list.
 */
package com.pelderia.play.deal4u.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelderia.play.deal4u.R;

import java.util.List;

/**
 * The pages of an offer on its detail screen: one image per URL, full width.
 */
public class MyDetailOffersAdapter extends RecyclerView.Adapter<MyDetailOffersAdapter.ViewHolder> {
    Context context;
    /**
     * Stored by reference; changes to the caller's list reach the screen only after the adapter is
     * notified of them.
     */
    List<String> imageURLs;
    String companyName;

    public MyDetailOffersAdapter(Context context, List<String> imageURLs, String companyName) {
        this.context = context;
        this.imageURLs = imageURLs;
        this.companyName = companyName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView page = new ImageView(parent.getContext());
        // Full width and wrapped height, together with adjustViewBounds, let each page's height
        // follow its image's aspect ratio.
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.setAdjustViewBounds(true);
        return new ViewHolder(page);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.page.setContentDescription(companyName);
        // The placeholder shows until the image arrives; when a recycled view is bound to another
        // position, a new load starts into it.
        Glide.with(context).load(imageURLs.get(position)).placeholder(R.drawable.ic_image_black_24dp).into(holder.page);
    }

    @Override
    public int getItemCount() {
        return imageURLs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView page;

        public ViewHolder(ImageView page) {
            super(page);
            this.page = page;
        }
    }
}
