/*
 * Callback pair for a string outcome, used by GameSdkBase.getAge.
 */
package com.dalsatec.sdk.pay;

public interface CommonCallBack {
    void onSuccess(String s);
    void onFail(String s);
}
