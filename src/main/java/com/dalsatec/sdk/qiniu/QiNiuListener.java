/*
 * Receives the upload result URL, or an empty string on failure.
 */
package com.dalsatec.sdk.qiniu;

public interface QiNiuListener {


    public void onUploadOver(String  url);

}
