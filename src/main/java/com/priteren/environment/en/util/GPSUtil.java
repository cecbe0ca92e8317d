/*
 * Converts latitude/longitude pairs among WGS-84, GCJ-02 and BD-09, the systems named in the class
 * comment. WGS-84 to GCJ-02 adds an offset from transformLat and transformLon, computed from the
 * point's distance to 105°E, 35°N and scaled by the constants a and ee. Points outside a rough
 * China bounding box come back unchanged. BD-09 comes from GCJ-02 by a small polar perturbation
 * plus a fixed shift, and the last two methods chain these steps. Every conversion takes and
 * returns latitude before longitude.
 */
package com.priteren.environment.en.util;

import java.util.Locale;

/**
 * google坐标系 WGS－84
 * 国内坐标系 GCJ－02，即火星坐标系
 * 百度坐标系 BD－09（在GCJ－02基础上再次加密）
 * 中国坐标偏移算法：wgs84——》gcj02——》bd09
 */
public class GPSUtil {
    public static double a = 6.378245E06;  // a = 6378245.0, 1/f = 298.3
    public static double ee = 0.006693421622965943;   // e^2 = 2f - f^2
    public static double pi = 3.141592653589793;
    public static double x_pi = 52.35987755982988;

    public static final int WGS_84_VALUE = 1;
    public static final int BAIDU_VALUE = 2;
    public static final int GCJ02_VALUE = 3;
    public static final String WGS_84_NAME = "google";
    public static final String BAIDU_NAME = "baidu";


    /**
     * 84 to 火星坐标系 (GCJ-02) World Geodetic System ==> Mars Geodetic System
     */
    public static double[] gps84_To_Gcj02(double lat, double lng) {
        //如果超出国界那么返回原坐标，否则就加密返回
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        } else {
            double dLat = transformLat(lng - 105.0, lat - 35.0);
            double dLon = transformLon(lng - 105.0, lat - 35.0);
            double radLat = lat / 180.0 * pi;
            double magic = Math.sin(radLat);
            magic = 1 - ee * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            // magic is 1 − e²·sin²(lat). The divisors are the meridian and parallel radii of
            // curvature times π/180, which turn the offsets from transformLat/transformLon into
            // degrees.
            dLat = (dLat * 180.0) / (((1 - ee) * a) / (magic * sqrtMagic) * pi);
            dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
            double mgLat = lat + dLat;
            double mgLon = lng + dLon;
            return new double[]{mgLat, mgLon};
        }
    }

    /**
     * 火星坐标系 (GCJ-02) to 84
     */
    public static double[] gcj02_To_Gps84(double lat, double lng) {
        // Estimates the inverse by subtracting the offset the forward transform would add at the
        // GCJ-02 point itself: result = 2·gcj − transform(gcj). Outside the box, transform returns
        // its input, so the point comes back unchanged.
        double[] gps = transform(lat, lng);
        double latitude = lat * 2 - gps[0];
        double longitude = lng * 2 - gps[1];
        return new double[]{latitude, longitude};
    }

    /**
     * 火星坐标系 (GCJ-02) 与百度坐标系 (BD-09) 的转换算法 将 GCJ-02 坐标转换成 BD-09 坐标
     */
    public static double[] gcj02_To_Bd09(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        // z and theta are the point's polar radius and angle in degree space, each nudged by a
        // small sine or cosine term, before the fixed 0.0065 longitude and 0.006 latitude shift.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lon};
    }

    /**
     * 百度坐标系 (BD-09) 与 火星坐标系 (GCJ-02)的转换
     */
    public static double[] bd09_To_Gcj02(double bd_lat, double bd_lon) {
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        // The perturbations are evaluated at the shifted BD-09 point rather than the original
        // GCJ-02 one, so a round trip through gcj02_To_Bd09 is close but not exact.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[]{gg_lat, gg_lng};
    }


    public static boolean outOfChina(double lat, double lng) {
        // Coordinates on or beyond an edge count as outside. The negated comparisons also treat
        // NaN as outside, so it passes through unconverted. Example: lat 48.86, lng 2.35 fails lng
        // > 73.66 and returns true.
        if (!(lng > 73.66) || !(lng < 135.05) || !(lat > 3.86) || !(lat < 53.55)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Gives the same result as gps84_To_Gcj02. gcj02_To_Gps84 uses it to measure the offset at a
     * GCJ-02 point.
     */
    public static double[] transform(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLon = transformLon(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = dLat * 180.0 / ((1 - ee) * a / (magic * sqrtMagic) * pi);
        dLon = dLon * 180.0 / (a / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = lat + dLat;
        double mgLon = lng + dLon;
        return new double[]{mgLat, mgLon};
    }

    /**
     * 转换公式
     */
    public static double transformLat(double x, double y) {
        // x and y are longitude and latitude offsets in degrees from 105°E, 35°N.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 转换公式
     */
    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }


    /**
     * 保留6位
     */
    public static double retain6(double GPS) {
        // Locale.US makes the decimal separator a dot, so Double.valueOf can parse the text.
        // Example: 116.4039884 becomes 116.403988.
        return Double.valueOf(String.format(Locale.US, "%.6f", GPS));
    }


    /**
     * Goes from BD-09 to GCJ-02 to WGS-84, then rounds both coordinates to six decimals.
     */
    public static double[] bd09_To_gps84(double bd_lat, double bd_lon) {
        double[] gcj = GPSUtil.bd09_To_Gcj02(bd_lat, bd_lon);
        double[] gps = GPSUtil.gcj02_To_Gps84(gcj[0], gcj[1]);
        gps[0] = GPSUtil.retain6(gps[0]);
        gps[1] = GPSUtil.retain6(gps[1]);
        return gps;
    }


    /**
     * Takes a WGS-84 latitude and longitude in bd_lat and bd_lon, passes it through GCJ-02, and
     * returns BD-09 without rounding.
     */
    public static double[] gps84_To_bd09(double bd_lat, double bd_lon) {
        double[] gcj = gps84_To_Gcj02(bd_lat, bd_lon);
        return gcj02_To_Bd09(gcj[0], gcj[1]);
    }
}
