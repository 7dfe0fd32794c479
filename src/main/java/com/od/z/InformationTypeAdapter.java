/*
 * Shows a list of strings as tappable text rows, drawing the row at selectedIndex in the selected
 * color with fake bold text and the others in the unselected color without bold. A tap passes the
 * row's position to the listener given at construction. Changing selectedIndex repaints nothing
 * until the rows are rebound. Sending any message to handler does that by calling
 * notifyDataSetChanged on the looper of the thread that built the adapter.
 */
package com.od.z;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kc.openset.R;
import com.kc.openset.news.RecycleItemListener;

import java.util.List;

/**
 * 信息流类型适配器
 */
public class InformationTypeAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<String> items;
    public RecycleItemListener itemClickListener;
    /**
     * Row drawn as selected; as an int field it starts at 0, so the first row is highlighted until
     * the caller sets another value.
     */
    public int selectedIndex;

    public InformationTypeAdapter(Context context,
                                  List<String> items, RecycleItemListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored and every row uses the same layout.
        return createTypeHolder();
    }

    @NonNull
    public TypeHolder createTypeHolder() {
        View view = LayoutInflater.from(context).inflate(R.layout.oset_item_information_type, null);
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns a TypeHolder for every row.
        onBindViewHolder((TypeHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull final TypeHolder viewHolder, final int position) {
        viewHolder.label.setText(items.get(position));

        //监听item的点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, not a live lookup, so the rows must
                // be rebound after the list changes.
                itemClickListener.onItemClick(position);
            }
        });
        TextPaint paint;
        boolean bold;
        // Both branches set the color and the bold flag, so a recycled holder never keeps the
        // style of the row it showed before.
        if (position == selectedIndex) {
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.oset_text_type_select));
            paint = viewHolder.label.getPaint();
            bold = true;
        } else {
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.oset_text_type_unselect));
            paint = viewHolder.label.getPaint();
            bold = false;
        }
        paint.setFakeBoldText(bold);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    //自定义的ViewHolder，持有每个Item的所有界面元素
    public class TypeHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public TypeHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_name);
        }
    }
}
