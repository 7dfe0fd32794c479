/*
 * Shows each FortuneData entry as a row with its image and name, building a new row view on every
 * getView call rather than reusing convertView.
 */
package com.od.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.openset.R;
import com.od.model.FortuneData;

import java.util.List;

public class ConstellationAdapter extends BaseAdapter {
    public List<FortuneData> items;
    public Activity activity;

    public ConstellationAdapter(Activity activity, List<FortuneData> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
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
        // Inflated through the activity's inflater with no parent, so each call yields a separate,
        // unattached view.
        View view = LayoutInflater.from(activity).inflate(R.layout.oset_item_constellatory, null);
        ImageView img=view.findViewById(R.id.iv_img);
        TextView name =view.findViewById(R.id.tv_name);
        // imageRes must be a drawable resource id, since it goes straight to setImageResource.
        img.setImageResource(items.get(position).imageRes);
        name.setText(items.get(position).name);
        return view;
    }
}
