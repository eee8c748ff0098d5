/*
 * Drives the ad methods of Manager through the bridge and checks which ad code does the work: the
 * default video path, the unionAds and admob kinds, and a class named by its full name.
 * AdNetAds.calls records each call that reaches the named class, so tests clear it first and
 * compare its text. Answers are read back from the messages sent to the game, matched by call id.
 */
package com.lidashu.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalsatec.sdk.Manager;
import com.google.android.gms.ads.AdView;
import com.lidashu.default_pack.AdNetAds;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.junit.Test;

/** Ads through the ad classes and their stand-ins. */
public class AdsTest extends GameTestBase {

    /**
     * Full class name handed to setVedioKind and the *WithClassName methods; an unknown name, as
     * the com.nosuch.Ads call shows, answers false.
     */
    private static final String AD_NET = "com.lidashu.default_pack.AdNetAds";

    @Test
    public void videoOfChosenKind() {
        AdNetAds.calls.clear();
        call("vedioCanShow", "1-+-");
        call("showVedioAds", "2-+-");
        assertEquals("true", answer("1"));
        assertEquals("true", answer("2"));
        // With the default kind both calls answer true without reaching AdNetAds.
        assertTrue(AdNetAds.calls.isEmpty());

        call("setVedioKind", "3-+-unionAds");
        // With skipNext set on RewardVideoAD, the can-show check still answers true but the show
        // answers false.
        RewardVideoAD.skipNext = true;
        call("vedioCanShow", "4-+-");
        call("showVedioAds", "5-+-");
        assertEquals("true", answer("4"));
        assertEquals("false", answer("5"));
        assertTrue(AdNetAds.calls.isEmpty());

        call("setVedioKind", "6-+-" + AD_NET);
        call("vedioCanShow", "7-+-");
        call("showVedioAds", "8-+-");
        call("vedioCanShowWithClassName", "9-+-com.nosuch.Ads");
        call("setVedioKind", "10-+-unity");
        assertEquals("true", answer("8"));
        assertEquals("false", answer("9"));
        // The record starts with a "new" entry carrying the package name. The unknown class and
        // the later switch to unity add nothing to it, and the answer to vedioCanShow itself is
        // not checked.
        assertEquals("[new com.lidashu.game, vedioCanShow, show]", AdNetAds.calls.toString());
    }

    @Test
    public void namedAdClassReceivesEachCall() {
        AdNetAds.calls.clear();
        call("showVedioAdsWithClassName", "4-+-" + AD_NET);
        call("showSimpleAdsWithClassName", "5-+-" + AD_NET);
        call("showBannerWithClassName", "6-+-" + AD_NET + "$$$$10$$$$20$$$$300$$$$50");
        // Banner data is top, left, width and height joined by $$$$; this three-field call leaves
        // no second showBanner entry in the record below.
        call("showBannerWithClassName", "7-+-" + AD_NET + "$$$$10$$$$20$$$$300");
        call("hideBannerWithClassName", "8-+-" + AD_NET);
        call("getNativeADDataWithClassName", "9-+-" + AD_NET);
        call("nativeExposuredWithClassName", "10-+-" + AD_NET);
        call("nativeClickWithClassName", "11-+-" + AD_NET);
        assertEquals("[new com.lidashu.game, show, showInersititial, showBanner 10 20 300 50, hideBannder, "
                + "getNativeADData, nativeExposured, nativeClick]", AdNetAds.calls.toString());
        String sent = sent();
        assertTrue(sent.contains("4-+-true"));
        assertTrue(sent.contains("5-+-true"));
        assertTrue(sent.contains("9-+-{\"title\":\"AdNet\"}"));
    }

    @Test
    public void unionInterstitial() {
        // InterstitialAD.shown is a static count, so the check compares against its value before
        // the call rather than a fixed number.
        int shown = InterstitialAD.shown;
        call("showSimpleAds", "12-+-");
        assertEquals(shown + 1, InterstitialAD.shown);
        assertTrue(sent().contains("12-+-true"));
    }

    @Test
    public void bannersByKind() {
        call("setBannerKind", "13-+-unionAds");
        // The fields map to top 30, left 40, width 600 and height 100, checked on the BannerView's
        // FrameLayout params below.
        call("showBanner", "14-+-30$$$$40$$$$600$$$$100");
        BannerView union = overlay(BannerView.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) union.getLayoutParams();
        assertEquals(30, params.topMargin);
        assertEquals(40, params.leftMargin);
        assertEquals(600, params.width);
        assertEquals(100, params.height);
        // With the unionAds kind, no AdView joins the frame.
        assertNull(overlay(AdView.class));

        call("setBannerKind", "15-+-admob");
        // Widths are sent in pixels. At density 1.0 the two calls pass 250 and 251 px, and only
        // the wider one adds a loaded AdView.
        float density = activity.getResources().getDisplayMetrics().density;
        call("showBanner", "16-+-0$$$$0$$$$" + (int) (250 * density) + "$$$$50");
        assertNull(overlay(AdView.class));
        call("showBanner", "17-+-0$$$$0$$$$" + (int) (251 * density) + "$$$$50");
        assertTrue(overlay(AdView.class).loaded);
        // Only three fields, like the call that left no showBanner record; hideBanner then leaves
        // neither banner kind in the frame.
        call("showBanner", "18-+-0$$$$0$$$$700");
        call("hideBanner", "19-+-");
        assertNull(overlay(BannerView.class));
        assertNull(overlay(AdView.class));
    }

    @Test
    public void nativeAdDataExposureAndClick() {
        call("getNativeADData", "20-+-");
        JSONObject ad = JSON.parseObject(answer("20"));
        // The title is checked exactly; the other keys are checked only for presence.
        assertEquals("ad 1060295460", ad.getString("title"));
        assertTrue(ad.containsKey("desc") && ad.containsKey("iconUrl") && ad.containsKey("imgUrl"));
        call("nativeExposured", "21-+-");
        call("nativeClick", "22-+-");
        // Exposure and click both report against the UnityPlayer view held by UnityPlayerActivity.
        assertSame(UnityPlayerActivity.mUnityPlayer, NativeAD.lastLoaded.exposuredOn);
        assertSame(UnityPlayerActivity.mUnityPlayer, NativeAD.lastLoaded.clickedOn);
    }

    @Test
    public void serverCustomData() {
        call("setServerCustomData", "23-+-{\"adsOn\":true}");
        // The malformed JSON must not replace what the first call stored, so adsOn still reads
        // true.
        call("setServerCustomData", "24-+-{broken");
        assertEquals(Boolean.TRUE, Manager.CustomData.getBoolean("adsOn"));
    }
}
