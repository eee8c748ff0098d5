/*
 * Wraps an Agora RtcEngine for in-game voice chat. init builds the engine on the UI thread with
 * local audio muted, joinChannel and levelChannel enter and leave a room, and startTalk and
 * stopTalk unmute or mute the microphone while micOpen mirrors that state for isOpenMicPhone.
 * Calls made before the posted init has run find engine null and do nothing.
 */
package com.dalsatec.sdk.agroa;

import android.app.Activity;

import com.dalsatec.sdk.otherCall.OtherCallCallBack;
import com.lidashu.game.GameApplication;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class Agroa {
    public Activity context = null;
    private RtcEngine engine;
    private boolean micOpen = false;
    public Agroa(Activity activity) {
        context = activity;
    }

    public void init() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    engine = RtcEngine.create(context, GameApplication.getMetaDataByName("AGORA_APP_ID"), new IRtcEngineEventHandler() {
                    });
                    // Starts muted, so joining a channel sends no microphone audio until startTalk
                    // is called.
                    engine.muteLocalAudioStream(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void isOpenMicPhone(OtherCallCallBack callBack){
        callBack.onReturn(micOpen ? "true" : "false");
    }

    public void levelChannel(){
        if (engine != null) engine.leaveChannel();
        micOpen = false;
    }

    public void joinChannel(String channelName,String token){
        if (engine != null) engine.joinChannel(token, channelName, "", 0);
    }

    public void stopTalk(){
        if (engine != null) engine.muteLocalAudioStream(true);
        micOpen = false;
    }

    public void startTalk(){
        if (engine == null) return;
        engine.muteLocalAudioStream(false);
        micOpen = true;
    }
}
