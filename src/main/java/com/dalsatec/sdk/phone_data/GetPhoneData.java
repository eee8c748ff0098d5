/*
 * Gathers device facts and converts screen units for Android callers. GetData builds a flat string
 * map from the context set by the constructor and returns it as a fastjson string. The map holds
 * screen width and height, the secure Android ID, the IMEI, the subscriber ID and a root flag. The
 * root flag is true when an executable "su" exists in fixed system folders or in any PATH folder.
 * The remaining static helpers each take a context or read Build fields directly.
 */
package com.dalsatec.sdk.phone_data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GetPhoneData {

    /**
     * Static, so each new instance replaces the context that GetData reads for all instances.
     */
    public static Context activity;
    public static String deviceToken="";

    public GetPhoneData(Context ac){
        activity =ac;
    }

    /**
     * Numbers and booleans become strings through +"", so every value in the JSON output is a
     * string.
     */
    public String GetData(){
        HashMap<String,String> m = new HashMap<>();
        m.put("getDeviceWidth",getDeviceWidth(activity)+"");
        m.put("getDeviceHeight",getDeviceHeight(activity)+"");
        m.put("androidId", Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID));
        // If getDeviceIMEI throws, for example without phone-state permission, neither IMEI nor
        // subscriberId is added. If only getSubscriberId throws, the IMEI entry stays. A null
        // subscriber ID is stored as the text "null".
        try {
            m.put("getDeviceIMEI",getDeviceIMEI(activity));
            m.put("subscriberId",((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId()+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        m.put("isRoot", isRootSystem()+"");
        return JSON.toJSONString(m);
    }

    /**
     * The fixed folders are checked first; the PATH folders are checked only if none of them has
     * an executable su.
     */
    public static boolean isRootSystem() {
        return hasSuInSystemDirs() || hasSuOnPath();
    }

    private static boolean hasSuInSystemDirs() {
        try {
            /** su是否可以运行*/
            String filePaths[] = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
            for (String filePath : filePaths) {
                File file = new File(filePath + "su");
                // The file must both exist and be executable. A non-executable su file does not
                // count.
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean hasSuOnPath() {
        // getPath runs outside the try, so only the file checks are guarded.
        List<String> path = getPath();
        try {
            for (int i = 0; i < path.size(); i++) {
                File f = new File(path.get(i), "su");
                System.out.println("f.getAbsolutePath():" + f.getAbsolutePath());
                if (f.exists() && f.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static List<String> getPath() {
        String path = System.getenv("PATH");
        // A PATH of "/sbin:/system/bin" yields ["/sbin", "/system/bin"], and each entry is joined
        // with "su" in hasSuOnPath.
        return Arrays.asList(path.split(":"));
    }

    /**
     * 获取DisplayMetrics
     *
     * @param context
     * @return DisplayMetrics
     */
    private static DisplayMetrics obtain(final Context context) {
        // Each call fills a new DisplayMetrics from the default display, so getDeviceSize reads
        // width and height from one snapshot while separate width and height calls take two.
        final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }


    /**
     * 获取设备的屏幕宽
     *
     * @param context
     * @return
     */
    public static int getDeviceWidth(final Context context) {
        return obtain(context).widthPixels;
    }

    /**
     * 获取设备的屏幕高
     *
     * @param context
     * @return
     */
    public static int getDeviceHeight(final Context context) {
        return obtain(context).heightPixels;
    }

    /**
     * 获取设备的屏幕尺寸(返回整型数组)[index:0(宽);index:1(高)]
     *
     * @param context
     * @return int[] 0:宽  1:高
     */
    public static int[] getDeviceSize(final Context context) {
        final DisplayMetrics metrics = obtain(context);
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        return new int[]{width, height};
    }

    /**
     * 获取设备的物理像素(每英寸的像素点数)
     *
     * @param context
     * @return 每英寸的像素点数
     */
    public static float getDeviceDensityDpi(final Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 获取设备的密度
     *
     * @param context
     * @return 设备的密度
     */
    public static float getDeviceDensity(final Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取设备的状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusHeight(final Context context) {
        // Returns -1 when the reflective lookup or resource read fails.
        int statusHeight = -1;
        try {
            final Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            final Object object = clazz.newInstance();
            // The internal field holds a resource id. It is turned into text and parsed back to an
            // int, then resolved to pixels for this context.
            final String height = clazz.getField("status_bar_height").get(object).toString();
            statusHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(height));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取设备的IMEI
     *
     * @param context
     * @return IMEI(International Mobile Equipment Identity)
     */
    public static String getDeviceIMEI(final Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取设备厂商
     *
     * @return 设备厂商
     */
    public static String getDeviceManufacturer(){
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    /**
     * 获取设备的Android版本
     *
     * @return 设备的Android版本
     */
    public static String getDeviceSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     *
     * @param pxValue
     * @return
     */
    public static float pxToDip(final Context context, final float pxValue) {
        // With density 2.0, 100 px gives 100 / 2.0 + 0.5 = 50.5. The 0.5 is added but the result
        // stays a float.
        return (pxValue / getDeviceDensity(context)) + 0.5f;
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dipValue：dp值
     * @return
     */
    public static float dipToPx(final Context context, final float dipValue) {
        // With density 3.0, 10 dp gives 10 * 3.0 + 0.5 = 30.5.
        return dipValue * getDeviceDensity(context) + 0.5f;
    }

    /**
     * 将px值转换为sp值，保证文字大小不变
     *
     * @param pxValue
     * @return
     */
    public static float pxToSp(final Context context, final float pxValue) {
        // scaledDensity includes the user's font-size setting, so the result changes when that
        // setting changes.
        return (pxValue / context.getResources().getDisplayMetrics().scaledDensity) + 0.5f;
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     *
     * @param spValue：sp值
     * @return
     */
    public static float spToPx(final Context context, final float spValue) {
        return spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f;
    }
}
