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
        return APIAction.host(context) + "/old/" + path;
    }

    public static void userActionLogin(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.post(url(context, "userAction/login"), params, null, callback);
    }

    public static void toNewPlat(Context context, HttpClient client, Map<String, String> params, HttpCallback<String> callback) {
        client.post(url(context, "userAction/toNewPlat"), params, null, callback);
    }
}
