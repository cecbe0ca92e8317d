// Stand-in for Google Maps' BitmapDescriptor (the Maps SDK is not served): the image of a marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    /** Drawable resource the map draws for the marker. */
    public final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
