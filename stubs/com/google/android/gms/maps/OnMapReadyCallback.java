// Stand-in for Google Maps' OnMapReadyCallback (the Maps SDK is not served): told once the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
