/*
 * Sends analytics events through MobclickAgent, with the GyqApplication instance as context, and
 * turns a key into a string through StringTransformer. Each report method quietly does nothing
 * when the event id is null or empty.
 */
package com.belrarel.app.analytics;

import android.text.TextUtils;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.util.StringTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventReporter {

    /**
     * 联盟统计
     */
    public static void reportEvent(String eventId) {

        if (!TextUtils.isEmpty(eventId))
            MobclickAgent.onEvent(GyqApplication.getInstance(),eventId);

    }

    /**
     * 联盟统计
     */
    public static void reportEventWithParams(String eventId, HashMap<String, String> params)
    {
        if (!TextUtils.isEmpty(eventId))
            MobclickAgent.onEvent(GyqApplication.getInstance(),eventId,params);
    }


    public static void reportClick(String eventId, String targetId) {

        if (!TextUtils.isEmpty(eventId)) {
            // The target id goes in as the value of a single "click" parameter, so the event
            // records which target it concerns.
            HashMap<String, String> map = new HashMap<>();
            map.put("click", targetId);
            MobclickAgent.onEvent(GyqApplication.getInstance(), eventId, map);
        }
    }

    public static void reportShow(String eventId, String targetId) {

        if (!TextUtils.isEmpty(eventId)) {
            // This has the same shape as reportClick but uses the key "show", so clicks and shows
            // can be told apart under one event id.
            HashMap<String, String> map = new HashMap<>();
            map.put("show", targetId);
            MobclickAgent.onEvent(GyqApplication.getInstance(), eventId, map);
        }
    }

    public static String resolveValue(String key)
    {
        // A null or empty key returns "" and never reaches toPinyin.
        if (TextUtils.isEmpty(key))
            return "";
        else
            return StringTransformer.toPinyin(key);
    }

}
