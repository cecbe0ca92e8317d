/*
 * Lets the user pick a city on a map and submit it to the server as a new city. onCreate reads an
 * optional starting address and coordinates from the intent, binds the views and requests the map,
 * and onMapReady then centres and marks that point. Each map click replaces the marker and
 * coordinates and resolves a place name on a worker thread into the shared address field. The OK
 * button sends whatever address, latitude and longitude the fields hold at that moment, and a
 * server code of 0 returns RESULT_OK and closes the screen.
 */
package com.priteren.environment.en.city;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.environment.en.R;
import com.priteren.environment.en.app.APIAction;
import com.priteren.environment.en.base.BaseActivity;
import com.priteren.environment.en.model.base.BaseResponse;
import com.priteren.environment.en.util.GPSUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.HttpCallback;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonUtil;
import unnamed.PreferenceUtil;
import unnamed.ToastUtil;

public class AddCityByMapActivity extends BaseActivity implements OnMapReadyCallback
        , GoogleMap.OnMapClickListener {

    @BindView(R.id.iv_back) public ImageView iv_back;
    @BindView(R.id.tv_address) public TextView tv_address;
    @BindView(R.id.btn_ok) public Button btn_ok;

    public GoogleMap googleMap;
    /**
     * Name shown in tv_address and sent as cityName; it is set from the intent or by the geocoding
     * thread after a click, so it stays null until one of those runs.
     */
    public String address;
    /**
     * Coordinates sent by addCity; onMapReady replaces the intent values with the converted pair,
     * and onMapClick replaces them with the clicked point.
     */
    public double latitude, longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city_by_map);
        ButterKnife.bind(this);

        // Extras are read only when the address key exists, and then latitude and longitude must
        // be numeric strings, since Double.parseDouble throws on null or non-numeric text.
        Intent intent = this.getIntent();
        if(intent.getExtras()!=null&& intent.getExtras().containsKey("address")){
            address = intent.getStringExtra("address");
            latitude = Double.parseDouble(intent.getStringExtra("latitude"));
            longitude = Double.parseDouble(intent.getStringExtra("longitude"));
        }

        // Must come after ButterKnife.bind, because it attaches listeners to the bound views.
        initDataAndViews();

        initCurUserAndSession();

        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // onMapReady runs later, after the intent values above are set, so it can place the
        // starting marker.
        fragment.getMapAsync(this);
    }

    /**
     * mJSession is set only when the login flag is true; otherwise it keeps its previous value.
     */
    private void initCurUserAndSession(){
        if(PreferenceUtil.get(mInstance, "preference_success_login", false)){
            mJSession = PreferenceUtil.get(mInstance, "preference_success_login_session", "");
        }
    }

    @Override
    public void initDataAndViews() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCityByMapActivity.this.finish();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so the latest map click, or else the
                // converted intent values, are sent.
                addCity(address, latitude, longitude);
            }
        });

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        googleMap.setOnMapClickListener(this);

        UiSettings mUiSettings = this.googleMap.getUiSettings();

        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(false);

        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setTiltGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);
        this.googleMap.setMyLocationEnabled(false);

        // Only a non-empty starting address moves the camera and adds a marker; otherwise the map
        // keeps its initial view and the coordinates are not converted.
        if(!TextUtils.isEmpty(address)){
            tv_address.setText(address);
            // Convert the passed WGS-84 coordinates to GCJ-02 before showing them on the map
            double[] pos = GPSUtil.gps84_To_Gcj02(latitude, longitude);
            latitude = pos[0];
            longitude = pos[1];
            LatLng latLng = new LatLng(latitude, longitude);

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding));
            markerOptions.title(address);

            googleMap.addMarker(markerOptions);

        }

    }

    @Override
    public void onMapClick(final LatLng latLng) {
        // Clearing removes the previous marker, so exactly one marker remains after each click.
        googleMap.clear();
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding));
        // The title still holds the previous address, because the new name is known only after
        // geocoding finishes.
        markerOptions.title(address);
        googleMap.addMarker(markerOptions);

        // Hidden again in the UI-thread callback below once the lookup returns.
        showLoadingDialog();

        // Reverse geocoding blocks, so it runs off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The shared field is written from this worker thread; the UI update that reads it
                // is posted with runOnUiThread.
                address = getAddress(latLng);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        tv_address.setText(address);
                    }
                });
            }
        }).start();

    }

    /**
     * Returns the locality of the first match in English names. It returns "" for a null point, no
     * match or a geocoder exception. A null locality falls back to the sub-admin area, and if that
     * is also null the result is "".
     */
    private String getAddress(LatLng p) {

        List<Address> address = new ArrayList<>();
        String addressStr = "";
        try {
            Geocoder geocoder = new Geocoder(AddCityByMapActivity.this, Locale.ENGLISH);
            if(p!=null){
                address = geocoder.getFromLocation(p.latitude, p.longitude, 1);
                if(address.size() > 0){
                    try {
                        addressStr = address.get(0).getLocality();
                        if(addressStr == null){
                            addressStr = address.get(0).getSubAdminArea();
                        }
                    } catch (Exception e) {
                        // If reading the locality throws, the sub-admin area is used instead; if
                        // that is null it becomes an empty string below.
                        addressStr = address.get(0).getSubAdminArea();
                    }
                }
            }

            if(addressStr == null){
                addressStr = "";
            }
            // Removes every occurrence of the text null from the name.
            addressStr = addressStr.replace("null", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressStr;
    }


    /**
     * Coordinates are sent as strings, e.g. 31.5 becomes "31.5". paramsMap is cleared first so no
     * keys from earlier requests remain.
     */
    private void addCity(String cityName, double lat, double lon){

        paramsMap.clear();
        paramsMap.put("cityName", cityName);
        paramsMap.put("lat", String.valueOf(lat));
        paramsMap.put("lon", String.valueOf(lon));

        APIAction.addCity(mInstance, mOkHttpHelper, paramsMap, new HttpCallback<String>() {
            @Override
            public void onError(HttpResponse response, int errorNo, Exception strMsg) {

                hideLoadingDialog();

                // A 401 status triggers relogin instead of the generic server-error toast.
                if(response.code()==401){
                    relogin();
                }else{
                    ToastUtil.show(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {

                hideLoadingDialog();

                ToastUtil.show(R.string.toast_server_error);
            }

            @Override
            public void onRequestBefore() {

                // Shown before sending; each of the three result callbacks hides it.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(HttpResponse response, String strResult) {

                hideLoadingDialog();

                BaseResponse baseResponse = JsonUtil.fromJson(strResult, BaseResponse.class);

                // The server message is shown whatever the code; only code 0 reports success to
                // the caller and closes the screen.
                ToastUtil.show(baseResponse.getMessage());

                if(baseResponse.getCode()==0){
                    AddCityByMapActivity.this.setResult(Activity.RESULT_OK);
                    AddCityByMapActivity.this.finish();
                }

            }
        });
    }

}
