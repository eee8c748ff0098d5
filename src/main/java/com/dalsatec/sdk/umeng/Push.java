/*
 * Registers the device with Umeng push when built and lets the game add an alias. The agent is
 * static, so a Push must be built before addUmengAlias is called.
 */
package com.dalsatec.sdk.umeng;

import android.app.Activity;
import android.util.Log;

import com.dalsatec.sdk.phone_data.GetPhoneData;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * Registers with Umeng push; the device token it gets is kept in GetPhoneData.deviceToken.
 */
public class Push {

    private static PushAgent pushAgent;

    public Push(Activity activity) {
        pushAgent = PushAgent.getInstance(activity);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                GetPhoneData.deviceToken = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("Push", "register failed " + s + " " + s1);
            }
        });
    }

    /**
     * param is "alias$$$$aliasType".
     */
    public static void addUmengAlias(String param) {
        // Splits on the literal "$$$$", with each dollar escaped for the regex: "name$$$$type"
        // gives alias "name" and type "type". Without the separator the call does nothing, and
        // parts past the second are ignored.
        String[] ss = param.split("\\$\\$\\$\\$");
        if (ss.length < 2) return;
        pushAgent.addAlias(ss[0], ss[1], new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.i("Push", "addAlias " + isSuccess + " " + message);
            }
        });
    }
}
