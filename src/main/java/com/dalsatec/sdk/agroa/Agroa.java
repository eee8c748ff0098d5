package com.dalsatec.sdk.agroa;

import android.app.Activity;

import com.dalsatec.sdk.otherCall.OtherCallCallBack;

public class Agroa {
    public Activity context = null;
    public Agroa(Activity activity) {
        context = activity;
    }

    public void init() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void isOpenMicPhone(OtherCallCallBack callBack){

    }

    public void levelChannel(){

    }

    public void joinChannel(String channelName,String token){

    }

    public void stopTalk(){
    }

    public void startTalk(){

    }
}
