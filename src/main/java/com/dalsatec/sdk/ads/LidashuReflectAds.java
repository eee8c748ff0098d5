/*
 * Lets the game reach ad classes by their fully qualified name without compiling against them.
 * instance builds each class once through its public constructor taking an Activity and caches it.
 * invoke looks up a public method by name and exact parameter types and calls it, turning any
 * failure into a logged false. Calls that carry a callback answer "false" themselves on failure,
 * and the lifecycle methods are passed on to every instance built so far.
 */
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
    /**
     * Insertion order is kept, so lifecycle calls reach the instances in the order they were first
     * used.
     */
    private final Map<String, Object> instances = new LinkedHashMap<>();

    public LidashuReflectAds(Activity activity) {
        this.activity = activity;
    }

    private Object instance(String className) throws Exception {
        Object ads = instances.get(className);
        if (ads == null) {
            // A failed load or constructor is not cached, so the next call for that name tries
            // again.
            ads = Class.forName(className).getConstructor(Activity.class).newInstance(activity);
            instances.put(className, ads);
        }
        return ads;
    }

    /**
     * Calls the named method of the class's instance; false when the class or method cannot be
     * reached or the call throws.
     */
    private boolean invoke(String className, String method, Class<?>[] types, Object... args) {
        try {
            Object ads = instance(className);
            // getMethod only finds public methods whose parameter types match exactly;
            // showBanner's int arguments are boxed into args and unboxed again by the reflective
            // call.
            ads.getClass().getMethod(method, types).invoke(ads, args);
            return true;
        } catch (Exception e) {
            Log.e("LidashuReflectAds", className + "." + method + " failed", e);
            return false;
        }
    }

    private void call(String className, String method, OtherCallCallBack back) {
        // Answers "false" only when the call could not be made or threw; otherwise the ad class
        // answers through back itself.
        if (!invoke(className, method, new Class<?>[]{OtherCallCallBack.class}, back)) back.onReturn("false");
    }

    private void call(String className, String method) {
        invoke(className, method, new Class<?>[0]);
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

    public void nativeClickWithClassName(String className) {
        call(className, "nativeClick");
    }

    public void nativeCloseWithClassName(String className) {
        call(className, "nativeClose");
    }

    public void hideBannder(String className) {
        call(className, "hideBannder");
    }

    public void showBanner(String className, int top, int left, int width, int height) {
        invoke(className, "showBanner", new Class<?>[]{int.class, int.class, int.class, int.class}, top, left, width, height);
    }

    private void callAll(String method) {
        // Only instances already built get the call; a class lacking the lifecycle method just
        // logs the failure.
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
