/*
 * Result pair a channel SDK invokes after a purchase attempt, carrying its JSON data.
 */
package com.dalsatec.sdk.pay;

import com.alibaba.fastjson.JSONObject;

public interface PayCallBack {
    void paySuccess(JSONObject data);
    void payFail(JSONObject data);
}
