// Stand-in for the default_pack channel's ad network. Its video is ready at once and watched to the
// end; it records every call it receives with its arguments.
package com.lidashu.default_pack;

import android.app.Activity;

import com.dalsatec.sdk.otherCall.OtherCallCallBack;

import java.util.ArrayList;
import java.util.List;

public class AdNetAds {

    public static final List<String> calls = new ArrayList<>();

    public AdNetAds(Activity activity) {
        calls.add("new " + activity.getPackageName());
    }

    public void show(OtherCallCallBack back) {
        calls.add("show");
        back.onReturn("true");
    }

    public void showInersititial(OtherCallCallBack back) {
        calls.add("showInersititial");
        back.onReturn("true");
    }

    public void vedioCanShow(OtherCallCallBack back) {
        calls.add("vedioCanShow");
        back.onReturn("true");
    }

    public void showBanner(int top, int left, int width, int height) {
        calls.add("showBanner " + top + " " + left + " " + width + " " + height);
    }

    public void hideBannder() {
        calls.add("hideBannder");
    }

    public void getNativeADData(OtherCallCallBack back) {
        calls.add("getNativeADData");
        back.onReturn("{\"title\":\"AdNet\"}");
    }

    public void nativeExposured() {
        calls.add("nativeExposured");
    }

    public void nativeClick() {
        calls.add("nativeClick");
    }

    public void nativeClose() {
        calls.add("nativeClose");
    }

    public void onResume() { calls.add("onResume"); }

    public void onPause() { calls.add("onPause"); }

    public void onStart() { calls.add("onStart"); }

    public void onStop() { calls.add("onStop"); }

    public void onRestart() { calls.add("onRestart"); }

    public void onDestroy() { calls.add("onDestroy"); }
}
