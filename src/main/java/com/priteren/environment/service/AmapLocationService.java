/*
 * Runs the AMap location client as an Android service driven by start and stop intent actions.
 * onStartCommand creates the client and its listener lazily, then startLocation applies a fresh
 * option set and begins continuous updates. Each successful fix is logged by printLocation and
 * passed to sendLocationBroadcast, which sends a package-scoped broadcast using the action and
 * extra keys that LocationReceiver parses. A fix with an error stops updates, and onDestroy stops
 * and then destroys the client.
 */
package com.priteren.environment.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AmapLocationService extends Service {
    private final String TAG = "AmapLocationService";

    private final IBinder binder = new LocalBinder();
    /**
     * Assigned in the constructor, so it refers to the most recently created service object;
     * onUnbind resets it to null.
     */
    private static AmapLocationService instance = null;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;

    private AMapLocationListener locationListener = null;

    public class LocalBinder extends Binder {
    }

    public AmapLocationService() {
        Log.d(TAG, "AmapLocationService initialized.");
        instance = this;
    }

    /**
     * Static, so it needs no service instance; it reads fields of the fix directly, so location
     * must be non-null.
     */
    public static void printLocation(AMapLocation location) {
        Log.i("AmapLocationService", "printLocation");
        StringBuffer sb = new StringBuffer();
        sb.append("定位结果：" + "\n");
        sb.append("LocationType=" + location.getLocationType() + "\n");
        sb.append("latitude=" + location.getLatitude() + "\n");
        sb.append("longitude=" + location.getLongitude() + "\n");
        sb.append("accuracy=" + location.getAccuracy() + "\n");
        // Turns the fix's millisecond timestamp into year-month-day hour:minute:second text, in
        // the device's default timezone since none is set on the formatter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(location.getTime());
        String str_date = sdf.format(date);
        sb.append("str_date=" + str_date + "\n");
        sb.append("address=" + location.getAddress() + "\n");
        sb.append("country=" + location.getCountry() + "\n");
        sb.append("province=" + location.getProvince() + "\n");
        sb.append("City=" + location.getCity() + "\n");
        sb.append("District=" + location.getDistrict() + "\n");
        sb.append("Street=" + location.getStreet() + "\n");
        sb.append("StreetNum=" + location.getStreetNum() + "\n");
        sb.append("tCityCode=" + location.getCityCode() + "\n");
        sb.append("AdCode=" + location.getAdCode() + "\n");
        Log.i("AmapLocationService", sb.toString());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A client and listener are built on the first command, before the action is checked, and
        // later commands act on that same client.
        if (null == locationClient) {
            initLocationClient();
        }
        String action = intent.getAction();
        // Any other action, including null, only ensures the client exists.
        if ("com.priteren.environment.service.action.location.start".equals(action)) {
            startLocation();
        } else if ("com.priteren.environment.service.action.location.stop".equals(action)) {
            stopLocation();
        }
        // If the process is killed, the system does not recreate the service until another start
        // command arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only after a start command, so a service that was only bound skips
        // this; stop runs before destroy.
        if (null != locationClient) {
            stopLocation();
            destroyLocation();
        }
    }

    /**
     * 初始化定位客户端和定位监听
     */
    public void initLocationClient() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null) {
                    // Only error code zero counts as a fix. Any other value is logged along with
                    // its error info, and updates are stopped.
                    if (location.getErrorCode() == 0) {
                        printLocation(location);
                        sendLocationBroadcast(location);
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                        stopLocation();
                    }
                }
            }
        };
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        Log.i(TAG, "startLocation");
        // Options are rebuilt and reapplied on every start, so edits in initLocationOption take
        // effect at the next start action; locationClient must already exist.
        initLocationOption();
        locationClient.startLocation();
    }

    /**
     * 初始化AMapLocationClientOption对象
     */
    private void initLocationOption() {
        Log.i(TAG, "initAmapLocation!");

        clientOption = new AMapLocationClientOption();
        // 设置高精度定位模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setNeedAddress(true);
        // With one-shot mode off, fixes keep arriving at the interval below until stopLocation is
        // called.
        clientOption.setOnceLocation(false);
        clientOption.setWifiActiveScan(true);
        clientOption.setMockEnable(false);

        // 2000 ms between fixes gives about 30 fixes, and so 30 broadcasts, per minute while no
        // error occurs.
        clientOption.setInterval(2000L);

        locationClient.setLocationOption(clientOption);
    }

    /**
     * 停止高德定位
     */
    public void stopLocation() {
        Log.i(TAG, "stopLocation!");
        // Also called by the listener after an error fix; a later start action resumes updates on
        // the same client.
        locationClient.stopLocation();
    }

    public void destroyLocation() {
        Log.i(TAG, "destroyLocation!");
        locationClient.onDestroy();
    }

    private void sendLocationBroadcast(AMapLocation location) {
        //发送广播
        Intent intent = new Intent("com.priteren.environment.service.action.location.ended");
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        //组织数据
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        String address = location.getAddress();
        String city = location.getCity();
        // The action and these keys must match LocationReceiver's strings exactly; the coordinates
        // go in as doubles, which is how the receiver reads them back.
        intent.putExtra("com.priteren.environment.service.latitude", latitude);
        intent.putExtra("com.priteren.environment.service.longitude", longitude);
        intent.putExtra("com.priteren.environment.service.address", address);
        intent.putExtra("com.priteren.environment.service.city", city);
        sendBroadcast(intent);
    }
}
