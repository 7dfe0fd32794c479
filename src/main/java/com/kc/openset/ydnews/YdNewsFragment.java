/*
 * Shows the second news feed as a horizontal tab strip over a vertical list. setData supplies the
 * tab titles, ids and first rows, and must run before initView, which reads titleArray and items.
 * A tab tap calls load, which requests that channel's feed and swaps the rows on the main thread.
 * A row tap goes through timeListener, which opens the article. Ads open their landing page, or
 * for downloads launch or download the app. Scrolling restarts the reading timer and reschedules
 * stopScroll on the shared handler, which onDestroyView empties.
 */
package com.kc.openset.ydnews;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kc.openset.R;
import com.kc.openset.activity.OSETWebViewActivity;
import com.kc.openset.news.BaseFragment;
import com.kc.openset.news.OSETNewsWebViewActivity;
import com.kc.openset.news.RecycleItemListener;
import com.kc.openset.news.StartTimeListener;
import com.od.contentpage.YdNewsLoader;
import com.od.crypto.AdTrackUtils;
import com.od.model.NewsItem;
import com.od.z.InformationTypeAdapter;
import com.od.z.YdNewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The second news feed: a tab strip over titleArray and the feed of the selected tab. A news row
 * opens the article page; an ad opens its landing page, its download button the app (installed)
 * or the download.
 */
public class YdNewsFragment extends BaseFragment {
    public RecyclerView typeView, listView;
    public InformationTypeAdapter typeAdapter;
    public YdNewsAdapter adapter;
    /**
     * The list object handed to the adapter. setData and load change its contents in place instead
     * of assigning a new list.
     */
    public List<YDNewsData> items = new ArrayList<>();
    public ArrayList<String> titleArray;
    public String userId, insertId, bannerId;
    /**
     * Main-looper handler shared by the scroll timer and the feed results.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Without the news page around it (fragment mode) a row only opens the article. The page puts
     * its own, which also counts the reading time.
     */
    public StartTimeListener timeListener = new StartTimeListener() {
        @Override
        public void start() {
        }

        @Override
        public void startActivityDetails(NewsItem item) {
            // The details page gets a maxTime of 0 plus the interstitial and banner ids passed to
            // setData.
            Intent intent = new Intent(getActivity(), OSETNewsWebViewActivity.class);
            intent.putExtra("url", item.url);
            intent.putExtra("html_data", item.htmlData);
            intent.putExtra("maxTime", 0);
            intent.putExtra("insertId", insertId);
            intent.putExtra("bannerId", bannerId);
            getActivity().startActivity(intent);
        }

        @Override
        public void onStopScroll() {
        }
    };
    /**
     * Posted 3000 ms after the latest scroll movement; it tells timeListener that scrolling has
     * stopped.
     */
    public final Runnable stopScroll = new Runnable() {
        @Override
        public void run() {
            timeListener.onStopScroll();
        }
    };

    public YdNewsFragment setData(String userId, ArrayList<String> titleArray, String insertId, String bannerId, List<YDNewsData> items) {
        this.userId = userId;
        this.titleArray = titleArray;
        this.insertId = insertId;
        this.bannerId = bannerId;
        // Rows are appended, so calling setData twice keeps the first call's rows as well.
        this.items.addAll(items);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.oset_fragment_yd_news;
    }

    @Override
    public void initView(View view) {
        typeView = view.findViewById(R.id.rv);
        listView = view.findViewById(R.id.lv);
        typeAdapter = new InformationTypeAdapter(getContext(), titleArray, new RecycleItemListener() {
            @Override
            public void onItemClick(int position) {
                // The tab selection is updated before the request, so the list keeps showing the
                // previous channel's rows until the new feed arrives.
                typeAdapter.selectedIndex = position;
                typeAdapter.handler.sendEmptyMessage(1);
                load(titleArray.get(position));
            }
        });
        typeView.setAdapter(typeAdapter);
        typeView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        adapter = new YdNewsAdapter(getContext(), items, new RecycleItemListener() {
            @Override
            public void onItemClick(int position) {
                // Only the url is filled in, so htmlData stays at its default when the details
                // page opens.
                NewsItem item = new NewsItem();
                item.url = items.get(position).getUrl();
                timeListener.startActivityDetails(item);
                // The details page opens first, then the timer starts. In fragment mode start()
                // does nothing.
                timeListener.start();
            }
        }, new OSETYDAdClick() {
            @Override
            public void onAdClick(int position) {
                Intent intent = new Intent(getActivity(), OSETWebViewActivity.class);
                intent.putExtra("url", items.get(position).getUrl());
                getActivity().startActivity(intent);
            }

            @Override
            public void onDownClick(int position) {
                String pn = items.get(position).getPn();
                // An installed package is launched. Otherwise the row's url is opened with
                // ACTION_VIEW. If the package is installed but has no launch intent, the tap does
                // nothing.
                Intent intent = AdTrackUtils.isPackageInstalled(getContext(), pn)
                        ? getContext().getPackageManager().getLaunchIntentForPackage(pn)
                        : new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getUrl()));
                if (intent != null) {
                    getActivity().startActivity(intent);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Reading time runs while the list moves and stops 3 s after it last moved.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each non-idle state change pushes the stop back. For example, dragging at 0 s
                // and settling at 0.4 s fires stopScroll at 3.4 s. A change to idle neither starts
                // nor reschedules anything.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    timeListener.start();
                    handler.removeCallbacks(stopScroll);
                    handler.postDelayed(stopScroll, 3000);
                }
            }
        });
    }

    /**
     * Replaces the list with the feed of channel; a failure is toasted.
     */
    public final void load(String channel) {
        YdNewsLoader.request(getContext(), userId, channel, new YdNewsLoader.FeedCallback() {
            @Override
            public void onFeed(final ArrayList<YDNewsData> feed, String code, final String message) {
                // The result is moved to the main thread before it touches the list or shows a
                // toast.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null feed means failure: the message is toasted and the current rows
                        // stay.
                        if (feed == null) {
                            AdTrackUtils.showToast(getContext(), message);
                            return;
                        }
                        // The old rows are cleared and the new feed added, then one full refresh
                        // redraws the list.
                        items.clear();
                        items.addAll(feed);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending stopScroll and any feed result that was posted but has not run yet.
        handler.removeCallbacksAndMessages(null);
    }
}
