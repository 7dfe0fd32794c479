/*
 * Logs entry, then starts OSETWebViewRechargeActivity with a url extra that carries the app key
 * and userId as the aid and uid parameters. getInstance returns a fresh instance on each call, so
 * no state is kept between calls.
 */
package com.kc.openset.content;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.webview.OSETWebViewRechargeActivity;
import com.od.contentpage.AdConstants;
import com.od.log.Logger;

public class OSETRecharge {

    public static OSETRecharge getInstance(){
        return new OSETRecharge();
    }

    public void showRecharge(Activity activity, String userId){
        Logger.info("OSETRecharge","showRecharge = 进入充值");
        Intent intent = new Intent(activity, OSETWebViewRechargeActivity.class);
        intent.putExtra("url","https://mobilefee.adplatform.example?aid="+ AdConstants.appKey +"&uid="+userId);
        activity.startActivity(intent);
    }
}
