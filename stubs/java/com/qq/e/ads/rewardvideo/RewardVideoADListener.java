// Stand-in for Tencent union ads' rewarded-video listener (outside code).
package com.qq.e.ads.rewardvideo;

public interface RewardVideoADListener {
    void onADLoad();

    void onReward();

    void onADClose();

    void onError(String message);
}
