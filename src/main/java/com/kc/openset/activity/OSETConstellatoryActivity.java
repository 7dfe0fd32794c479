/*
 * Builds the signs grid from two parallel resource arrays, names and images, and opens the details
 * page for the tapped sign, passing on the banner and reward ids. On creation it also shows a
 * banner and the insert ad at once. Both ads report to one ConstellatoryListener kept in a field.
 */
package com.kc.openset.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.kc.openset.OSETBanner;
import com.kc.openset.R;
import com.od.activityhandlers.ConstellatoryListener;
import com.od.adapter.ConstellationAdapter;
import com.od.model.FortuneData;
import com.od.reward.InsertVideoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 十二星座: the twelve signs, with a banner and the insert ad; a sign opens its fortune.
 */
public class OSETConstellatoryActivity extends Activity {
    public String bannerId, insertId, rewardId;
    /**
     * Filled in onCreate in resource order, so a grid position indexes it directly.
     */
    public final List<FortuneData> signs = new ArrayList<>();
    /** The ads hold their listeners softly, so the page keeps it. */
    public ConstellatoryListener adListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oset_activity_constellatory);
        bannerId = getIntent().getStringExtra("bannerId");
        insertId = getIntent().getStringExtra("insertId");
        rewardId = getIntent().getStringExtra("rewardId");
        String[] names = getResources().getStringArray(R.array.oset_constellation_names);
        TypedArray images = getResources().obtainTypedArray(R.array.oset_constellation_images);
        // Runs over the names array; for any image entry that has no resource, the stored id is 0.
        for (int i = 0; i < names.length; i++) {
            FortuneData sign = new FortuneData();
            sign.name = names[i];
            sign.imageRes = images.getResourceId(i, 0);
            signs.add(sign);
        }
        // Recycled once read, as a TypedArray must be returned after use; the ids have already
        // been copied into the list.
        images.recycle();
        GridView grid = findViewById(R.id.gv_constellatory);
        grid.setAdapter(new ConstellationAdapter(this, signs));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ConstellationAdapter.getItem gives null: the sign comes from the list itself.
                Intent intent = new Intent(OSETConstellatoryActivity.this, OSETConstellatoryDetailsActivity.class);
                intent.putExtra("name", signs.get(position).name);
                intent.putExtra("bannerId", bannerId);
                intent.putExtra("rewardId", rewardId);
                // insertId is not passed on, so the details page shows only a banner and the
                // reward video.
                startActivity(intent);
            }
        });
        adListener = new ConstellatoryListener(this);
        OSETBanner.getInstance().show(this, bannerId, findViewById(R.id.fl_banner), adListener);
        // The insert is shown as soon as the page is created, not on a tap.
        InsertVideoCache.getInstance().setPosId(insertId).setOSETAdListener(adListener).showAd(this);
    }
}
