/*
 * Offers an app update and installs it. showDownDialog reads the update JSON and shows a dialog
 * that cannot be dismissed and whose only button starts downLoad. downLoad shows a progress
 * dialog, downloads the apk through DownFile with the caller's headers, and on completion starts
 * the package installer for the saved file. DownFile calls its listener off the UI thread, so
 * every listener method posts its UI work back to it.
 */
package com.dalsatec.sdk.versionCheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalsatec.sdk.downLoad.DownFile;
import com.dalsatec.sdk.downLoad.DownFileCompleteListener;

import java.io.File;

/**
 * The update dialog: json gives "url" (the new apk) and "message". On confirm the apk is
 * downloaded with the given request headers and the installer is started for it.
 */
public class VersionCheck {

    private Activity activity;

    public VersionCheck(Activity activity) {
        this.activity = activity;
    }

    public void showDownDialog(String json, final JSONObject header) {
        // The JSON is parsed before the dialog is built, so bad JSON throws to the caller and no
        // dialog appears.
        JSONObject data = JSON.parseObject(json);
        final String url = data.getString("url");
        new AlertDialog.Builder(activity)
                .setTitle("版本更新")
                .setMessage(data.getString("message"))
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downLoad(url, header);
                    }
                })
                .create().show();
    }

    private void downLoad(String url, JSONObject header) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The bar runs from 0 to 100, matching the percent given to onProgress.
        progress.setMax(100);
        // Not cancelable, so the dialog stays up until the download completes or fails.
        progress.setCancelable(false);
        progress.setMessage("正在下载");
        progress.show();
        DownFile downFile = new DownFile(activity);
        downFile.setDownFileCompleteListener(new DownFileCompleteListener() {
            @Override
            public void onProgress(final int percent) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setProgress(percent);
                    }
                });
            }

            @Override
            public void onDownLoadComplete(final String filePath) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The apk path is passed as a file URI with the package-archive type that
                        // the installer responds to.
                        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                        // NEW_TASK starts the installer as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onDownLoadFail() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        downFile.downFile(url, header);
    }
}
