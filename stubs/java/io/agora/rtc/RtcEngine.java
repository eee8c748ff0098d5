// Stand-in for the Agora voice engine (outside code; the voice service is not rebuilt): it keeps
// and prints what it was asked, and reports a joined channel to the handler.
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {

    public static RtcEngine last;
    public final String appId;
    public String channel, token;
    public boolean localAudioMuted, inChannel;
    private final IRtcEngineEventHandler handler;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        last = new RtcEngine(appId, handler);
        System.out.println("RtcEngine.create " + appId);
        return last;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        System.out.println("RtcEngine.joinChannel " + channelName + " " + token);
        this.token = token;
        channel = channelName;
        inChannel = true;
        handler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        System.out.println("RtcEngine.leaveChannel " + channel);
        inChannel = false;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        System.out.println("RtcEngine.muteLocalAudioStream " + muted);
        localAudioMuted = muted;
        return 0;
    }
}
