/*
 * Bridges string-based game calls to a channel SDK chosen at runtime. The channel key's meta-data
 * value names a class com.lidashu.<channel>.GameSdk, which is created by reflection and replaced
 * by GameSdkEmpty if that fails. Login and purchase replies are wrapped as JSON with a status of
 * "success" or "error" plus the SDK's data, while user info is passed through as it is. Exceptions
 * are printed and leave the caller without a reply.
 */
package com.dalsatec.sdk.pay;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lidashu.game.GameApplication;
import com.dalsatec.sdk.Manager;
import com.dalsatec.sdk.otherCall.OtherCallCallBack;

public class LidashuPay {

    /**
     * Creates its own short-lived SDK instance only to deliver applicationCreate. That instance is
     * not kept, so the one in gameSdk is a separate object.
     */
    public static void applicationCreateFuc(final Context context){
        try {
            String  channel = GameApplication.getMetaDataByName("UMENG_CHANNEL");
            // For a channel value of "demo", this loads com.lidashu.demo.GameSdk, which needs a
            // public no-argument constructor.
            GameSdkBase gameSdkBase = (GameSdkBase) Class.forName("com.lidashu."+channel+".GameSdk").getConstructor().newInstance();
            gameSdkBase.applicationCreate(context);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public GameSdkBase gameSdk;
    public LidashuPay(){
        try {
            String  channel = GameApplication.getMetaDataByName("UMENG_CHANNEL");
            gameSdk = (GameSdkBase) Class.forName("com.lidashu."+channel+".GameSdk").getConstructor().newInstance();
        } catch (Exception e) {
            Manager.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            // Any load failure, including a missing class or a class that is not a GameSdkBase,
            // leaves gameSdk as the no-op fallback, so later calls never hit null.
            gameSdk = new GameSdkEmpty();
            e.printStackTrace();
        }
    }

    public void init(){
        try{
            gameSdk.init(Manager.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(OtherCallCallBack otherCallCallBack){
        try {
            gameSdk.login(new LoginCallBack() {
                @Override
                public void onSuccess(JSONObject data) {
                    // Example reply: {"status":"success","data":{...}}, with the SDK's login
                    // object under data.
                    JSONObject resultData = new JSONObject();
                    resultData.put("status","success");
                    resultData.put("data",data);
                    otherCallCallBack.onReturn(resultData.toJSONString());
                }

                @Override
                public void onFail(JSONObject data) {
                    JSONObject resultData = new JSONObject();
                    resultData.put("status","error");
                    resultData.put("data",data);
                    otherCallCallBack.onReturn(resultData.toJSONString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserMsg(OtherCallCallBack otherCallCallBack){
        try {
            gameSdk.getUserMsg(new UserMsgCallBack() {
                @Override
                public void onSuccess(String data) {
                    // Success and failure both pass the raw string, so the caller can't tell them
                    // apart from the reply alone.
                    otherCallCallBack.onReturn(data);
                }

                @Override
                public void onFail(String data) {
                    otherCallCallBack.onReturn(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void buyData(String data, OtherCallCallBack otherCallCallBack){
        try {
            // Expects seven fields joined by "$$$$": productId, productName, price, serverId,
            // serverName, roleId and roleName, as in
            // "p1$$$$Gems$$$$6.0$$$$s1$$$$East$$$$r9$$$$Hero". Fewer fields or a non-numeric price
            // throw, are caught below and send no reply.
            String[] arr = data.split("\\$\\$\\$\\$");
            String productId = arr[0];
            String productName = arr[1];
            String price = arr[2];
            String serverId = arr[3];
            String serverName = arr[4];
            String roleId = arr[5];
            String roleName = arr[6];
            gameSdk.buy(productId,productName,Float.parseFloat(price),serverId,serverName,roleId,roleName,new PayCallBack() {
                @Override
                public void paySuccess(JSONObject data) {
                    JSONObject resultData = new JSONObject();
                    resultData.put("status","success");
                    resultData.put("data",data);
                    otherCallCallBack.onReturn(resultData.toJSONString());
                }

                @Override
                public void payFail(JSONObject data) {
                    JSONObject resultData = new JSONObject();
                    resultData.put("status","error");
                    resultData.put("data",data);
                    otherCallCallBack.onReturn(resultData.toJSONString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitGame(){
        // Failures here are swallowed without logging.
        try {
            gameSdk.exitGame();
        } catch (Exception e) {
        }
    }
}
