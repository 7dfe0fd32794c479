/*
 * Binds NewsItem rows into a RecyclerView, with one layout used for every row. A row whose adView
 * is null shows author, date, text and up to three Glide-loaded images, and reports clicks by
 * position to RecycleItemListener. A row with an adView hides the text layout and moves the ad
 * view into its FrameLayout. Each bind resets visibility, images, child views and the click
 * listener, because one holder is reused across both kinds of row.
 */
package com.od.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kc.openset.R;
import com.kc.openset.news.RecycleItemListener;
import com.od.model.NewsItem;

import java.util.List;

/**
 * 新闻列表适配器类
 * 用于展示新闻列表，支持普通新闻和广告混合显示
 */
public class NewsAdapter extends RecyclerView.Adapter {
    /**
     * 上下文
     * 当前Activity的上下文环境
     */
    public Context context;
    /**
     * 新闻数据列表
     * 包含所有要展示的新闻和广告数据
     */
    public List<NewsItem> items;

    /**
     * 项目点击监听器
     * 处理新闻项的点击事件
     */
    public RecycleItemListener listener;

    /**
     * 构造函数
     * @param context 上下文
     * @param items 新闻数据列表
     * @param listener 项目点击监听器
     */
    public NewsAdapter(Context context, List<NewsItem> items, RecycleItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * 创建ViewHolder
     * 加载新闻项布局并创建ViewHolder
     *
     * @param parent 父视图组
     * @return ViewHolder实例
     */
    @NonNull
    public NewsViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // 加载新闻项布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_information, parent, false);
        // The view is inflated with attachToRoot false, because RecyclerView attaches the item
        // view itself.
        return new NewsViewHolder(view);
    }

    /**
     * 获取项目数量
     * @return 项目总数
     */
    @Override
    public int getItemCount() {
        // items must not be null. The list is read live, so changes made by other code show after
        // a notify call.
        return items.size();
    }

    /**
     * 绑定ViewHolder
     * 将数据绑定到对应的视图组件上
     *
     * @param holder ViewHolder实例
     * @param position 项目位置
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // 绑定普通新闻项
        NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
        // The adView field alone decides whether the row is a news item or an ad.
        if (items.get(position).adView == null) {
            newsViewHolder.contentLayout.setVisibility(View.VISIBLE);
            newsViewHolder.adContainer.setVisibility(View.GONE);
            // 清除广告容器
            newsViewHolder.adContainer.removeAllViews();

            // 设置作者和日期
            newsViewHolder.authorText.setText(items.get(position).author);
            newsViewHolder.dateText.setText(items.get(position).date);
            // 设置内容
            newsViewHolder.contentText.setText(items.get(position).content);
            // 设置图片
            newsViewHolder.imageOne.setVisibility(View.GONE);
            // All three images are hidden first, so a recycled holder does not keep pictures from
            // a row that had more images.
            newsViewHolder.imageTwo.setVisibility(View.GONE);
            newsViewHolder.imageThree.setVisibility(View.GONE);
            // A null or empty URL keeps that slot hidden. For example, a row with only imageUrlOne
            // set shows exactly one image.
            if (items.get(position).imageUrlOne != null && !items.get(position).imageUrlOne.equals("")) {
                newsViewHolder.imageOne.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).imageUrlOne).into(newsViewHolder.imageOne);
            }
            if (items.get(position).imageUrlTwo != null && !items.get(position).imageUrlTwo.equals("")) {
                newsViewHolder.imageTwo.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).imageUrlTwo).into(newsViewHolder.imageTwo);
            }
            if (items.get(position).imageUrlThree != null && !items.get(position).imageUrlThree.equals("")) {
                newsViewHolder.imageThree.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).imageUrlThree).into(newsViewHolder.imageThree);
            }
            // 设置点击事件
            newsViewHolder.itemView.setOnClickListener(new PositionClickListener(this, position));

        } else {
            // 绑定广告项
            newsViewHolder.contentLayout.setVisibility(View.GONE);
            newsViewHolder.adContainer.setVisibility(View.VISIBLE);
            // A recycled holder may still hold the ad or the click listener of the row it showed
            // before.
            newsViewHolder.adContainer.removeAllViews();
            newsViewHolder.itemView.setOnClickListener(null);
            // A View can have only one parent, so addView would throw IllegalStateException if the
            // ad were still inside another holder's container. That old parent is emptied first.
            if (items.get(position).adView.getParent() != null) {
                ((ViewGroup) items.get(position).adView.getParent()).removeAllViews();
            }
            // 将广告视图添加到容器中
            newsViewHolder.adContainer.addView(items.get(position).adView);
        }
    }

    /**
     * 创建ViewHolder
     * @param parent 父视图组
     * @param viewType 视图类型
     * @return ViewHolder实例
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, and every row gets the same holder type.
        return createViewHolder(parent);
    }

    /**
     * 新闻ViewHolder类
     * 用于存储和管理新闻列表项的布局和数据
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        /**
         * 内容布局
         */
        public LinearLayout contentLayout;
        /**
         * 广告容器
         */
        public FrameLayout adContainer;
        /**
         * 内容文本
         */
        public TextView contentText;
        /**
         * 图片视图 - 位置1
         */
        public ImageView imageOne;
        /**
         * 图片视图 - 位置2
         */
        public ImageView imageTwo;
        /**
         * 图片视图 - 位置3
         */
        public ImageView imageThree;
        /**
         * 作者文本
         */
        public TextView authorText;
        /**
         * 日期文本
         */
        public TextView dateText;

        /**
         * 构造函数
         * 初始化ViewHolder的各个视图组件
         *
         * @param itemView 项目视图
         */
        public NewsViewHolder(@NonNull View itemView) {
            // These ids must exist in oset_item_information. Otherwise findViewById returns null
            // and binding would fail with a NullPointerException.
            super(itemView);
            // 初始化各个视图组件
            contentLayout = itemView.findViewById(R.id.ll_content);
            adContainer = itemView.findViewById(R.id.fl_ad);
            contentText = itemView.findViewById(R.id.tv_content);
            imageOne = itemView.findViewById(R.id.iv_one);
            imageTwo = itemView.findViewById(R.id.iv_two);
            imageThree = itemView.findViewById(R.id.iv_three);
            authorText = itemView.findViewById(R.id.tv_auther);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }
}
