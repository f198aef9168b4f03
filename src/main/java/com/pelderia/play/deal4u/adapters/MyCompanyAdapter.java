/*
 * Shows company logos in circular images and highlights the first one based on a stored company
 * id. Binding loads each logo with Glide and sets the border color from MySharedPreferences. A tap
 * stores the id 1 and passes the row position to CategoryViewInterface.onCategoryClick. The
 * highlight only changes when rows are bound again, so the caller decides when a new border shows.
 */
package com.pelderia.play.deal4u.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelderia.play.deal4u.Models.Companies;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.interfaces.CategoryViewInterface;
import com.pelderia.play.deal4u.utils.MySharedPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * This class is for RecyclerView adapter
 */
public class MyCompanyAdapter extends RecyclerView.Adapter<MyCompanyAdapter.CategoryViewHolder> {
    List<Companies> companyList;
    Context context;
    CategoryViewInterface categoryViewInterface;
    /**
     * Created from the constructor's context, read on every bind and written on every click.
     */
    MySharedPreferences mySharedPreferences;

    public MyCompanyAdapter(List<Companies> companyList, Context context, CategoryViewInterface categoryViewInterface) {
        this.companyList = companyList;
        this.context = context;
        this.categoryViewInterface = categoryViewInterface;
        mySharedPreferences = new MySharedPreferences(context);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.company, parent, false);
        return new CategoryViewHolder(view, categoryViewInterface);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        // Only position 0 can be highlighted, and only while the stored id is 1. Every other row,
        // and row 0 otherwise, gets a transparent border, which also clears a border left on a
        // recycled view.
        if(position == 0 && mySharedPreferences.getCompanyId() == 1){
            holder.companyImage.setBorderColor(ContextCompat.getColor(context,R.color.colorPrimary));
        }else{
            holder.companyImage.setBorderColor(ContextCompat.getColor(context,R.color.transparent));
        }

        Glide.with(context).load(companyList.get(position).getLogoThumbURL()).into(holder.companyImage);

    }

    @Override
    public int getItemCount() {
        return companyList.size();
    }


    /**
     * To initialize the views and to handle the onclicks
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CategoryViewInterface categoryViewInterface;
        CircleImageView companyImage;

        public CategoryViewHolder(View itemView, CategoryViewInterface categoryViewInterface) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.categoryViewInterface = categoryViewInterface;

            companyImage = itemView.findViewById(R.id.company_image);
        }

        @Override
        public void onClick(View v) {
            // The stored id is set to 1 whichever row is tapped, so after the next bind row 0
            // shows the highlight border. The adapter position then goes to the interface, and it
            // is -1 if the row is no longer in the adapter.
            mySharedPreferences.setCompanyId(1);
            categoryViewInterface.onCategoryClick(getAdapterPosition());
        }
    }
}
