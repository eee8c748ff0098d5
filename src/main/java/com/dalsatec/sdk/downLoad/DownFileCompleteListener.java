package com.dalsatec.sdk.downLoad;

/**
 * The voice download's listener, with the percent done added. Called on the download thread.
 */
public interface DownFileCompleteListener extends com.dalsatec.sdk.yuyin.DownFileCompleteListener {
    void onProgress(int percent);
}
