/*
 * Supplies the rows of a navigation drawer list from a list of strings, choosing per position
 * between a text row with an icon and a plain divider row. getView asks getItemViewType for the
 * row kind, inflates the matching layout, and for text rows binds the string and picks an icon by
 * fixed position. Position 5 is always the divider, so the icons assume a list whose entries line
 * up with those fixed slots.
 */
package com.pelderia.play.deal4u.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelderia.play.deal4u.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

    /**
     * Used only to obtain the layout inflater service in getView.
     */
    Context context;
    /**
     * Held by reference, so getCount and getItem reflect later changes to the caller's list once
     * the list view refreshes.
     */
    ArrayList<String> drawerList;

    /**
     * Values returned by getItemViewType; getView switches on them to pick a layout.
     */
    static final int SIMPLE_LAYOUT = 1;
    static final int DIVIDER_LAYOUT = 2;

    public DrawerAdapter(Context context, ArrayList<String> drawerList) {
        this.context = context;
        this.drawerList = drawerList;
    }

    @Override
    public int getCount() {
        return drawerList.size();
    }

    @Override
    public Object getItem(int position) {
        return drawerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read first because the divider row has no text or icon views, so no holder is built for
        // it.
        int layoutType = getItemViewType(position);

        ViewHolder viewHolder;
        String drawerName = (String) getItem(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (layoutType) {
            case SIMPLE_LAYOUT:
                // A new row is inflated on each call, and its holder is created fresh and stored
                // as the tag rather than read back from convertView.
                convertView = inflater.inflate(R.layout.drawer_row, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
                viewHolder.name.setText(drawerName);

                // Icons follow the position, not the text, so reordering drawerList changes which
                // label gets which icon. Positions 0 to 4 and 6 to 10 each get an icon, with 8 to
                // 10 taking the social icons. Positions above 10 get none and keep whatever
                // drawer_row provides.
                switch (position) {
                    case 9:
                        viewHolder.thumb.setBackgroundResource(R.drawable.twitter);
                        break;
                    case 8:
                        viewHolder.thumb.setBackgroundResource(R.drawable.facebook);
                        break;
                    case 10:
                        viewHolder.thumb.setBackgroundResource(R.drawable.instagram);
                        break;
                    case 6:
                        viewHolder.thumb.setBackgroundResource(R.drawable.ic_share_black_24dp);
                        break;
                    case 7:
                        viewHolder.thumb.setBackgroundResource(R.drawable.ic_feedback_black_24dp);
                        break;
                    case 3:
                        viewHolder.thumb.setBackgroundResource(R.drawable.ic_info_outline_black_24dp);
                        break;
                    case 4:
                        viewHolder.thumb.setBackgroundResource(R.drawable.ic_call_black_24dp);
                        break;
                    case 1:
                        viewHolder.thumb.setBackgroundResource(R.drawable.ic_lock_black_24dp);
                        break;
                    case 2:
                        viewHolder.thumb.setBackgroundResource(R.drawable.ic_insert_drive_file_black_24dp);
                        break;
                    case 0:
                        viewHolder.thumb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
                        break;

                }
                break;

            case DIVIDER_LAYOUT:
                convertView = inflater.inflate(R.layout.drawer_divider_row, parent, false);
                break;

        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only index 5 is a divider; in a 12 item list, indexes 0 to 4 and 6 to 11 are text rows.
        if (position == 5) return DIVIDER_LAYOUT;
        else
            return SIMPLE_LAYOUT;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * Holds the label and icon views found in drawer_row so binding does not search the row again.
     */
    private class ViewHolder {
        TextView name;
        ImageView thumb;

        public ViewHolder(View v) {
            name = v.findViewById(R.id.drawer_text);
            thumb = v.findViewById(R.id.drawer_thumb);
        }
    }
}
