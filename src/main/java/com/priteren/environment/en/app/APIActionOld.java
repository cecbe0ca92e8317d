/*
 * Maps each old-platform endpoint to a form post on a URL built by url(), which reuses
 * APIAction.host with the "/old/" prefix. Account calls pass null headers. Device, parameter and
 * data calls pass the caller's headers through unchanged. Unlike APIAction, no call here passes a
 * Context to the client.
 */
package com.priteren.environment.en.app;

import android.content.Context;

import java.util.Map;

import unnamed.HttpCallback;
import unnamed.HttpClient;

/**
 * Calls of the old platform: form posts, the session in the JSESSIONID header or cookie, replies
 * {success, result, ...}.
 */
public class APIActionOld {

    public static String url(Context context, String path) {
        // Because the host comes from APIAction.host, the server.url property redirects both
        // platforms at once; for host H, login goes to H/old/userAction/login.
        return APIAction.host(context) + "/old/" + path;
    }

    // Account

    public static void userActionLogin(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        // No headers go with the account calls, so they carry no session.
        client.post(url(context, "userAction/login"), params, null, callback);
    }

    public static void toNewPlat(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.post(url(context, "userAction/toNewPlat"), params, null, callback);
    }

    /** params: username, sign (md5 of username + "android"). */
    public static void userActionSendCode(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        // The caller builds the sign; this method only forwards params as form fields.
        client.post(url(context, "userAction/sendCode"), params, null, callback);
    }

    public static void userActionRegister(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.post(url(context, "userAction/register"), params, null, callback);
    }

    public static void userActionFindPassword(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.post(url(context, "userAction/findPassword"), params, null, callback);
    }

    public static void deleteUser(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.post(url(context, "userAction/deleteUser"), params, null, callback);
    }

    // Devices (headers carry JSESSIONID)

    public static void deviceActionList(Context context, HttpClient client, Map<String, String> params, Map<String, String> headers, HttpCallback<String> callback) {
        // headers are forwarded as given, so the caller must put the session header in them.
        client.post(url(context, "deviceAction/list"), params, headers, callback);
    }

    public static void getDevice(Context context, HttpClient client, Map<String, String> params, Map<String, String> headers, HttpCallback<String> callback) {
        client.post(url(context, "deviceAction/getDevice"), params, headers, callback);
    }

    public static void addDevice(Context context, HttpClient client, Map<String, String> params, Map<String, String> headers, HttpCallback<String> callback) {
        client.post(url(context, "deviceAction/addDevice"), params, headers, callback);
    }

    public static void deviceActionUpdateDevice(Context context, HttpClient client, Map<String, String> params, Map<String, String> headers, HttpCallback<String> callback) {
        client.post(url(context, "deviceAction/updateDevice"), params, headers, callback);
    }

    public static void deviceActionDeleteDevice(Context context, HttpClient client, Map<String, String> params, Map<String, String> headers, HttpCallback<String> callback) {
        // Every call here, including delete and list, is a form post.
        client.post(url(context, "deviceAction/deleteDevice"), params, headers, callback);
    }

    public static void deviceParamActionGetList(Context context, HttpClient client, Map<String, String> params, Map<String, String> headers, HttpCallback<String> callback) {
        client.post(url(context, "deviceParamAction/getList"), params, headers, callback);
    }

    /** params: deviceGuid, deviceSubuid, deviceType and the pair <paramType>.key / <paramType>.value. */
    public static void deviceParamActionCfg(Context context, HttpClient client, Map<String, String> params, Map<String, String> headers, HttpCallback<String> callback) {
        client.post(url(context, "deviceParamAction/cfg"), params, headers, callback);
    }

    /** params: deviceId, startDate, endDate ("yyyy-MM-dd HH:mm:ss"). */
    public static void dataActionList(Context context, HttpClient client, Map<String, String> params, Map<String, String> headers, HttpCallback<String> callback) {
        client.post(url(context, "dataAction/list"), params, headers, callback);
    }

    /** params: deviceId, page, rows, startDate, endDate ("yyyy-MM-dd HH:mm:ss"). */
    public static void getDeviceDataList(Context context, HttpClient client, Map<String, String> params, Map<String, String> headers, HttpCallback<String> callback) {
        // Unlike dataActionList, this call pages its results through page and rows.
        client.post(url(context, "dataAction/getDeviceDataList"), params, headers, callback);
    }
}
