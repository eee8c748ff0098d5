/*
 * Result pair a channel SDK invokes after login or logout, carrying its JSON data.
 */
package com.dalsatec.sdk.pay;

import com.alibaba.fastjson.JSONObject;

public interface LoginCallBack {
    void onSuccess(JSONObject data);
    void onFail(JSONObject data);
}
