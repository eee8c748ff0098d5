/*
 * Result pair for getUserMsg; both methods carry a single string.
 */
package com.dalsatec.sdk.pay;

public interface UserMsgCallBack {
    void onSuccess(String userNick);
    void onFail(String userNick);
}
