// Stand-in for Tencent union ads' rewarded video (outside code; the ad service is not rebuilt):
// it loads at once, and a shown video is watched to its reward unless a test sets skipNext.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

public class RewardVideoAD {

    public static boolean skipNext;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        listener.onADLoad();
    }

    public void showAD() {
        if (!skipNext) listener.onReward();
        skipNext = false;
        listener.onADClose();
    }
}
