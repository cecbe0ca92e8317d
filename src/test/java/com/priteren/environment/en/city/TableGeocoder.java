package com.priteren.environment.en.city;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.Cities;

/**
 * The device's reverse geocoder for these tests (Robolectric's own finds nothing): a place within
 * about 100 km of a city of the stand-in cloud's table lies in that city.
 */
@Implements(Geocoder.class)
public class TableGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        String[] city = Cities.nearest(latitude, longitude);
        if (Math.abs(Double.parseDouble(city[1]) - latitude) < 1 && Math.abs(Double.parseDouble(city[2]) - longitude) < 1) {
            Address address = new Address(Locale.ENGLISH);
            address.setLocality(city[0]);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            found.add(address);
        }
        return found;
    }
}
