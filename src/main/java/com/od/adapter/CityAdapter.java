/*
 * Feeds a list of city names into a ListView-style widget, one text row per name, reusing recycled
 * rows through a holder stored in each row's tag.
 */
package com.od.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kc.openset.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    public List<String> cities;

    public CityAdapter(List<String> cities) {
        this.cities = cities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of failing.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        // Only a fresh row is inflated and searched for its text view; a recycled row already
        // carries its holder in the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_city, null);
            holder = new CityViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        holder.nameView.setText(cities.get(position));
        return convertView;
    }

    public class CityViewHolder {
        public TextView nameView;
    }
}
