/*
 * Shows category names in a RecyclerView and highlights the one at selectedIndex with a different
 * colour and fake bold text. Clicks report their position to RecycleItemListener. The adapter
 * never changes selectedIndex itself: callers set it and then send any message to handler, which
 * redraws every row.
 */
package com.od.news;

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
 * 新闻类型适配器类
 * 用于展示新闻的分类信息
 */
public class TypeAdapter extends RecyclerView.Adapter {
    /**
     * 上下文
     * 当前Activity的上下文环境
     */
    public Context context;
    /**
     * 类型数据列表
     * 包含所有新闻分类的名称
     */
    public List<String> items;
    /**
     * 项目点击监听器
     * 处理类型项的点击事件
     */
    public RecycleItemListener listener;
    /**
     * 当前选中项的索引
     */
    public int selectedIndex;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param items 类型数据列表
     * @param listener 项目点击监听器
     */
    public TypeAdapter(Context context, List<String> items, RecycleItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * 创建ViewHolder
     * @return TypeViewHolder实例
     */
    @NonNull
    public TypeViewHolder createViewHolder() {
        // 加载类型项布局
        View view = LayoutInflater.from(context).inflate(R.layout.oset_item_information_type, null);
        // Inflated with a null parent, so the layout_ attributes on the item's root in XML are not
        // applied.
        return new TypeViewHolder(view);
    }

    /**
     * 绑定ViewHolder
     * 将数据绑定到对应的视图组件上，并设置选中状态
     *
     * @param holder ViewHolder实例
     * @param position 项目位置索引
     */
    public void onBindViewHolder(@NonNull TypeViewHolder holder, final int position) {
        // 设置类型名称
        holder.titleText.setText(items.get(position));
        // 设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time. It stays correct only because any data change
                // is followed by notifyDataSetChanged, which rebinds every row.
                listener.onItemClick(position);
            }
        });
        // 设置选中状态样式
        if (position == selectedIndex) {
            // 选中项样式
            holder.titleText.setTextColor(context.getResources().getColor(R.color.oset_text_type_select));
            TextPaint paint = holder.titleText.getPaint();
            // The paint belongs to the TextView, so the bold flag is set in both branches.
            // Otherwise a recycled holder would keep the selected style.
            paint.setFakeBoldText(true);
        } else {
            // 未选中项样式
            holder.titleText.setTextColor(context.getResources().getColor(R.color.oset_text_type_unselect));
            TextPaint paint = holder.titleText.getPaint();
            paint.setFakeBoldText(false);
        }

    }

    /**
     * 获取项目数量
     * @return 项目总数
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before its data arrives.
        return items == null ? 0 : items.size();
    }

    /**
     * 类型ViewHolder类
     * 用于存储和管理类型项的布局和数据
     */
    public class TypeViewHolder extends RecyclerView.ViewHolder {

        /**
         * 类型名称文本视图
         */
        public TextView titleText;

        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * 消息处理器
     * 收到消息时刷新列表
     */
    public Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates the adapter, so
        // that thread needs a looper, such as the main thread. The message content is ignored.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };

    /**
     * 绑定ViewHolder
     * 重写父类方法，转交给TypeViewHolder版本处理
     *
     * @param holder ViewHolder实例
     * @param position 项目位置
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this generic overload. The cast holds because onCreateViewHolder only
        // ever creates TypeViewHolder.
        onBindViewHolder((TypeViewHolder) holder, position);
    }

    /**
     * 创建ViewHolder
     * 重写父类方法，调用createViewHolder创建ViewHolder
     *
     * @param parent 父视图组
     * @param viewType 视图类型
     * @return ViewHolder实例
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // parent and viewType are unused, and every row gets the same holder.
        return createViewHolder();
    }
}
