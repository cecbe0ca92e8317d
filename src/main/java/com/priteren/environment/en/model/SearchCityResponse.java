/*
 * One page of cities matching a search, with the reply's code and message next to a data object
 * that wraps the list.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of cities whose name matches the search.
 */
public class SearchCityResponse implements Serializable {

    public int code;
    public String message;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            /**
             * The same name, lat and lon as a saved city in MyCityListResponse, without the id;
             * the coordinates are kept as strings here too.
             */
            public String name;
            public String lat;
            public String lon;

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
}
