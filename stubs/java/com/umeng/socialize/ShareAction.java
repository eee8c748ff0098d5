// Stand-in for Umeng's share board (outside code; the share platforms are services not rebuilt
// here). open() keeps the board as the last one opened and shares to WeChat at once; a test may set
// nextOutcome to "cancel" or "error" for the next board.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    public static ShareAction lastOpened;
    public static String nextOutcome = "share";
    public UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        lastOpened = this;
        System.out.println("ShareAction.open " + web.url + " " + web.title + " " + web.description + " " + web.thumb.url);
        String outcome = nextOutcome;
        nextOutcome = "share";
        listener.onStart(SHARE_MEDIA.WEIXIN);
        if (outcome.equals("cancel")) listener.onCancel(SHARE_MEDIA.WEIXIN);
        else if (outcome.equals("error")) listener.onError(SHARE_MEDIA.WEIXIN, new RuntimeException("share failed"));
        else listener.onResult(SHARE_MEDIA.WEIXIN);
    }
}
