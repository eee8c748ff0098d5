/*
 * Shows Unity Ads rewarded videos for one placement read from the manifest. The constructor
 * initialises the SDK with a listener. show stores the caller's callback and starts the video, and
 * the listener's finish or error answers that callback once and clears it. Readiness is asked of
 * the SDK on each call rather than tracked here.
 */
package com.dalsatec.sdk.ads;

import android.app.Activity;

import com.dalsatec.sdk.otherCall.OtherCallCallBack;
import com.lidashu.game.GameApplication;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Unity Ads rewarded video: "true" when the video was watched to the end, else "false".
 */
public class LidashuUnityAds {

    private Activity activity;
    private String placementId;
    /**
     * Set only while a video is showing and null otherwise, so stray events answer nobody.
     */
    private OtherCallCallBack showBack;

    public LidashuUnityAds(Activity activity) {
        this.activity = activity;
        try {
            placementId = GameApplication.getMetaDataByName("UNITY_PLACEMENT_ID");
            UnityAds.initialize(activity, GameApplication.getMetaDataByName("UNITY_GAME_ID"), new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String placement) {
                }

                @Override
                public void onUnityAdsFinish(String placement, UnityAds.FinishState state) {
                    // Only a COMPLETED finish counts, so a skipped video answers "false".
                    if (showBack != null) showBack.onReturn(state == UnityAds.FinishState.COMPLETED ? "true" : "false");
                    showBack = null;
                }

                @Override
                public void onUnityAdsError(String message) {
                    if (showBack != null) showBack.onReturn("false");
                    showBack = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void vedioCanShow(OtherCallCallBack back) {
        back.onReturn(UnityAds.isReady(placementId) ? "true" : "false");
    }

    public void show(OtherCallCallBack back) {
        if (!UnityAds.isReady(placementId)) {
            back.onReturn("false");
            return;
        }
        showBack = back;
        UnityAds.show(activity, placementId);
    }
}
