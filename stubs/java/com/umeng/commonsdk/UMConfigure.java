// Stand-in for Umeng's common SDK (outside code): records the settings it was started with.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static String appKey, channel, pushSecret;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.pushSecret = pushSecret;
    }
}
