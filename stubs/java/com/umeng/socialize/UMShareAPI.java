// Stand-in for Umeng share and social sign-in (outside code; the platforms' sign-in is a service
// not rebuilt here). getPlatformInfo answers a local user of that platform; a test may set
// failNext to have the next request end in an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMShareAPI {

    public static String appKey;
    public static boolean failNext;
    public static int lastRequestCode = -1;
    private static final UMShareAPI instance = new UMShareAPI();

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (failNext) {
            failNext = false;
            listener.onError(platform, 2, new RuntimeException("sign-in failed"));
            return;
        }
        Map<String, String> user = new LinkedHashMap<>();
        user.put("uid", platform.name().toLowerCase() + "-" + activity.getPackageName());
        user.put("name", "player");
        listener.onComplete(platform, 2, user);
    }
}
