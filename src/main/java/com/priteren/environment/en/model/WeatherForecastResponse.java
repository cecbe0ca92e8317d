/*
 * Weather for one location. data holds the unit code, the current conditions and a list of days.
 * Every temperature double in it, current or daily, is in the unit that unitCode names.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

/**
 * Weather at a location: now and by day (today first), temperatures in unitCode (℃ or ℉).
 */
public class WeatherForecastResponse implements Serializable {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Applies to temp in CurrentBean and to max and min in each DailyBean.
         */
        public String unitCode;
        public CurrentBean current;
        public List<DailyBean> daily;

        public String getUnitCode() {
            return unitCode;
        }

        public CurrentBean getCurrent() {
            return current;
        }

        public List<DailyBean> getDaily() {
            return daily;
        }

        public static class CurrentBean implements Serializable {

            public double temp;
            /**
             * A list of conditions, each with its own id and main word.
             */
            public List<WeatherBean> weather;

            public double getTemp() {
                return temp;
            }

            public List<WeatherBean> getWeather() {
                return weather;
            }

            /**
             * id: 5xx rain, 6xx snow, 800 clear, 801 and up clouds; main: a word for it.
             */
            public static class WeatherBean implements Serializable {

                /**
                 * For example, an id of 803 falls in the clouds range (801 and up), while 500 is
                 * rain.
                 */
                public int id;
                public String main;

                public int getId() {
                    return id;
                }

                public String getMain() {
                    return main;
                }
            }
        }

        public static class DailyBean implements Serializable {

            /**
             * Each day has only a high and a low; index 0 is today.
             */
            public TempBean temp;

            public TempBean getTemp() {
                return temp;
            }

            public static class TempBean implements Serializable {

                /**
                 * One day's high and low, in the unit given by unitCode.
                 */
                public double max;
                public double min;

                public double getMax() {
                    return max;
                }

                public double getMin() {
                    return min;
                }
            }
        }
    }
}
