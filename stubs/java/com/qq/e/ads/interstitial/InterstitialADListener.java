// Stand-in for Tencent union ads' interstitial listener (outside code).
package com.qq.e.ads.interstitial;

public interface InterstitialADListener {
    void onADReceive();

    void onADClosed();

    void onNoAD(String message);
}
