package com.dalsatec.sdk.otherCall;

/**
 * Carries one answer back to the game.
 */
public interface OtherCallCallBack {
    void onReturn(String data);
}
