/*
 * Answers questions about installed packages through OtherCallCallBack strings. checkIsInstall
 * replies "true" or "false" after a linear scan of the installed package list, and
 * getAllInstallApp replies with a JSON array of packageName and versionCode objects. Errors never
 * propagate; they become "false" or an empty string.
 */
package com.dalsatec.sdk.installapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalsatec.sdk.otherCall.OtherCallCallBack;

import java.util.ArrayList;
import java.util.List;

public class InstallAppScan {

    public Activity activity;
    public InstallAppScan(Activity activity) {
        this.activity = activity;
    }

    //检测应用是否安装
    public void checkIsInstall(String packageName,OtherCallCallBack callCallBack){
        try {
            // A null packageName throws at equals once any package is listed, and the catch below
            // turns that into "false".
            boolean result = isApplicationAvailable(activity, packageName);
            if (result) {
                callCallBack.onReturn("true");
            } else {
                callCallBack.onReturn("false");
            }
        }catch (Exception e){
            callCallBack.onReturn("false");
        }
    }

    //获取已安装的所有app
    public void getAllInstallApp(OtherCallCallBack callCallBack) {
        try {
            PackageManager pkManager = activity.getPackageManager();
            ArrayList<Object> apps = new ArrayList<Object>();
            // 获取手机内所有应用
            List<PackageInfo> paklist = pkManager.getInstalledPackages(0);
            if(paklist != null){
                // Each entry becomes {"packageName":..., "versionCode":...}, and an empty or null
                // list yields "[]".
                for (int i = 0; i < paklist.size(); i++) {
                    String pakName = paklist.get(i).packageName;
                    int appCode = paklist.get(i).versionCode;
                    JSONObject object = new JSONObject();
                    object.put("packageName",pakName);
                    object.put("versionCode",appCode);
                    apps.add(object);
                }
            }

            callCallBack.onReturn(JSON.toJSONString(apps));
        }catch (Exception e){
            // An empty string, not "[]", signals failure, so callers can tell the two apart.
            callCallBack.onReturn("");
            e.printStackTrace();
        }
    }

    /**
     * Returns true on the first exact, case-sensitive name match in the list fetched with flags 0,
     * and false if nothing matches.
     */
    public static boolean isApplicationAvailable(Context context, String appPackageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> paklist = pm.getInstalledPackages(0);

        if(paklist != null){
            for (int i = 0; i < paklist.size(); i++) {
                String pakName = paklist.get(i).packageName;
                if(appPackageName.equals(pakName)){
                    return true;
                }
            }
        }
        return false;
    }
}
