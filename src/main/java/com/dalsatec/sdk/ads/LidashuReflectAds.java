package com.dalsatec.sdk.ads;

import android.app.Activity;
import android.util.Log;

import com.dalsatec.sdk.otherCall.OtherCallCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ad classes loaded by name, one instance a name, each built with the activity and called by
 * reflection under the same method names. A class that cannot be loaded answers "false".
 */
public class LidashuReflectAds {

    private Activity activity;
    private final Map<String, Object> instances = new LinkedHashMap<>();

    public LidashuReflectAds(Activity activity) {
        this.activity = activity;
    }

    private Object instance(String className) throws Exception {
        Object ads = instances.get(className);
        if (ads == null) {
            ads = Class.forName(className).getConstructor(Activity.class).newInstance(activity);
            instances.put(className, ads);
        }
        return ads;
    }

    private void call(String className, String method, OtherCallCallBack back) {
        try {
            Object ads = instance(className);
            ads.getClass().getMethod(method, OtherCallCallBack.class).invoke(ads, back);
        } catch (Exception e) {
            Log.e("LidashuReflectAds", className + "." + method + " failed", e);
            back.onReturn("false");
        }
    }

    private void call(String className, String method) {
        try {
            Object ads = instance(className);
            ads.getClass().getMethod(method).invoke(ads);
        } catch (Exception e) {
            Log.e("LidashuReflectAds", className + "." + method + " failed", e);
        }
    }

    public void show(String className, OtherCallCallBack back) {
        call(className, "show", back);
    }

    public void showInersititial(String className, OtherCallCallBack back) {
        call(className, "showInersititial", back);
    }

    public void vedioCanShow(String className, OtherCallCallBack back) {
        call(className, "vedioCanShow", back);
    }

    public void getNativeADDataWithClassName(String className, OtherCallCallBack back) {
        call(className, "getNativeADData", back);
    }

    public void nativeExposuredWithClassName(String className) {
        call(className, "nativeExposured");
    }

    public void hideBannder(String className) {
        call(className, "hideBannder");
    }

    public void showBanner(String className, int top, int left, int width, int height) {
        try {
            Object ads = instance(className);
            ads.getClass().getMethod("showBanner", int.class, int.class, int.class, int.class)
                    .invoke(ads, top, left, width, height);
        } catch (Exception e) {
            Log.e("LidashuReflectAds", className + ".showBanner failed", e);
        }
    }

    private void callAll(String method) {
        for (String className : instances.keySet()) call(className, method);
    }

    public void onResume() {
        callAll("onResume");
    }

    public void onPause() {
        callAll("onPause");
    }

    public void onStart() {
        callAll("onStart");
    }

    public void onStop() {
        callAll("onStop");
    }

    public void onRestart() {
        callAll("onRestart");
    }

    public void onDestroy() {
        callAll("onDestroy");
    }
}
