/*
 * Shows one news category as a pull-to-refresh list. loadData posts the category, batch, app key
 * and module id; dataHandler takes the response onto the main thread, appends the page to items
 * and notifies NewsAdapter. Each page then triggers showHandler, which asks OSETInformation for
 * ads sized to the page, and dataHandler's message 1 appends one video item through showVideo when
 * a video id is set. The loading flag lets only one request run at a time: loadData sets it, and
 * only errorHandler or message 2 clears it.
 */
package com.kc.openset.news;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kc.openset.OSETInformation;
import com.kc.openset.OSETVideoContent;
import com.kc.openset.OSETVideoContentListener;
import com.kc.openset.R;
import com.kc.openset.listener.OSETNewsClickListener;
import com.od.contentpage.AdConstants;
import com.od.log.Logger;
import com.od.model.NewsItem;
import com.od.model.NewsResponse;
import com.od.news.NewsAdapter;
import com.od.news.NewsLoadListener;
import com.od.crypto.AdTrackUtils;

import f.i.a.a.a.i_2;
import f.i.a.a.g.b;
import f.i.a.a.g.d_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

public class NewsTypeFragment extends BaseFragment{

    /**
     * Per-page bookkeeping: beginIndex and dataSize describe the latest appended page, pageSize is
     * the divisor for the ad count, and showCount is reset to 0 before each ad request.
     */
    public int dataSize,beginIndex,pageSize,showCount;

    public RecyclerView recyclerView;

    public OSETInformation information;
    public NewsAdapter adapter;
    public List<NewsItem> items = new ArrayList<>();
    public String category,moduleId,videoPosId; //category：分类   moduleId：模块id   videoPosId：视频id
    /**
     * Sent with every request and replaced by the response's code after each successful page; a
     * refresh does not reset it.
     */
    public int batch = 0;
    public i_2 refreshLayout;
    public List<View> views = new ArrayList<>();
    public boolean loading = false;
    /**
     * Replaced on each restart, because a cancelled Timer cannot schedule new tasks.
     */
    public Timer timer = new Timer();
    public StartTimeListener timeListener;
    public OSETNewsClickListener clickListener;


    /**
     * Handler() binds to the looper of the thread that creates the fragment, so these handlers
     * deliver network results on that thread.
     */
    public Handler errorHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the error text carried in obj, then clears loading and calls the same
            // refreshLayout pair as message 2, so a failed page does not block later loads.
            Toast.makeText(NewsTypeFragment.this.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            loading = false;
            refreshLayout.c();
            refreshLayout.a();

        }
    };

    public Handler showHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Integer division sets the ad count: 8 items with pageSize 5 give 1 ad and isVideo
            // false, while 3 items give 0, which is raised to 1 with isVideo true.
            int adCount = dataSize/pageSize;
            boolean isVideo = true;
            if(adCount == 0){
                adCount = 1;
            }else{
                isVideo = false;
            }

            showCount = 0;
            if(information == null){
                information = OSETInformation.getInstance();
            }
            // Ads are requested at the list's current width with height 0 and the module id, and
            // NewsLoadListener receives the fragment and the isVideo flag.
            information.show(getActivity(), recyclerView.getWidth(), 0, moduleId, adCount, new NewsLoadListener(NewsTypeFragment.this ,isVideo));
        }
    };

    // 1: 加载视频内容  2: 结束刷新和加载  3: 刷新全部  5: 刷新新增的数据
    public Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // An empty video id skips the video step and ends loading at once.
                    if(videoPosId.equals("")){
                        dataHandler.sendEmptyMessage(2);
                    }else{
                        showVideo();
                    }
                    break;
                case 2:
                    loading = false;
                    refreshLayout.c();
                    refreshLayout.a();
                    break;
                case 3:
                    // Used after a refresh clears items, so that the removed rows are dropped from
                    // the view.
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    // arg2 rows were inserted at arg1: a new page, an ad or the video item.
                    Log.e("aaaaa","beginIndex, "+msg.arg1+"---inserted "+msg.arg2);
                    adapter.notifyItemRangeInserted(msg.arg1, msg.arg2);
                    break;
            }
        }
    };


    public NewsTypeFragment setClickListener(OSETNewsClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.oset_fragment_item_information_type;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.lv);
        refreshLayout = (i_2) view.findViewById(R.id.srl);
        // Pulling down calls loadData(true), which replaces the list; the listener given to d
        // calls loadData(false) to append a page.
        refreshLayout.e(new d_2() {
            @Override
            public void onRefresh(@NonNull i_2 refreshLayout) {
                loadData(true);
            }
        });
        refreshLayout.d(new b() {
            @Override
            public void onLoadMore(@NonNull i_2 refreshLayout) {
                loadData(false);
            }
        });


        adapter = new NewsAdapter(getContext(), items, new RecycleItemListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the details page through timeListener, then reports the tap with false,
                // which separates article taps from video-page taps.
                timeListener.startActivityDetails(items.get(position));
                timeListener.start();
                if (clickListener != null) {
                    clickListener.onItemClick(false);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each drag or fling start notifies timeListener and restarts the 3000 ms
                // countdown, so onStopScroll fires only 3 seconds after the last scroll began.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    timeListener.start();
                    startAutoScroll();
                }
            }

        });

        loadData(true);

    }

    /**
     * Only stores values, and nothing loads until initView runs. NewsFragment passes its clamped
     * interval of 5 to 10 as pageSize, which must not be 0 because showHandler divides by it.
     */
    public NewsTypeFragment setData(String category, String moduleId, int pageSize, String videoPosId, StartTimeListener timeListener) {
        this.moduleId = moduleId;
        this.category = category;
        this.pageSize = pageSize;
        this.videoPosId = videoPosId;
        this.timeListener = timeListener;
        return this;
    }

    public final void showVideo() {
        OSETVideoContent.getInstance().showVideoContentForView(getActivity(), videoPosId, new OSETVideoContentListener(){
            @Override
            public void loadSuccess(View view) {
                super.loadSuccess(view);
                NewsItem item = new NewsItem(view);
                items.add(item);
                // Reports the new row before the refresh and load indicators stop.
                dataHandler.obtainMessage(5, items.size() - 1, 1).sendToTarget();
                dataHandler.sendEmptyMessage(2);
            }

            @Override
            public void onError(String code, String message) {
                Logger.error("showVideoContentError","code:"+ code +"---message:"+ message);
                // Message 2 is sent even on failure, so loading clears and the indicators stop.
                dataHandler.sendEmptyMessage(2);
            }

            @Override
            public void toVideoPage() {
                super.toVideoPage();
                if (clickListener != null) {
                    clickListener.onItemClick(true);
                }
            }
        });

    }

    public final void loadData(boolean refresh) {
        // A second call while a page is pending returns at once, so a pull-to-refresh and a
        // load-more cannot overlap.
        if (loading) return;
        if (refresh){
            // A refresh first destroys the current ad content, because the list it belongs to is
            // about to be cleared.
            if (information != null){
                information.destroy();
                System.gc();
            }
        }
        loading = true;

        Map<String,Object> map = new HashMap<>();
        map.put("category",this.category);
        map.put("batch",batch);
        map.put("appKey", AdConstants.appKey);
        map.put("ModuleId",this.moduleId);
        AdTrackUtils.postSignedJson(context, "https://content-api.adplatform.example/content/toutiao", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.obj = "网络请求失败";
                errorHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the HTTP client's background thread; the body is read once into a string
                // before the response is closed.
                String res = response.body().string();
                response.close();
                Log.e("res",res);
                NewsResponse data;
                try {
                    data = AdTrackUtils.parseNewsResponse(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.obj = "解析数据失败";
                    errorHandler.sendMessage(message);
                    return;
                }
                if (data.items != null) {
                    // The adapter reads items on the main thread, so the page is put in there.
                    dataHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh){
                                items.clear();
                                // Message 3 has the adapter take the whole list anew.
                                dataHandler.sendEmptyMessage(3);
                            }
                            // With 10 items present and 8 arriving, beginIndex is 10, dataSize is 8 and
                            // rows 10..17 are reported inserted.
                            beginIndex = items.size();
                            dataSize = data.items.size();
                            items.addAll(data.items);
                            dataHandler.obtainMessage(5, beginIndex, dataSize).sendToTarget();
                            showHandler.sendEmptyMessage(1);
                            // Stored only after a page succeeds, so a failed request retries the
                            // same batch.
                            batch = data.code;
                        }
                    });
                } else  {
                    Message message = new Message();
                    message.obj = data.message;
                    errorHandler.sendMessage(message);
                }
            }
        });
    }

    public final void startAutoScroll() {
        try {
            timer.cancel();
        } catch (Exception e) {
        }
        // A fresh Timer runs its task on its own thread, so onStopScroll is called off the main
        // thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeListener.onStopScroll();
            }
        }, 3000);
    }

    public void releaseInformation() {
        if (information != null) {
            information.destroy();
            System.gc();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the ads and cancels the timer, so no onStopScroll arrives after the view is
        // gone.
        if(information != null){
            information.destroy();
        }
        timer.cancel();
    }
}
