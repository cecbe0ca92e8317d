package com.priteren.environment.en.receiver;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import unnamed.PreferenceUtil;

/**
 * Push start-up for the Chinese language. No push service is reachable here, so starting push
 * gives this install a channel id of its own, kept in the preferences.
 */
public class BaiduPushUtils {

    public static void initWithApiKey(Context context) {
        String channelId = PreferenceUtil.get(context, "preference_push_channel_id", "");
        if (TextUtils.isEmpty(channelId)) {
            PreferenceUtil.put(context, "preference_push_channel_id", UUID.randomUUID().toString());
        }
    }
}
