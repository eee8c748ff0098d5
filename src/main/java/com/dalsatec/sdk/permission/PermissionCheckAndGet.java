/*
 * Wraps Android runtime permission requests for one activity, with answers delivered to
 * OtherCallCallBack as the strings "true" or "false". Request code 1 is the single-permission
 * path: requestPermission or checkAndGet stores an instance callback. Code 2 is the array path:
 * checkAndGets or checkAndGetPermission stores the static callback. Answers arrive only when the
 * hosting activity forwards its onRequestPermissionsResult here. A denial on either path shows a
 * toast and may open the app's settings page first, depending on needJump.
 */
package com.dalsatec.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.dalsatec.sdk.otherCall.OtherCallCallBack;

/**
 * Wraps runtime permission requests for one activity. Request code 1 is the single-permission
 * path, answered through callBack; code 2 is the array path, answered through callBacks, which the
 * static checkAndGetPermission shares. Results arrive only if the activity passes its
 * onRequestPermissionsResult on to this object.
 */
public class PermissionCheckAndGet {



    /**
     * Static, so each constructor call replaces it for every instance and for the static
     * checkAndGetPermission, which needs some instance to have been built first.
     */
    public static Activity activity;

    public PermissionCheckAndGet(Activity ac){
        activity=ac;
    }

    /*请求权限的结果的回调*/
    private OtherCallCallBack callBack;
    /**
     * Static and shared by checkAndGets and checkAndGetPermission, so only the callback from the
     * most recent array request receives the code-2 result.
     */
    private static OtherCallCallBack callBacks;

    /*是否需要跳转到应用详情页去设置*/
    private boolean needJump=false;

    /**
     * 检查权限
     * @param permission 权限
     * @return true 如果获取权限
     */
    public boolean checkPermissionGranted(String permission) {
        boolean flag = true;
        // Below Android 6.0 permissions are granted at install time, so the method reports true
        // without asking the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0才用动态权限
            flag = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return flag;
    }

    /**
     * 请求权限
     * @param permission 权限
     * @param callBack 是否成功响应
     */
    public void requestPermission(final String permission,final OtherCallCallBack callBack){
        // Reset before each request so that a true value left from an earlier request does not
        // send this denial to the settings page.
        needJump=false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The rationale check is false on the first request and after the user chose not
                // to be asked again. Both branches send the same request; they differ only in
                // setting needJump, which makes a denial open the app details page.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    needJump=true;
                    ActivityCompat.requestPermissions( activity, new String[] {permission}, 1);
                    // The result comes back later through the activity's
                    // onRequestPermissionsResult, so storing the callback after the request call
                    // still happens before it is read.
                    PermissionCheckAndGet.this.callBack = callBack;
                }else{
                    ActivityCompat.requestPermissions( activity, new String[] {permission}, 1);
                    PermissionCheckAndGet.this.callBack = callBack;
                }
            }
        });
    }

    /**
     * 检查并获取权限
     * @param permission 权限
     * @param message 提示信息
     * @param callBack 是否成功响应
     */
    public void checkAndGet(final String permission, final String message, final OtherCallCallBack callBack){
        // If the permission is already granted, the callback gets "true" at once on the calling
        // thread. Otherwise the request waits until the user presses the dialog button.
        if (!checkPermissionGranted(permission)) {
            // 弹出对话框向用户说明为什么要申请权限
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setTitle("帮助");
            // This is the only button the dialog sets. Cancelling the dialog another way, such as
            // with back, never sends a request and never calls callBack.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission(permission,callBack);
                }
            });
            // 对话框在主线程显示
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.create().show();
                }
            });
        } else {
            callBack.onReturn("true");
        }
    }

    /**
     * 检查并获取权限
     * @param callBacks 是否成功响应
     */
    public void checkAndGets(final String[] permission,final OtherCallCallBack callBacks){
        // The callback is stored before the empty check, so even an empty request replaces the
        // shared callback. Null or empty input answers "true" without asking the system.
        PermissionCheckAndGet.callBacks = callBacks;
        if(permission==null || permission.length==0){
            callBacks.onReturn("true");
            return;
        }
        ActivityCompat.requestPermissions( activity, permission, 2);
    }

    /**
     * 检查并获取权限
     * @param permission 权限数组
     */
    public static void checkAndGetPermission(final String[] permission, final OtherCallCallBack callback){
        callBacks = callback;
        // Unlike checkAndGets, there is no null or empty check here, and the static activity must
        // already be set by a constructor.
        ActivityCompat.requestPermissions( activity, permission, 2);
    }

    /**
     * 权限请求的回调方法 ：当权限被授权或者取消的时候被回调
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults 授权的结果数组
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes other than 1 and 2 are ignored. Code 1 answers through the instance callBack and
        // code 2 through the static callBacks.
        if (requestCode == 1) {
            if (allGranted(grantResults)) {
                if (callBack != null)
                    callBack.onReturn("true");
            }else{
                showToast("权限已拒绝");
                // needJump holds whatever the last requestPermission call left, and the code-2
                // branch below reads the same flag.
                if(needJump){//去设置页面
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" URI with this app's own package name makes the details-settings
                    // intent open this app's page.
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivity(intent);
                        }
                    });
                }
                if (callBack != null)
                    callBack.onReturn("false");
            }
        }else if(requestCode == 2){
            if (allGranted(grantResults)) {
                if (callBacks != null)
                    callBacks.onReturn("true");
            }else{
                showToast("权限已拒绝");
                if(needJump){//去设置页面
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivity(intent);
                        }
                    });
                }
                if (callBacks != null)
                    callBacks.onReturn("false");
            }
        }
    }

    /**
     * True when every permission was granted; an empty result (a cancelled request) is a denial.
     */
    private static boolean allGranted(int[] grantResults) {
        // Starting from length > 0 makes an empty array a denial. For example, {GRANTED, DENIED}
        // gives true & true & false = false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        return granted;
    }

    /**
     * 显示提示
     *
     * @param msg
     */
    private void showToast(final String msg){
        // The toast is posted to the UI thread, so callers on other threads can use it too.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
