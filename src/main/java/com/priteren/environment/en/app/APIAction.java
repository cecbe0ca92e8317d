package com.priteren.environment.en.app;

import android.content.Context;

import com.priteren.environment.en.R;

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
        return System.getProperty("server.url", context.getString(R.string.server_url));
    }
}
