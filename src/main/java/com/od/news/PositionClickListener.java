package com.od.news;

import android.view.View;

/**
 * 位置点击监听器
 * 用于处理新闻列表中每个位置的点击事件
 */
public class PositionClickListener implements View.OnClickListener {
    /**
     * 适配器实例
     */
    public final NewsAdapter adapter;
    /**
     * 位置索引
     */
    public final int position;

    /**
     * 构造函数
     * @param adapter 适配器实例
     * @param position 位置索引
     */
    public PositionClickListener(NewsAdapter adapter, int position) {
        // The position is fixed when the row is bound, but adapter.listener is read only at click
        // time, so a listener replaced later still gets the click.
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * 点击事件处理方法
     * 当新闻项被点击时调用
     * @param view 被点击的视图
     */
    @Override
    public void onClick(View view) {
        adapter.listener.onItemClick(position);
    }
}
