/*
 * Binds WeatherItem entries to RecyclerView rows showing the temperature, a reformatted date and
 * an icon picked from the weather text. The framework's untyped callbacks forward to typed
 * overloads that create and fill WeatherViewHolder rows, and both date formats are shared by every
 * bind.
 */
package com.od.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kc.openset.R;
import com.od.model.WeatherItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeatherAdapter extends RecyclerView.Adapter {
    /**
     * Set from outside before the list is shown, since no constructor fills it; a null list gives
     * zero rows.
     */
    public List<WeatherItem> items;
    public SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM/dd");
    public SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is made by createViewHolder below.
        onBindViewHolder((WeatherViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    public WeatherViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_weather, parent, false);
        return new WeatherViewHolder(view);
    }

    public void onBindViewHolder(@NonNull WeatherViewHolder holder, int position) {
        holder.temperatureView.setText(items.get(position).temperature);
        Date date = null;
        try {
            // DateFormat.parse reads from the start of the text, so extra characters after a valid
            // yyyy-MM-dd value still parse; text that fails leaves date null.
            date = parseDateFormat.parse(items.get(position).date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A date that does not parse is shown as it came.
        holder.timeView.setText(date == null ? items.get(position).date : displayDateFormat.format(date));
        // Checks run in order and the first character found picks the icon, so text holding both
        // the thunder and the rain character shows the thunder icon; any other text gets the cloud
        // icon, and a null weather field throws.
        if (items.get(position).weather.indexOf("晴") >= 0) {
            holder.iconView.setImageResource(R.mipmap.oset_weather_fine);
        } else if (items.get(position).weather.indexOf("雷") >= 0) {
            holder.iconView.setImageResource(R.mipmap.oset_weather_thunder);
        } else if (items.get(position).weather.indexOf("雨") >= 0) {
            holder.iconView.setImageResource(R.mipmap.oset_weather_rain);
        } else {
            holder.iconView.setImageResource(R.mipmap.oset_weather_cloud);
        }
    }

    public class WeatherViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView temperatureView;
        public ImageView iconView;

        public WeatherViewHolder(@NonNull View itemView) {
            super(itemView);
            temperatureView = itemView.findViewById(R.id.tv_temperature);
            timeView = itemView.findViewById(R.id.tv_time);
            iconView = itemView.findViewById(R.id.iv_weather);
        }
    }
}
