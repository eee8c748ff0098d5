/*
 * Downloads a URL to a file on a background thread and adds each entry of the optional JSON header
 * object as a request property. It reports through the listener set beforehand: onProgress each
 * time the whole percent changes, then onDownLoadComplete with the saved path, or onDownLoadFail
 * if any exception is thrown. The connection and output stream are closed in the finally block
 * either way.
 */
package com.dalsatec.sdk.downLoad;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DownFile {
    private DownFileCompleteListener listener;
    private Activity activity;
    public DownFile(Activity activity){
        this.activity = activity;
    }
    String UPDATE_SERVERAPK = "ApkUpdateAndroid.apk";

    public void setDownFileCompleteListener(DownFileCompleteListener listener) {
        this.listener = listener;
    }

    public void downFile(String url,JSONObject header){
        new Thread() {
            // Last percent sent to the listener, so each percent is reported once rather than on
            // every 1024-byte read.
            private int lastProgress = 0;
            private String filePath;

            @Override
            public void run() {
                HttpURLConnection conn = null;
                FileOutputStream fileOutputStream = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();

                    if (header != null){
                        for (Map.Entry<String, Object> entry : header.entrySet()) {
                            // Values become strings by concatenation, so a number 5 is sent as "5"
                            // and a null value as "null".
                            conn.setRequestProperty(entry.getKey(), entry.getValue() + "");
                        }
                    }
                    conn.setInstanceFollowRedirects(true);
                    InputStream inputStream = conn.getInputStream();
                    // This is -1 when the server sends no Content-Length, which is the case the
                    // progress guard below handles.
                    long len = conn.getContentLength();
                    if (inputStream != null) {
                        // Always writes to the same name in the app's external files directory, so
                        // each download replaces the previous one.
                        File file = new File(activity.getExternalFilesDir(null), "qiuqiu.apk");
                        fileOutputStream = new FileOutputStream(file);
                        filePath = file.getAbsolutePath();
                        // 流的形式
                        byte[] buffer = new byte[1024];
                        int ch = 0;
                        long count = 0;
                        while ((ch = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, ch);
                            count += ch;
                            // No progress when the server sends no length.
                            int progress = len > 0 ? (int) (count * 100 / len) : 0;
                            // With len 2048, the first 1024-byte read gives 1024*100/2048 = 50,
                            // which differs from 0 and is reported. The product count*100 is
                            // computed in long, so large files don't overflow it.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                if (listener != null) {
                                    listener.onProgress(progress);
                                }
                            }
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (listener != null) {
                        listener.onDownLoadComplete(filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onDownLoadFail();
                    }
                } finally {
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (Exception e) {
                    }
                    if (conn != null) conn.disconnect();
                }
            }
        }.start();
    }
}
