/*
 * Calls a public static (String, OtherCallCallBack) method of the named class by reflection and
 * sends its reply to the Unity GameManager object's onCallBackMessage. The payload arrives as
 * "id-+-body". For "7-+-{}", the method gets "{}" and its reply goes back as "7-+-" plus the data.
 * The Class object passed to invoke is ignored only for static methods.
 */
package com.dalsatec.sdk.otherCall;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class OtherCall {
    public static void CallFuction(String className,String methodName,String jsonData){
        String fucId = jsonData.split("-\\+-")[0];
        jsonData = jsonData.replace(fucId+"-+-","");

        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName,String.class,OtherCallCallBack.class);
            method.invoke(clazz, jsonData, new OtherCallCallBack() {
                @Override
                public void onReturn(String data) {
                    UnityPlayer.UnitySendMessage("GameManager", "onCallBackMessage",fucId+"-+-"+data);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
