/*
 * Renders a mixed feed of YDNewsData items in a RecyclerView, picking one of eleven layouts per
 * row. getItemViewType reads each item's ctype, then its dtype for news and galleries or its
 * template for advertisements, and returns a code from 0 to 10. onCreateViewHolder turns that code
 * into a layout and the matching holder class, and onBindViewHolder recognises the holder by its
 * class and fills it from the item at that position. Rows get click listeners built from this
 * adapter and the position, and the three download ad rows add a second listener on their down
 * view. The list, context and both listeners are public fields, reachable by those listener
 * objects through the adapter reference they receive.
 */
package com.od.z;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kc.openset.R;
import com.kc.openset.news.RecycleItemListener;
import com.kc.openset.ydnews.OSETYDAdClick;
import com.kc.openset.ydnews.YDNewsData;
import com.od.crypto.AdTrackUtils;

import java.util.List;

/**
 * 信息流数据适配器
 */
public class YdNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for Glide loads and for the installed-package check; item views themselves are inflated
     * from the parent's context instead.
     */
    public Context context;
    /**
     * Backing list; positions index straight into it, so it must be non-null and must not change
     * without a matching notify call to the adapter.
     */
    public List<YDNewsData> items;
    /**
     * Neither listener is called by the code in this class; the click listener objects receive
     * this adapter and can reach both through these fields.
     */
    public RecycleItemListener itemListener;
    public OSETYDAdClick adClickListener;

    public YdNewsAdapter(Context context,
                         List<YDNewsData> items, RecycleItemListener itemListener,OSETYDAdClick adClickListener) {
        this.context = context;
        this.items = items;
        this.itemListener = itemListener;
        this.adClickListener = adClickListener;
    }

    @Override
    public int getItemCount() {
        // Throws if items is null, so the list must be set before the RecyclerView first asks for
        // a count.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id belongs to the slot and not to the item when items are
        // inserted or moved.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // News and picture_gallery share codes 0 to 3 chosen by dtype, video is 4 whatever its
        // dtype, and advertisements map template to 5 to 10. Example: ctype "advertisement" with
        // template "25" returns 9, which onCreateViewHolder turns into AdSmallDownHolder; template
        // "99" reaches the else and returns 5. ctype, the dtype of news and gallery items, and the
        // template of ads must be non-null, since equals is called on them.
        if (items.get(position).getCtype().equals("news")) {
            //文章
            if (items.get(position).getDtype().equals("bigpic")) {
                //大图
                return 0;
            } else if (items.get(position).getDtype().equals("singlepic")) {
                //单图
                return 1;
            } else if (items.get(position).getDtype().equals("threepic")) {
                //三图
                return 2;
            } else if (items.get(position).getDtype().equals("nopic")) {
                //无图
                return 3;
            }
        } else if (items.get(position).getCtype().equals("picture_gallery")) {
            //图集
            if (items.get(position).getDtype().equals("bigpic")) {
                //大图
                return 0;
            } else if (items.get(position).getDtype().equals("singlepic")) {
                //单图
                return 1;
            } else if (items.get(position).getDtype().equals("threepic")) {
                //三图
                return 2;
            } else if (items.get(position).getDtype().equals("nopic")) {
                //无图
                return 3;
            }
        } else if (items.get(position).getCtype().equals("video")) {
            //视频
            return 4;
        } else if (items.get(position).getCtype().equals("advertisement")) {
            //广告 常规广告
            if (items.get(position).getTemplate().equals("3")) {
                //大图展示
                return 5;
            } else if (items.get(position).getTemplate().equals("4")) {
                //小图展示
                return 6;
            } else if (items.get(position).getTemplate().equals("40")) {
                //三图展示
                return 7;
            } else if (items.get(position).getTemplate().equals("21")) {
                //大图下载
                return 8;
            } else if (items.get(position).getTemplate().equals("25")) {
                //小图下载
                return 9;
            } else if (items.get(position).getTemplate().equals("31")) {
                //三图下载
                return 10;
            } else {
                //大图展示
                return 5;
            }
        }

        // Reached when ctype matches none of the four values, or when a news or gallery dtype
        // matches none of its four; such rows use the big picture layout. Example: ctype "news"
        // with dtype "gif" returns 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by viewType, so each branch must stay in step with the
        // class onCreateViewHolder creates for that code.
        if (holder instanceof BigPicHolder) {
            BigPicHolder bigPicHolder = (BigPicHolder) holder;
            // Content is set visible on bind, as in every branch, whatever state the recycled view
            // was left in.
            bigPicHolder.content.setVisibility(View.VISIBLE);
            bigPicHolder.source.setText(items.get(position).getSource());
            // The item's date goes through AdTrackUtils.formatTimeAgo before display; the ad
            // holders further down have no date view.
            bigPicHolder.date.setText(AdTrackUtils.formatTimeAgo(items.get(position).getDate()));
            bigPicHolder.title.setText(items.get(position).getTitle());
            // Glide ties the load to the context and replaces any request still pending on this
            // recycled ImageView, so an old picture does not land in the new row.
            Glide.with(context).load(items.get(position).getImage()).into(bigPicHolder.image);
            // The listener receives this adapter and the position captured at bind time, not a
            // live position.
            bigPicHolder.itemView.setOnClickListener(new BigPicClickListener(this,position));
        } else if (holder instanceof SmallPicHolder) {
            SmallPicHolder smallPicHolder = (SmallPicHolder) holder;
            smallPicHolder.content.setVisibility(View.VISIBLE);
            smallPicHolder.source.setText(items.get(position).getSource());
            smallPicHolder.date.setText(AdTrackUtils.formatTimeAgo(items.get(position).getDate()));
            smallPicHolder.title.setText(items.get(position).getTitle());
            Glide.with(context).load(items.get(position).getImage()).into(smallPicHolder.image);
            smallPicHolder.itemView.setOnClickListener(new SmallPicClickListener(this,position));
        } else if (holder instanceof MorePicHolder) {
            MorePicHolder morePicHolder = (MorePicHolder) holder;
            morePicHolder.content.setVisibility(View.VISIBLE);
            morePicHolder.source.setText(items.get(position).getSource());
            morePicHolder.date.setText(AdTrackUtils.formatTimeAgo(items.get(position).getDate()));
            morePicHolder.title.setText(items.get(position).getTitle());

            // All three images are hidden first so a recycled holder does not keep pictures from
            // an earlier row, and each is shown only when the list has that many URLs. Example:
            // two URLs show imageOne and imageTwo and leave imageThree gone; a null or empty list
            // leaves all three gone.
            morePicHolder.imageOne.setVisibility(View.GONE);
            morePicHolder.imageTwo.setVisibility(View.GONE);
            morePicHolder.imageThree.setVisibility(View.GONE);
            if (items.get(position).getImage_urls() != null && items.get(position).getImage_urls().size() > 0) {
                morePicHolder.imageOne.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).getImage_urls().get(0)).into(morePicHolder.imageOne);
            }
            if (items.get(position).getImage_urls() != null && items.get(position).getImage_urls().size() > 1) {
                morePicHolder.imageTwo.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).getImage_urls().get(1)).into(morePicHolder.imageTwo);
            }
            if (items.get(position).getImage_urls() != null && items.get(position).getImage_urls().size() > 2) {
                morePicHolder.imageThree.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).getImage_urls().get(2)).into(morePicHolder.imageThree);
            }
            morePicHolder.itemView.setOnClickListener(new MorePicClickListener(this,position));
        } else if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;
            videoHolder.content.setVisibility(View.VISIBLE);
            videoHolder.source.setText(items.get(position).getSource());
            videoHolder.date.setText(AdTrackUtils.formatTimeAgo(items.get(position).getDate()));
            videoHolder.title.setText(items.get(position).getTitle());
            // The video row shows the item's single image URL in its image view.
            Glide.with(context).load(items.get(position).getImage()).into(videoHolder.image);
            videoHolder.itemView.setOnClickListener(new VideoClickListener(this,position));
        } else if (holder instanceof NoImageHolder) {
            NoImageHolder noImageHolder = (NoImageHolder) holder;
            noImageHolder.content.setVisibility(View.VISIBLE);
            noImageHolder.source.setText(items.get(position).getSource());
            noImageHolder.date.setText(AdTrackUtils.formatTimeAgo(items.get(position).getDate()));
            noImageHolder.title.setText(items.get(position).getTitle());
            // No image is loaded in this layout, so it needs no reset of an image view.
            noImageHolder.itemView.setOnClickListener(new NoImageClickListener(this,position));
        } else if (holder instanceof AdBigShowHolder) {
            //常规大图展示广告
            AdBigShowHolder adHolder = (AdBigShowHolder) holder;
            // Ad rows bind source and title but no date.
            adHolder.content.setVisibility(View.VISIBLE);
            adHolder.source.setText(items.get(position).getSource());
            adHolder.title.setText(items.get(position).getTitle());
            Glide.with(context).load(items.get(position).getImage()).into(adHolder.image);
            adHolder.itemView.setOnClickListener(new AdBigShowClickListener(this,position));
        } else if (holder instanceof AdBigDownHolder) {
            //常规大图下载广告
            AdBigDownHolder adHolder = (AdBigDownHolder) holder;
            adHolder.content.setVisibility(View.VISIBLE);
            adHolder.source.setText(items.get(position).getSource());
            adHolder.title.setText(items.get(position).getTitle());
            Glide.with(context).load(items.get(position).getImage()).into(adHolder.image);
            // Re-enabled first because a holder reused from a row showing download progress would
            // otherwise stay disabled.
            adHolder.down.setEnabled(true);
            // An installed package named by pn takes priority over downType and shows the open
            // label. Otherwise downType 0 shows the download label, 1 shows progress and disables
            // the view, and 2 shows the open label; any other value leaves the text as it was.
            if (AdTrackUtils.isPackageInstalled(context,items.get(position).getPn())){
                adHolder.down.setText("打开");
            }else {
                if (items.get(position).getDownType()==0){
                    adHolder.down.setText("下载");
                }else if (items.get(position).getDownType()==1){
                    // Example: downPro 45 gives the label "45%".
                    adHolder.down.setText(items.get(position).getDownPro()+"%");
                    adHolder.down.setEnabled(false);
                }else if (items.get(position).getDownType()==2){
                    adHolder.down.setText("打开");
                }
            }
            // The down view and the whole row get separate listeners; a tap on the down view is
            // handled by its own listener, not by the row's.
            adHolder.down.setOnClickListener(new AdBigDownClickListener(this,position));
            adHolder.itemView.setOnClickListener(new AdBigDownItemClickListener(this,position));
        } else if (holder instanceof AdSmallShowHolder) {
            //常规小图展示
            AdSmallShowHolder adHolder = (AdSmallShowHolder) holder;
            adHolder.content.setVisibility(View.VISIBLE);
            adHolder.source.setText(items.get(position).getSource());
            adHolder.title.setText(items.get(position).getTitle());
            Glide.with(context).load(items.get(position).getImage()).into(adHolder.image);
            adHolder.itemView.setOnClickListener(new AdSmallShowClickListener(this,position));
        } else if (holder instanceof AdSmallDownHolder) {
            //常规小图下载广告
            AdSmallDownHolder adHolder = (AdSmallDownHolder) holder;
            adHolder.content.setVisibility(View.VISIBLE);
            adHolder.source.setText(items.get(position).getSource());
            adHolder.title.setText(items.get(position).getTitle());
            Glide.with(context).load(items.get(position).getImage()).into(adHolder.image);
            // As in the big download row, the down view and the row each get their own listener
            // built from this adapter and the position.
            adHolder.down.setOnClickListener(new AdSmallDownClickListener(this,position));
            adHolder.itemView.setOnClickListener(new AdSmallDownItemClickListener(this,position));
        } else if (holder instanceof AdMoreShowHolder) {
            //常规三图展示广告
            AdMoreShowHolder adHolder = (AdMoreShowHolder) holder;
            adHolder.content.setVisibility(View.VISIBLE);
            adHolder.source.setText(items.get(position).getSource());
            adHolder.title.setText(items.get(position).getTitle());

            // Same hide-then-show rule as the three-picture news row: up to three URLs, one per
            // image view, missing ones stay gone.
            adHolder.imageOne.setVisibility(View.GONE);
            adHolder.imageTwo.setVisibility(View.GONE);
            adHolder.imageThree.setVisibility(View.GONE);
            if (items.get(position).getImage_urls() != null && items.get(position).getImage_urls().size() > 0) {
                adHolder.imageOne.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).getImage_urls().get(0)).into(adHolder.imageOne);
            }
            if (items.get(position).getImage_urls() != null && items.get(position).getImage_urls().size() > 1) {
                adHolder.imageTwo.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).getImage_urls().get(1)).into(adHolder.imageTwo);
            }
            if (items.get(position).getImage_urls() != null && items.get(position).getImage_urls().size() > 2) {
                adHolder.imageThree.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).getImage_urls().get(2)).into(adHolder.imageThree);
            }
            // Display ads of this kind get a single row listener and have no down view.
            adHolder.itemView.setOnClickListener(new AdMoreShowClickListener(this,position));
        } else if (holder instanceof AdMoreDownHolder) {
            //常规三图下载广告
            AdMoreDownHolder adHolder = (AdMoreDownHolder) holder;
            adHolder.content.setVisibility(View.VISIBLE);
            adHolder.source.setText(items.get(position).getSource());
            adHolder.title.setText(items.get(position).getTitle());

            // Same hide-then-show rule as the other three-picture rows.
            adHolder.imageOne.setVisibility(View.GONE);
            adHolder.imageTwo.setVisibility(View.GONE);
            adHolder.imageThree.setVisibility(View.GONE);
            if (items.get(position).getImage_urls() != null && items.get(position).getImage_urls().size() > 0) {
                adHolder.imageOne.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).getImage_urls().get(0)).into(adHolder.imageOne);
            }
            if (items.get(position).getImage_urls() != null && items.get(position).getImage_urls().size() > 1) {
                adHolder.imageTwo.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).getImage_urls().get(1)).into(adHolder.imageTwo);
            }
            if (items.get(position).getImage_urls() != null && items.get(position).getImage_urls().size() > 2) {
                adHolder.imageThree.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).getImage_urls().get(2)).into(adHolder.imageThree);
            }
            // Separate listeners for the down view and the row, as in the other download rows.
            adHolder.down.setOnClickListener(new AdMoreDownClickListener(this,position));
            adHolder.itemView.setOnClickListener(new AdMoreDownItemClickListener(this,position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes are tested out of numeric order (8 before 6, 9 before 7); this has no effect,
        // since each code has one branch. Example: 8 inflates the big download layout and returns
        // AdBigDownHolder.
        if (viewType == 0) {
            //大图
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_news_big, parent, false);
            return new BigPicHolder(view);
        } else if (viewType == 1) {
            //小图
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_news_small, parent, false);
            return new SmallPicHolder(view);
        } else if (viewType == 2) {
            //三图
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_news_more, parent, false);
            return new MorePicHolder(view);
        } else if (viewType == 3) {
            //无图
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_noiv, parent, false);
            return new NoImageHolder(view);
        } else if (viewType == 4) {
            //视频
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_video, parent, false);
            return new VideoHolder(view);
        } else if (viewType == 5) {
            //常规大图展示广告
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_ad_big_show, parent, false);
            return new AdBigShowHolder(view);
        } else if (viewType == 8) {
            //常规大图下载广告
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_ad_big_down, parent, false);
            return new AdBigDownHolder(view);
        } else if (viewType == 6) {
            //常规小图展示
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_ad_small_show, parent, false);
            return new AdSmallShowHolder(view);
        } else if (viewType == 9) {
            //常规小图下载广告
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_ad_small_down, parent, false);
            return new AdSmallDownHolder(view);
        } else if (viewType == 7) {
            //常规三图展示广告
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_ad_more_show, parent, false);
            return new AdMoreShowHolder(view);
        } else if (viewType == 10) {
            //常规三图下载广告
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_ad_more_down, parent, false);
            return new AdMoreDownHolder(view);
        } else {
            // Any other code gets the big picture layout, the same one code 0 uses.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_yd_news_big, parent, false);
            return new BigPicHolder(view);
        }
    }

    //大图
    public class BigPicHolder extends RecyclerView.ViewHolder {
        public LinearLayout content;
        public ImageView image;
        public TextView title;
        public TextView source, date;

        public BigPicHolder(@NonNull View itemView) {
            super(itemView);
            // ll_content, tv_content and tv_auther are looked up by every holder class here, so
            // every item layout must contain them or the bind that touches the missing view
            // throws.
            content = itemView.findViewById(R.id.ll_content);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.tv_content);
            // source is read from tv_auther and title from tv_content, in this and every other
            // holder.
            source = itemView.findViewById(R.id.tv_auther);
            date = itemView.findViewById(R.id.tv_date);
        }
    }

    //小图
    public class SmallPicHolder extends RecyclerView.ViewHolder {
        public LinearLayout content;
        public ImageView image;
        public TextView title;
        public TextView source, date;

        public SmallPicHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_content);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.tv_content);
            source = itemView.findViewById(R.id.tv_auther);
            date = itemView.findViewById(R.id.tv_date);
        }
    }

    //三图
    public class MorePicHolder extends RecyclerView.ViewHolder {
        public LinearLayout content;
        public ImageView imageOne, imageTwo, imageThree;
        public TextView title;
        public TextView source, date;

        public MorePicHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_content);
            // The three-picture layouts must define iv_one, iv_two and iv_three.
            imageOne = itemView.findViewById(R.id.iv_one);
            imageTwo = itemView.findViewById(R.id.iv_two);
            imageThree = itemView.findViewById(R.id.iv_three);
            title = itemView.findViewById(R.id.tv_content);
            source = itemView.findViewById(R.id.tv_auther);
            date = itemView.findViewById(R.id.tv_date);
        }
    }

    //无图
    public class NoImageHolder extends RecyclerView.ViewHolder {
        public LinearLayout content;
        public TextView title;
        public TextView source, date;

        public NoImageHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_content);
            // No image view is looked up, matching the bind branch that loads none.
            title = itemView.findViewById(R.id.tv_content);
            source = itemView.findViewById(R.id.tv_auther);
            date = itemView.findViewById(R.id.tv_date);
        }
    }

    //视频
    public class VideoHolder extends RecyclerView.ViewHolder {
        public LinearLayout content;
        public ImageView image;
        public TextView title;
        public TextView source, date;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_content);
            // Same fields as BigPicHolder; the image is filled from the item's single image URL.
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.tv_content);
            source = itemView.findViewById(R.id.tv_auther);
            date = itemView.findViewById(R.id.tv_date);
        }
    }

    //常规大图展示广告
    public class AdBigShowHolder extends RecyclerView.ViewHolder {
        public LinearLayout content;
        public ImageView image;
        public TextView title;
        public TextView source;

        public AdBigShowHolder(@NonNull View itemView) {
            super(itemView);
            // Ad holders look up no date view, so their layouts need no tv_date.
            content = itemView.findViewById(R.id.ll_content);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.tv_content);
            source = itemView.findViewById(R.id.tv_auther);
        }
    }

    //常规大图下载广告
    public class AdBigDownHolder extends RecyclerView.ViewHolder {
        public LinearLayout content;
        public ImageView image;
        public TextView title;
        public TextView source, down;

        public AdBigDownHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_content);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.tv_content);
            source = itemView.findViewById(R.id.tv_auther);
            // down is the TextView whose label and enabled state onBindViewHolder sets from the
            // install check and downType.
            down = itemView.findViewById(R.id.tv_down);
        }
    }

    //常规小图展示
    public class AdSmallShowHolder extends RecyclerView.ViewHolder {
        public LinearLayout content;
        public ImageView image;
        public TextView title;
        public TextView source;

        public AdSmallShowHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_content);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.tv_content);
            source = itemView.findViewById(R.id.tv_auther);
        }
    }

    //常规小图下载广告
    public class AdSmallDownHolder extends RecyclerView.ViewHolder {
        public LinearLayout content;
        public ImageView image;
        public TextView title;
        public TextView source, down;

        public AdSmallDownHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_content);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.tv_content);
            source = itemView.findViewById(R.id.tv_auther);
            // down gets its own click listener in onBindViewHolder, separate from the row's.
            down = itemView.findViewById(R.id.tv_down);
        }
    }

    //常规三图展示广告
    public class AdMoreShowHolder extends RecyclerView.ViewHolder {
        public LinearLayout content;
        public ImageView imageOne, imageTwo, imageThree;
        public TextView title;
        public TextView source;

        public AdMoreShowHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_content);
            imageOne = itemView.findViewById(R.id.iv_one);
            imageTwo = itemView.findViewById(R.id.iv_two);
            imageThree = itemView.findViewById(R.id.iv_three);
            title = itemView.findViewById(R.id.tv_content);
            source = itemView.findViewById(R.id.tv_auther);
        }
    }

    //常规三图下载广告
    public class AdMoreDownHolder extends RecyclerView.ViewHolder {
        public LinearLayout content;
        public ImageView imageOne, imageTwo, imageThree;
        public TextView title;
        public TextView source;
        public TextView down;

        public AdMoreDownHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_content);
            imageOne = itemView.findViewById(R.id.iv_one);
            imageTwo = itemView.findViewById(R.id.iv_two);
            imageThree = itemView.findViewById(R.id.iv_three);
            title = itemView.findViewById(R.id.tv_content);
            source = itemView.findViewById(R.id.tv_auther);
            // tv_down must exist in this layout too, since onBindViewHolder sets a listener on it.
            down = itemView.findViewById(R.id.tv_down);
        }
    }
}
