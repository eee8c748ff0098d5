// Stand-in for Unity Ads' listener (outside code).
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState state);

    void onUnityAdsError(String message);
}
