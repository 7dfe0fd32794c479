/*
 * Opens OSETWebViewRechargeActivity with a url extra built from the app key and the given userId;
 * getInstance creates a new object on every call, so nothing is kept between calls.
 */
package com.kc.openset.content;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.webview.OSETWebViewRechargeActivity;
import com.od.contentpage.AdConstants;

public class OSETElectric {

    public static OSETElectric getInstance(){
        return new OSETElectric();
    }

    public void showRecharge(Activity activity, String userId){

        Intent intent = new Intent(activity, OSETWebViewRechargeActivity.class);
        intent.putExtra("url","https://power-fee.adplatform.example/#/home?appid="+ AdConstants.appKey +"&userid="+userId);
        activity.startActivity(intent);
    }

}
