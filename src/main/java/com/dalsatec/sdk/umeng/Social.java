/*
 * Wraps the Umeng share SDK for sharing a web link and for reading a user's profile from a social
 * platform. getInstance initialises the SDK with the key on its first call only; show and
 * getSocialUserData then run through Manager.activity and answer the game via OtherCallCallBack.
 * The activity's results must be passed to onActivityResult for the SDK to receive them.
 */
package com.dalsatec.sdk.umeng;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dalsatec.sdk.Manager;
import com.dalsatec.sdk.otherCall.OtherCallCallBack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * Umeng share and social sign-in. One instance; the first call initialises the share SDK.
 */
public class Social {

    /**
     * Later getInstance calls return this instance and ignore their context and key.
     */
    private static Social instance;
    private Context context;

    private Social(Context context, String umengKey) {
        this.context = context;
        UMShareAPI.init(context, umengKey);
    }

    public static Social getInstance(Context context, String umengKey) {
        if (instance == null) instance = new Social(context, umengKey);
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the share board with a web link. callBack, when given, gets "true" on success and
     * "false" on error or cancel.
     */
    public void show(String title, String text, String img, String url, final OtherCallCallBack callBack) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        // The share board and thumbnail are built on Manager.activity, while the SDK calls
        // elsewhere in this class use the context given at creation.
        web.setThumb(new UMImage(Manager.activity, img));
        new ShareAction(Manager.activity).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Each outcome answers once; a null callBack just drops the answer.
                if (callBack != null) callBack.onReturn("true");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (callBack != null) callBack.onReturn("false");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (callBack != null) callBack.onReturn("false");
            }
        }).open();
    }

    /**
     * platform is a SHARE_MEDIA name such as WEIXIN. The user info comes back as JSON, or "" on
     * an unknown platform, an error or a cancel.
     */
    public void getSocialUserData(String platform, final OtherCallCallBack back) {
        SHARE_MEDIA media;
        try {
            // valueOf throws for null and for a name that is not a SHARE_MEDIA constant, and both
            // cases answer "".
            media = SHARE_MEDIA.valueOf(platform);
        } catch (Exception e) {
            back.onReturn("");
            return;
        }
        UMShareAPI.get(context).getPlatformInfo(Manager.activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The user info map becomes a JSON object of string fields.
                back.onReturn(JSON.toJSONString(data));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                back.onReturn("");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                back.onReturn("");
            }
        });
    }
}
