/*
 * Fills a list with one row per index of two parallel string arrays, a date and its description.
 * Each row is inflated once, its two text views are kept in a holder stored as the row's tag, and
 * recycled rows reuse that holder.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlelix.stylishgirl.R;

/**
 * Adapter for displaying item history entries (used to display details of
 * the last dates on which a particular item was worn).
 *
 */
public class ItemHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Parallel arrays read at the same position; dateDesc must be at least as long as itemDate,
     * since the row count comes from itemDate alone.
     */
    String[] itemDate, dateDesc;
  
    Activity activity;
    
    public ItemHistoryAdapter(Context context, String[] itemDate, String[] dateDesc) {
        inflater = LayoutInflater.from(context);
        this.itemDate = itemDate;
        this.dateDesc = dateDesc;
    }

    public int getCount() {
        return itemDate.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itemhistory_row_include, null);
            holder = new ViewHolder();
            holder.itemDateView = (TextView) convertView.findViewById(R.id.itemDateTextView);
            holder.dateDescView = (TextView) convertView.findViewById(R.id.dateDescrTextView);
            // Reused rows get their holder back from this tag and skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every call so a recycled row never shows its previous position's
        // date.
        holder.itemDateView.setText(itemDate[position]);
        holder.dateDescView.setText(dateDesc[position]);

        return convertView;
    }

    private class ViewHolder {
        TextView itemDateView;
        TextView dateDescView;
    }
}
