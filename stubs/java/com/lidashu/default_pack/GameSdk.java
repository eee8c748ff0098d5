// Stand-in for the default_pack channel's sign-in and billing SDK. It signs in one local user and
// answers every purchase unpaid, unless a test's own call to setPaid(true) says otherwise.
package com.lidashu.default_pack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalsatec.sdk.pay.CommonCallBack;
import com.dalsatec.sdk.pay.GameSdkBase;
import com.dalsatec.sdk.pay.LoginCallBack;
import com.dalsatec.sdk.pay.PayCallBack;
import com.dalsatec.sdk.pay.UserMsgCallBack;

import java.util.ArrayList;
import java.util.List;

public class GameSdk extends GameSdkBase {

    /** Every call this SDK received, by name, in order. */
    public static final List<String> calls = new ArrayList<>();
    private static boolean paid = false;
    private Activity activity;

    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        calls.add("init");
    }

    @Override
    public void login(LoginCallBack callBack) {
        calls.add("login");
        JSONObject user = new JSONObject();
        user.put("userId", "local-" + activity.getPackageName());
        user.put("nick", "player");
        callBack.onSuccess(user);
    }

    @Override
    public void loginOut(LoginCallBack callBack) {
        calls.add("loginOut");
        callBack.onSuccess(new JSONObject());
    }

    @Override
    public void getAge(CommonCallBack callBack) {
        calls.add("getAge");
        callBack.onFail("unknown");
    }

    @Override
    public void uploadUserMsg(String gameLevel, String vipLevel, String roleId, String roleName, String serverId, String serverName, String playerName, String playerAccount) {
        calls.add("uploadUserMsg");
    }

    @Override
    public void getUserMsg(UserMsgCallBack userMsgCallBack) {
        calls.add("getUserMsg");
        userMsgCallBack.onSuccess("player");
    }

    @Override
    public void buy(String productId, String productName, float price, String serverId, String serverName, String roleId, String roleName, PayCallBack payCallBack) {
        calls.add("buy " + productId + " " + price);
        JSONObject order = new JSONObject();
        order.put("productId", productId);
        order.put("price", price);
        order.put("roleId", roleId);
        if (paid) payCallBack.paySuccess(order);
        else payCallBack.payFail(order);
    }

    @Override
    public void exitGame() {
        calls.add("exitGame");
        if (activity != null) activity.finish();
    }

    @Override
    public void applicationCreate(Context context) {
        calls.add("applicationCreate");
    }

    @Override
    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    @Override
    public void onStart() {
        calls.add("onStart");
    }

    @Override
    public void onStop() {
        calls.add("onStop");
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onRestart() {
        calls.add("onRestart");
    }
}
