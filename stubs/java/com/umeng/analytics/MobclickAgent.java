// Stand-in for Umeng analytics (outside code): prints and keeps each event it is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public static final List<String> eventIds = new ArrayList<>();
    public static final List<Map<String, Object>> eventValues = new ArrayList<>();

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        System.out.println("MobclickAgent.onEventObject " + eventId + " " + values);
        eventIds.add(eventId);
        eventValues.add(values);
    }
}
