// Stand-in for Tencent union ads' banner (outside code): a plain grey view.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public final String posId;
    public boolean loaded;

    public BannerView(Activity activity, String appId, String posId) {
        super(activity);
        this.posId = posId;
        setBackgroundColor(Color.GRAY);
    }

    public void loadAD() {
        loaded = true;
    }

    public void destroy() {
        loaded = false;
    }
}
