/*
 * Parses the location-ended broadcast and passes its latitude, longitude, address and city to a
 * callback. Intents that are null or have an empty action are logged and dropped, and other
 * actions are ignored. A broadcast missing either coordinate key produces no callback.
 */
package com.priteren.environment.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * 解析位置广播
 */
public class LocationReceiver extends BroadcastReceiver {
    private OnLocationCallBack locationCallBack;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            Log.e("LocationReceiver", "intent is null or intent's action is empty");
            return;
        }

        if (intent.getAction().equals("com.priteren.environment.service.action.location.ended")) { //解析位置定位完成的广播
            //获取Intent中的定位信息
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // Both coordinates must be present; address and city are optional, and
                // Bundle.getString returns null for an absent key.
                if (bundle.containsKey("com.priteren.environment.service.latitude") && bundle.containsKey("com.priteren.environment.service.longitude")) {
                    double latitude = bundle.getDouble("com.priteren.environment.service.latitude");
                    double longitude = bundle.getDouble("com.priteren.environment.service.longitude");
                    String address = bundle.getString("com.priteren.environment.service.address");
                    String city = bundle.getString("com.priteren.environment.service.city");
                    // With no callback set, the parsed values are dropped.
                    if (locationCallBack != null) {
                        locationCallBack.onLocationReceived(latitude, longitude, address, city);
                    }
                }
            }
        }
    }

    /**
     * Called once per accepted broadcast; address and city may be null.
     */
    public interface OnLocationCallBack {
        void onLocationReceived(double latitude, double longitude, String address, String city);
    }
}
