// Stand-in for Umeng push's alias callback holder (outside code).
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
