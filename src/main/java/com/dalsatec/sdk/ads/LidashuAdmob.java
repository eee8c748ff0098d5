/*
 * Puts one AdMob banner over the Unity frame layout and takes it away again. showBanner builds and
 * loads the banner on its first call and after every hideBannder, and on each call sets the
 * banner's size and its left and top offset; hideBannder removes and destroys it. Both post their
 * work to the UI thread, so adView is only read and written there.
 */
package com.dalsatec.sdk.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lidashu.game.GameApplication;
import com.lidashu.game.UnityPlayerActivity;

/**
 * An AdMob banner laid on the Unity frame layout.
 */
public class LidashuAdmob {

    private Activity activity;
    /**
     * Null while no banner is up; showBanner uses this to tell a first call from a move or resize.
     */
    private AdView adView;

    public LidashuAdmob(Activity activity) {
        this.activity = activity;
    }

    public void showBanner(final int top, final int left, final int width, final int height) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView == null) {
                    adView = new AdView(activity);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(GameApplication.getMetaDataByName("ADMOB_BANNER_ID"));
                    UnityPlayerActivity.mFrameLayout.addView(adView);
                    adView.loadAd(new AdRequest.Builder().build());
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.setMargins(left, top, 0, 0);
                adView.setLayoutParams(params);
            }
        });
    }

    public void hideBannder() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView == null) return;
                UnityPlayerActivity.mFrameLayout.removeView(adView);
                adView.destroy();
                adView = null;
            }
        });
    }
}
