/*
 * Contract that each channel-specific SDK class implements, so LidashuPay can load it by
 * reflection. LidashuPay forwards login, profile, purchase and exit requests to it, along with
 * Android application and activity lifecycle events. Results come back asynchronously through the
 * callback interfaces passed in.
 */
package com.dalsatec.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class GameSdkBase {
    public abstract void init(Activity activity);
    public abstract void login(LoginCallBack callBack);
    public abstract void loginOut(LoginCallBack callBack);
    public abstract void getAge(CommonCallBack callBack);
    public abstract void uploadUserMsg(String gameLevel,String vipLevel, String roleId, String roleName, String serverId, String serverName, String playerName, String playerAccount);
    public abstract void getUserMsg(UserMsgCallBack userMsgCallBack);
    /**
     * Price arrives as a float that LidashuPay.buyData parses from the purchase string.
     */
    public abstract void buy(String productId, String productName, float price, String serverId, String serverName, String roleId, String roleName,PayCallBack payCallBack);
    public abstract void exitGame();

    public abstract void applicationCreate(Context context);
    public abstract void onResume(Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onPause();

    public abstract void onRestart();
}
