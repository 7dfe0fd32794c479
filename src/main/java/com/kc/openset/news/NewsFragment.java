/*
 * Hosts a tabbed news screen: a horizontal tab strip built from titles, and a frame in which
 * showTab swaps ten category fragments one at a time. setData and setClickListener must run before
 * the view is created, because initView copies posId, adInterval, videoPosId and the click
 * listener into each child as it builds it. Children report item taps through timeListener, which
 * opens the detail page from the activity given to setData. Destroying the view also tears down
 * the OSETVideoContent instance that the children use for video items.
 */
package com.kc.openset.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kc.openset.OSETVideoContent;
import com.kc.openset.R;
import com.kc.openset.listener.OSETNewsClickListener;
import com.od.log.Logger;
import com.od.model.NewsItem;
import com.od.news.TypeAdapter;
import com.od.crypto.AdTrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends BaseFragment {

    public RecyclerView recyclerView;

    public TypeAdapter adapter;

    /**
     * titles, types and fragments are filled in step, so one index gives the tab position, its
     * category key and its fragment.
     */
    public List<String> titles;
    public List<String> types;

    public String posId;
    /**
     * Shared by every child; only startActivityDetails acts, while start and onStopScroll do
     * nothing at this level.
     */
    public StartTimeListener timeListener = new StartTimeListener() {
        @Override
        public void start() {

        }

        @Override
        public void startActivityDetails(NewsItem item) {
            // Uses the activity from setData rather than the fragment's own context, and forwards
            // the insertId and bannerId given there with a maxTime of 0.
            Intent intent = new Intent(activity, OSETNewsWebViewActivity.class);
            intent.putExtra("url", item.url);
            intent.putExtra("html_data", item.htmlData);
            intent.putExtra("maxTime", 0);
            intent.putExtra("insertId", insertId);
            intent.putExtra("bannerId", bannerId);
            activity.startActivity(intent);
        }

        @Override
        public void onStopScroll() {

        }
    };
    public RelativeLayout titleLayout;
    public String insertId, videoPosId, bannerId;
    public Activity activity;
    public int adInterval;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public OSETNewsClickListener clickListener;

    public NewsFragment setData(Activity activity, String posId, int adInterval, String videoPosId, String insertId, String bannerId) {
        // Clamps the interval to 5..10, so 12 becomes 10, 3 becomes 5 and 7 stays 7; children
        // receive the clamped value as the pageSize argument of their setData.
        if (adInterval > 10) {
            this.adInterval = 10;
        } else if (adInterval < 5) {
            this.adInterval = 5;
        } else {
            this.adInterval = adInterval;
        }
        this.posId = posId;
        this.videoPosId = videoPosId;
        this.insertId = insertId;
        this.bannerId = bannerId;
        this.activity = activity;
        Logger.info("NewsFragment","setData 咨询页绑定数据 posId="+posId+" "+"bannerId="+bannerId+" insertId="+insertId+" "+"videoPosId="+videoPosId+" "+"adInterval="+adInterval);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.oset_activity_news;
    }

    @Override
    public void initView(View view) {
        Logger.info("NewsFragment","initView 资讯页绑定数据");
        titleLayout = view.findViewById(R.id.rl_title);
        titleLayout.setVisibility(View.GONE);

        // Reports the page open with the ad spot id and the device id before the tabs are built.
        Map<String, String> map = new HashMap<>();
        map.put("adSpotId", posId);
        map.put("deviceId", AdTrackUtils.getDeviceId(getContext()));
        AdTrackUtils.reportFromParams(getContext(), "https://track.adplatform.example/track/content/tt/open", map);
        recyclerView = view.findViewById(R.id.rv);
        titles = new ArrayList<>();
        types = new ArrayList<>();
        titles.add("推荐");
        types.add("top");
        // Each child gets its category key plus the ids and listeners stored earlier; a null
        // clickListener is passed on, and the child checks for null before using it.
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("top", posId, adInterval, videoPosId, timeListener));
        titles.add("社会");
        types.add("shehui");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("shehui", posId, adInterval, videoPosId, timeListener));
        titles.add("国内");
        types.add("guonei");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("guonei", posId, adInterval, videoPosId, timeListener));
        titles.add("国际");
        types.add("guoji");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("guoji", posId, adInterval, videoPosId, timeListener));
        titles.add("娱乐");
        types.add("yule");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("yule", posId, adInterval, videoPosId, timeListener));
        titles.add("体育");
        types.add("tiyu");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("tiyu", posId, adInterval, videoPosId, timeListener));
        titles.add("军事");
        types.add("junshi");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("junshi", posId, adInterval, videoPosId, timeListener));
        titles.add("科技");
        types.add("keji");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("keji", posId, adInterval, videoPosId, timeListener));
        titles.add("财经");
        types.add("caijing");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("caijing", posId, adInterval, videoPosId, timeListener));
        titles.add("时尚");
        types.add("shishang");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("shishang", posId, adInterval, videoPosId, timeListener));

        adapter = new TypeAdapter(getContext(), titles, new RecycleItemListener() {
            @Override
            public void onItemClick(int position) {
                // Marks the tapped tab as selected and messages the adapter's handler before
                // swapping the content fragment.
                adapter.selectedIndex = position;
                adapter.handler.sendEmptyMessage(1);
                showTab(position);

            }
        });

        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);

        // Opens the first tab, the top category, once the strip is ready.
        showTab(0);
    }

    public void showTab(int position) {
        // The hide transaction is committed first, and commits run in order, so every child is
        // hidden before the chosen one is added or shown.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        for (Fragment f : childFragments) {
            if (f != null) {
                ft.hide(f);
            }
        }
        ft.commit();
        // A fragment not yet added goes in with its position as its tag, so position 3 gets tag
        // "3"; after that it is found again by that tag and only shown, which keeps its loaded
        // list.
        if (!fragments.get(position).isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_news, fragments.get(position), position + "").commit();
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(position + "");
            FragmentTransaction fta = getChildFragmentManager().beginTransaction();
            fta.show(fragment);
            fta.commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared video content that children load through getInstance, so it is torn
        // down along with this screen's view.
        OSETVideoContent.getInstance().destroy();
    }

    public NewsFragment setClickListener(OSETNewsClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
