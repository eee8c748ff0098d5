/*
 * Wraps the Tencent union ads for the game: one rewarded video kept loaded, a fresh interstitial
 * per request, one movable banner, and one native ad whose exposure and click are reported back.
 * Answers reach the game through OtherCallCallBack as "true" or "false" strings or, for the native
 * ad, as JSON. The rewarded video runs as a cycle: the constructor loads it, show hands it the
 * caller's callback, and close or error answers that callback and loads the next video. Banner
 * views are only touched on the UI thread.
 */
package com.dalsatec.sdk.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.dalsatec.sdk.otherCall.OtherCallCallBack;
import com.lidashu.game.GameApplication;
import com.lidashu.game.UnityPlayerActivity;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;

import java.util.List;

/**
 * Tencent union ads: rewarded video, interstitial, banner and native ad. Manager calls some of
 * these off the UI thread, so view work is posted to it.
 */
public class LidashuAdsUnion {

    private Activity activity;
    private RewardVideoAD rewardVideoAD;
    /**
     * videoLoaded gates show and vedioCanShow; rewarded records whether the video now playing
     * reached its reward.
     */
    private boolean videoLoaded, rewarded;
    /**
     * The callback of the video being shown; answerVideo uses it once and then clears it.
     */
    private OtherCallCallBack videoBack;
    private BannerView bannerView;
    /**
     * The latest native ad handed to the game; nativeExposured and nativeClick report on it.
     */
    private NativeADDataRef nativeData;

    public LidashuAdsUnion(Activity activity) {
        this.activity = activity;
        // If the video cannot be set up, the error is printed and the instance is still built, so
        // the other ad kinds stay usable.
        try {
            rewardVideoAD = new RewardVideoAD(activity, meta("UNION_APP_ID"), meta("UNION_VIDEO_POS_ID"), new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    videoLoaded = true;
                }

                @Override
                public void onReward() {
                    rewarded = true;
                }

                @Override
                public void onADClose() {
                    // Closing answers with whether onReward came first, so closing before the
                    // reward gives "false".
                    answerVideo(rewarded ? "true" : "false");
                }

                @Override
                public void onError(String message) {
                    answerVideo("false");
                }
            });
            rewardVideoAD.loadAD();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String meta(String name) {
        return GameApplication.getMetaDataByName(name);
    }

    private void answerVideo(String result) {
        // Clears the loaded flag, answers the pending callback at most once, and starts loading
        // the next video so a later show has one ready; an error therefore also leads to a new
        // load.
        videoLoaded = false;
        if (videoBack != null) videoBack.onReturn(result);
        videoBack = null;
        rewardVideoAD.loadAD();
    }

    public void vedioCanShow(OtherCallCallBack back) {
        back.onReturn(videoLoaded ? "true" : "false");
    }

    /**
     * Answers "true" when the video was watched to its reward, else "false".
     */
    public void show(final OtherCallCallBack back) {
        // Without a loaded video the caller is answered at once and no callback is stored.
        if (!videoLoaded) {
            back.onReturn("false");
            return;
        }
        videoBack = back;
        // Reset before showing so a reward from an earlier video does not carry over.
        rewarded = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardVideoAD.showAD();
            }
        });
    }

    /**
     * Answers "true" when the interstitial was shown and closed, "false" when none came.
     */
    public void showInersititial(final OtherCallCallBack back) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new interstitial is built on each call and shown as soon as it is received, so
                // back gets one answer per call: "true" on close, or "false" when none is
                // available.
                final InterstitialAD ad = new InterstitialAD(activity, meta("UNION_APP_ID"), meta("UNION_INTERSTITIAL_POS_ID"));
                ad.setADListener(new InterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        ad.show();
                    }

                    @Override
                    public void onADClosed() {
                        back.onReturn("true");
                    }

                    @Override
                    public void onNoAD(String message) {
                        back.onReturn("false");
                    }
                });
                ad.loadAD();
            }
        });
    }

    public void showBanner(final int top, final int left, final int width, final int height) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built and loaded only once until hideBannder; later calls only change its size
                // and its position, given as left and top margins in the frame layout.
                if (bannerView == null) {
                    bannerView = new BannerView(activity, meta("UNION_APP_ID"), meta("UNION_BANNER_POS_ID"));
                    UnityPlayerActivity.mFrameLayout.addView(bannerView);
                    bannerView.loadAD();
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.setMargins(left, top, 0, 0);
                bannerView.setLayoutParams(params);
            }
        });
    }

    public void hideBannder() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView == null) return;
                UnityPlayerActivity.mFrameLayout.removeView(bannerView);
                bannerView.destroy();
                bannerView = null;
            }
        });
    }

    /**
     * One native ad's title, desc, iconUrl and imgUrl as JSON, or "" when none came.
     */
    public void getNativeADData(final OtherCallCallBack back) {
        // loadAD(1) asks for a single ad, and only the first of the list is kept. An empty list or
        // no ad answers "" and leaves the earlier nativeData in place.
        new NativeAD(activity, meta("UNION_APP_ID"), meta("UNION_NATIVE_POS_ID"), new NativeADListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (list.isEmpty()) {
                    back.onReturn("");
                    return;
                }
                nativeData = list.get(0);
                JSONObject json = new JSONObject();
                json.put("title", nativeData.getTitle());
                json.put("desc", nativeData.getDesc());
                json.put("iconUrl", nativeData.getIconUrl());
                json.put("imgUrl", nativeData.getImgUrl());
                back.onReturn(json.toJSONString());
            }

            @Override
            public void onNoAD(String message) {
                back.onReturn("");
            }
        }).loadAD(1);
    }

    public void nativeExposured() {
        // Reported against the Unity view; does nothing until a native ad has arrived.
        if (nativeData != null) nativeData.onExposured(UnityPlayerActivity.mUnityPlayer);
    }

    public void nativeClick() {
        if (nativeData != null) nativeData.onClicked(UnityPlayerActivity.mUnityPlayer);
    }
}
