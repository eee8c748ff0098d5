/*
 * No-op implementation that LidashuPay falls back to when no channel SDK class can be created.
 * Every method returns at once and never invokes its callback, so a login, getUserMsg, getAge or
 * buy request made through it gets no reply at all, and the lifecycle hooks do nothing.
 */
package com.dalsatec.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GameSdkEmpty extends GameSdkBase {

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void login(LoginCallBack callBack) {
    }

    @Override
    public void loginOut(LoginCallBack callBack) {
    }

    @Override
    public void getAge(CommonCallBack callBack) {
    }

    @Override
    public void uploadUserMsg(String gameLevel, String vipLevel, String roleId, String roleName, String serverId, String serverName, String playerName, String playerAccount) {

    }

    @Override
    public void getUserMsg(UserMsgCallBack userMsgCallBack) {
    }

    @Override
    public void buy(String productId, String productName, float price, String serverId, String serverName, String roleId, String roleName, PayCallBack payCallBack) {
    }

    @Override
    public void exitGame() {
    }

    @Override
    public void applicationCreate(Context context) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }
}
