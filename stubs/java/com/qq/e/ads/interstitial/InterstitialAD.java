// Stand-in for Tencent union ads' interstitial (outside code): it is received at once, and
// closed as soon as it is shown.
package com.qq.e.ads.interstitial;

import android.app.Activity;

public class InterstitialAD {

    public static int shown;
    private InterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        listener.onADReceive();
    }

    public void show() {
        shown++;
        listener.onADClosed();
    }
}
