package com.lidashu.game;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalsatec.sdk.pay.LidashuPay;

public class GameApplication extends Application {

    public static GameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LidashuPay.applicationCreateFuc(this);
    }

    /**
     * The manifest meta-data value as a String, integers included. Throws when the name is
     * missing, so callers can tell a missing value from an empty one.
     */
    public static String getMetaDataByName(String name) {
        try {
            ApplicationInfo info = instance.getPackageManager()
                    .getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(name)) {
                throw new IllegalArgumentException("no meta-data " + name);
            }
            return String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
