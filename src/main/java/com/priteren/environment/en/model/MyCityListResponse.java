/*
 * The account's saved cities, with the reply's code and message next to the list.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

/**
 * The cities the account saved. Coordinates stay strings, as the screens pass them on.
 */
public class MyCityListResponse implements Serializable {

    public int code;
    public String message;
    /**
     * data is the list itself, unlike SearchCityResponse, where data wraps a list.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Unlike a search result, a saved city also carries a long id.
         */
        public long id;
        public String name;
        public String lat;
        public String lon;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }
    }
}
