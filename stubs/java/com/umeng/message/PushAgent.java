// Stand-in for Umeng push (outside code): registering gives this device a random token; aliases
// are kept and printed.
package com.umeng.message;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;
    public String deviceToken;
    public final Map<String, String> aliases = new LinkedHashMap<>();

    public static PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    /**
     * Here the callback always succeeds at once, whereas real Umeng registration contacts its
     * servers and can fail.
     */
    public void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) deviceToken = UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess(deviceToken);
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        System.out.println("PushAgent.addAlias " + alias + " " + type);
        aliases.put(type, alias);
        callBack.onMessage(true, alias);
    }
}
