// Stand-in for Unity Ads (outside code; the ad service is not rebuilt): every placement is ready
// once initialised, and a shown video is watched to the end.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    public static String gameId;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String id, IUnityAdsListener l) {
        gameId = id;
        listener = l;
    }

    public static boolean isReady(String placementId) {
        return gameId != null && placementId != null;
    }

    public static void show(Activity activity, String placementId) {
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
