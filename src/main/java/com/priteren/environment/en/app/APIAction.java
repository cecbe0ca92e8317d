/*
 * Maps each new-platform endpoint to one HttpClient call on a URL built by url(), which joins the
 * address from host() with "/api/" and the path. Reads use getWithHeaders with either no query or
 * one built by query(params). Writes serialize their argument with the shared Gson into a JSON
 * body for postJson or putJson, and deletes pass a body string. The callback is typed to a String
 * reply, so parsing is left to the caller.
 */
package com.priteren.environment.en.app;

import android.content.Context;

import com.priteren.environment.en.R;
import com.priteren.environment.en.model.OtherParamListResponse;
import com.priteren.environment.en.model.PushSettingResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.JsonUtil;

/**
 * Calls of the new platform: the token from toNewPlat as bearer, JSON bodies, replies
 * {code, message, data}.
 */
public class APIAction {


    /**
     * The cloud's address: the setting server_url, which the system property server.url
     * overrides (tests and the start command point it at the stand-in server's port).
     */
    public static String host(Context context) {
        // The system property wins whenever it is set; the server_url string resource is used only
        // when the property is absent.
        return System.getProperty("server.url", context.getString(R.string.server_url));
    }

    public static String url(Context context, String path) {
        // No slash is added or removed, so host H and path devices give H/api/devices, and a host
        // ending in a slash yields a double slash.
        return host(context) + "/api/" + path;
    }

    /** "?a=1&b=2", URL-encoded, from the params of a GET. */
    public static String query(Map<String, ?> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // The first pair opens with "?" and later pairs with "&"; keys and values are
                // form-encoded, so {a=1, b="x y"} becomes "?a=1&b=x+y". An empty map gives "", a
                // null value becomes the text "null" through String.valueOf, and pairs follow the
                // map's iteration order.
                query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only rewraps the
            // checked exception.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    // Devices

    public static void getDeviceList(Context context, HttpClient client, HttpCallback<String> callback) {
        // The third argument is the query suffix: calls without filters pass null, and calls with
        // filters pass query(params).
        client.getWithHeaders(context, url(context, "devices"), null, callback);
    }

    public static void addDeviceNew(Context context, HttpClient client, Map<String, Object> params, HttpCallback<String> callback) {
        // Gson writes the map as a flat JSON object with one member per entry.
        client.postJson(context, url(context, "devices"), JsonUtil.GSON.toJson(params), callback);
    }

    public static void modifyDevice(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.putJson(context, url(context, "devices"), JsonUtil.GSON.toJson(params), callback);
    }

    /** ids: a JSON list of device ids, e.g. "[12, 13]". */
    public static void deleteDevice(Context context, HttpClient client, String ids, HttpCallback<String> callback) {
        // The ids string is sent as the request body exactly as given.
        client.delete(context, url(context, "devices"), ids, callback);
    }

    public static void getCurrentData(Context context, HttpClient client, String deviceId, HttpCallback<String> callback) {
        // deviceId is placed into the path as given, without URL encoding; the other path ids
        // below are handled the same way.
        client.getWithHeaders(context, url(context, "devices/" + deviceId + "/current-data"), null, callback);
    }

    public static void selectDeviceParamByClassify(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        // Shares its path with saveParam: this GET reads with the classify filters in the query,
        // and saveParam's PUT writes one parameter.
        client.getWithHeaders(context, url(context, "devices/params"), query(params), callback);
    }

    public static void saveParam(Context context, HttpClient client, OtherParamListResponse.DataBean.ParamListBean param, HttpCallback<String> callback) {
        // The whole parameter bean is serialized as the PUT body.
        client.putJson(context, url(context, "devices/params"), JsonUtil.GSON.toJson(param), callback);
    }

    public static void getLastVersion(Context context, HttpClient client, String deviceId, HttpCallback<String> callback) {
        client.getWithHeaders(context, url(context, "devices/" + deviceId + "/firmware/latest"), null, callback);
    }

    public static void setUpdateVersion(Context context, HttpClient client, String deviceId, String version, HttpCallback<String> callback) {
        // Gson quotes and escapes the version, so "1.2" gives the body {"version":"1.2"}, and a
        // null version gives {"version":null}.
        client.putJson(context, url(context, "devices/" + deviceId + "/firmware"), "{\"version\":" + JsonUtil.GSON.toJson(version) + "}", callback);
    }

    public static void saveDeviceCity(Context context, HttpClient client, Map<String, Object> params, HttpCallback<String> callback) {
        client.putJson(context, url(context, "devices/city"), JsonUtil.GSON.toJson(params), callback);
    }

    public static void disconnectHost(Context context, HttpClient client, Map<String, Object> params, HttpCallback<String> callback) {
        client.postJson(context, url(context, "devices/disconnect"), JsonUtil.GSON.toJson(params), callback);
    }

    public static void getDeviceChartDataList(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.getWithHeaders(context, url(context, "devices/chart-data"), query(params), callback);
    }

    /** params: startTime and endTime in epoch seconds (deviceId and probeId go in the path). */
    public static void getProbeDataList(Context context, HttpClient client, String deviceId, String probeId, Map<String, Object> params, HttpCallback<String> callback) {
        // The Object values are turned into text by query, so a Long 1700 becomes "1700".
        client.getWithHeaders(context, url(context, "devices/" + deviceId + "/probes/" + probeId + "/data"), query(params), callback);
    }

    public static void getProbeAlarmData(Context context, HttpClient client, String deviceId, String probeId, HttpCallback<String> callback) {
        client.getWithHeaders(context, url(context, "devices/" + deviceId + "/probes/" + probeId + "/alarm-limit"), null, callback);
    }

    public static void saveDeviceAlarmData(Context context, HttpClient client, Map<String, Object> params, HttpCallback<String> callback) {
        client.putJson(context, url(context, "devices/alarm-limit"), JsonUtil.GSON.toJson(params), callback);
    }

    // Cities and weather

    public static void getMyCityList(Context context, HttpClient client, HttpCallback<String> callback) {
        client.getWithHeaders(context, url(context, "cities"), null, callback);
    }

    public static void getSearchCityList(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.getWithHeaders(context, url(context, "cities/search"), query(params), callback);
    }

    public static void addCity(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.postJson(context, url(context, "cities"), JsonUtil.GSON.toJson(params), callback);
    }

    public static void deleteCity(Context context, HttpClient client, String cityId, HttpCallback<String> callback) {
        // The city id travels in the path and the body is empty, unlike deleteDevice, which sends
        // its ids as the body.
        client.delete(context, url(context, "cities/" + cityId), "", callback);
    }

    public static void getWeatherByLocation(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.getWithHeaders(context, url(context, "weather"), query(params), callback);
    }

    // Messages

    public static void getAlarmList(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.getWithHeaders(context, url(context, "alarms"), query(params), callback);
    }

    public static void getPushSetting(Context context, HttpClient client, HttpCallback<String> callback) {
        client.getWithHeaders(context, url(context, "push-setting"), null, callback);
    }

    public static void setPushSetting(Context context, HttpClient client, PushSettingResponse.DataBean setting, HttpCallback<String> callback) {
        // The setting bean is sent back whole as the PUT body.
        client.putJson(context, url(context, "push-setting"), JsonUtil.GSON.toJson(setting), callback);
    }

    public static void reportAppChannel(Context context, HttpClient client, Map<String, Object> params, HttpCallback<String> callback) {
        client.postJson(context, url(context, "app-channel"), JsonUtil.GSON.toJson(params), callback);
    }
}
