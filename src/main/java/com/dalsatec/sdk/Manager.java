/*
 * Acts as the single native bridge that a game layer calls into. The constructor builds one helper
 * per feature (voice recording, photo picking, web view, video player, QR scanning, ads, payment,
 * voice chat, version check) and stores each in a static field, and the static methods forward
 * string requests to those helpers. Most requests carry one string whose fields are separated by
 * four dollar signs, and results go back through an OtherCallCallBack, often after the work has
 * been posted to the UI thread with runOnUiThread. The instance methods pass the host activity's
 * lifecycle events, activity results and back-key presses on to the payment SDK, the
 * reflection-loaded ads and other helpers. Every static method reads the static fields, so a
 * Manager must be constructed before any of them is called, and each new construction replaces all
 * helpers.
 */
package com.dalsatec.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidashu.game.GameApplication;
import com.lidashu.game.UnityPlayerActivity;
import com.dalsatec.sdk.ads.LidashuAdmob;
import com.dalsatec.sdk.ads.LidashuAdsUnion;
import com.dalsatec.sdk.ads.LidashuInMobiAds;
import com.dalsatec.sdk.ads.LidashuReflectAds;
import com.dalsatec.sdk.ads.LidashuUnityAds;
import com.dalsatec.sdk.agroa.Agroa;
import com.dalsatec.sdk.installapp.InstallAppScan;
import com.dalsatec.sdk.openUrl.OpenUrlActivity;
import com.dalsatec.sdk.otherCall.OtherCallCallBack;
import com.dalsatec.sdk.pay.LidashuPay;
import com.dalsatec.sdk.permission.PermissionCheckAndGet;
import com.dalsatec.sdk.phone_data.GetPhoneData;
import com.dalsatec.sdk.player.BDPlayer;
import com.dalsatec.sdk.selectPhoto.SelectPhoto;
import com.dalsatec.sdk.selectPhoto.SelectPhotoListener;
import com.dalsatec.sdk.umeng.Push;
import com.dalsatec.sdk.umeng.SimpleSocial;
import com.dalsatec.sdk.umeng.Social;
import com.dalsatec.sdk.versionCheck.VersionCheck;
import com.dalsatec.sdk.webView.MyWebView;
import com.dalsatec.sdk.yuyin.YuYin;
import com.dalsatec.sdk.yuyin.YuYinListener;
import com.dalsatec.sdk.zxing.ScanListener;
import com.dalsatec.sdk.zxing.ZxingScan;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class Manager {

    /**
     * Host activity that every static method uses for UI posts, system services and the package
     * name; the constructor sets it.
     */
    public static Activity activity;
    /**
     * Ad kinds that select the provider: videoAds starts as "unity" and bannerAds as "admob" until
     * setVedioKind or setBannerKind replaces them.
     */
    public static String videoAds="unity",bannerAds="admob";
    /**
     * Server-provided settings; replaced only when setServerCustomData parses its argument,
     * otherwise the earlier object stays.
     */
    public static JSONObject CustomData=new JSONObject();
    public static PermissionCheckAndGet permissionCheckAndGet;
    static YuYin yuYin;
    static LidashuUnityAds unityAds;
    static SelectPhoto selectPhoto;
    /**
     * Created after selectPhoto so that the web view can reuse the same photo picker.
     */
    private static MyWebView myWebView;
    private static BDPlayer bdPlayer;
    static ZxingScan zxingScan;
    static LidashuAdsUnion unionAds;
    static LidashuReflectAds reflectAds;
    static InstallAppScan installAppScan;
    static LidashuAdmob admobAds;
    static Agroa agroa;
    static VersionCheck check;
    static LidashuPay lidashuPay;
    static LidashuInMobiAds inMobiAds;
    /**
     * urlParams holds link data captured in onResume until getUrlParams reads and clears it;
     * umengKey is read from app metadata in the constructor and stays "" if the read fails before
     * assignment.
     */
    static String urlParams="",umengKey="";
    /**
     * Optional game callbacks: backCallBack takes over back-key handling while it is set, and
     * jsCallBack receives the messages routed through jsCall.
     */
    static OtherCallCallBack backCallBack=null,jsCallBack=null;


    /**
     * Builds all helpers against one activity; selectPhoto must exist before MyWebView is built,
     * and payment is initialized at once. Analytics setup sits inside a try, so a missing metadata
     * value only prints a stack trace, and push, social and version check are still created
     * afterwards.
     */
    public Manager(Activity a){
        activity = a;
        yuYin = new YuYin(activity);
        selectPhoto=new SelectPhoto(activity);
        myWebView = new MyWebView(activity,selectPhoto);
        bdPlayer = new BDPlayer(activity);
        unityAds = new LidashuUnityAds(activity);
        permissionCheckAndGet = new PermissionCheckAndGet(activity);
        zxingScan = new ZxingScan(activity);
        unionAds = new LidashuAdsUnion(activity);
        admobAds = new LidashuAdmob(activity);
        reflectAds = new LidashuReflectAds(activity);
        installAppScan = new InstallAppScan(activity);
        agroa = new Agroa(activity);
        lidashuPay = new LidashuPay();
        lidashuPay.init();
        try {
            umengKey = GameApplication.getMetaDataByName("UMENG_APPKEY");
            String umengMessageKey = GameApplication.getMetaDataByName("UMENG_MESSAGE_SECRET");
            UMConfigure.init(activity, umengKey,  GameApplication.getMetaDataByName("UMENG_CHANNEL"),0,umengMessageKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        new Push(activity);
        Social.getInstance(activity,umengKey);
        check = new VersionCheck(activity);
    }

    /**
     * Expects "eventId$$$$json" and turns each JSON value into a string before sending. For
     * example, "level_up$$$${\"lv\":3}" records event level_up with {lv:"3"}. A missing JSON part
     * or invalid JSON throws inside the try and only prints a stack trace, and the callback is
     * never invoked.
     */
    public static void umengEvent(String param,final OtherCallCallBack back){
        try {
            String[] ss = param.split("\\$\\$\\$\\$");
            String eventId = ss[0];
            JSONObject j=JSON.parseObject(ss[1]);
            Map<String,Object> kvs = new HashMap<>();
            for(String key : j.keySet()){
                kvs.put(key,""+j.get(key));
            }
            MobclickAgent.onEventObject(activity,eventId,kvs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The payment-SDK calls (login, user data, purchase, exit) all run on the UI thread, and their
     * results reach the game only through the callback passed in.
     */
    public static void login(String param,final OtherCallCallBack callBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lidashuPay.login(callBack);
            }
        });
    }

    public static void getUserMsg(String param,final OtherCallCallBack callBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lidashuPay.getUserMsg(callBack);

            }
        });
    }

    public static void buyData(final String param,final OtherCallCallBack callBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lidashuPay.buyData(param,callBack);
            }
        });
    }


    public static void gameSdkExit(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lidashuPay.exitGame();
            }
        });
    }

    /**
     * Answers synchronously, on the caller's thread, with the manifest metadata value named by
     * param.
     */
    public static void getXmlParam(String param,OtherCallCallBack back){
        back.onReturn(GameApplication.getMetaDataByName(param));
    }

    /**
     * Expects "url$$$$x$$$$y$$$$width$$$$height"; any other field count logs and returns with
     * nothing shown. The numbers are parsed before the UI post, so a non-integer field throws on
     * the calling thread.
     */
    public static void showWebView(String param, OtherCallCallBack back){
        String[] ss=param.split("\\$\\$\\$\\$");
        if(ss.length!=5) {Log.e("manager showwebView","param is error  "+param) ;return;}
        String url=ss[0];
        final int x= Integer.parseInt(ss[1]),y=Integer.parseInt(ss[2]),width=Integer.parseInt(ss[3]),height=Integer.parseInt(ss[4]);
        Log.e("manager showwebView","param is   "+x+" " +
                ""+y+" "+width+" "+height);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myWebView.showWebViewC(url,x,y,width,height);
            }
        });
    }

    /**
     * Runs on the caller's thread, refreshes the web view's measured size and answers
     * "width_height", for example "1080_1920".
     */
    public static void getTrueScreenWidthAndHeight(String param, OtherCallCallBack back){
        myWebView.getWidthAndHeight();
        back.onReturn(myWebView.width+"_"+myWebView.height);
    }

    public static void hideWebView(String param, OtherCallCallBack back){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myWebView.hideWebViewC();
            }
        });
    }

    /**
     * The check runs on the UI thread, so the answer "true" or "false" reaches the callback
     * asynchronously.
     */
    public static void canGoBack(String param,final OtherCallCallBack callBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(myWebView.canGoBack()) callBack.onReturn("true");
                else callBack.onReturn("false");
            }
        });
    }

    public static void canGoForward(String param,final OtherCallCallBack callBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(myWebView.canGoForward()) callBack.onReturn("true");
                else callBack.onReturn("false");
            }
        });
    }

    public static void goBack(String param, OtherCallCallBack back){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myWebView.goBack();
            }
        });
    }

    public static void goForward(String param, OtherCallCallBack back){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myWebView.goForward();
            }
        });
    }

    public static void reFresh(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myWebView.reFresh();
            }
        });
    }

    /**
     * The picker runs on the UI thread, and the chosen path goes back through the callback once
     * selection finishes.
     */
    public static void onSelectPhoto(String param, final OtherCallCallBack callBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectPhoto.show(new SelectPhotoListener() {
                    @Override
                    public void selectOver(String path) {
                        callBack.onReturn(path);
                    }
                });
            }
        });
    }

    /**
     * Sets the photo size shared through SelectPhoto; a non-numeric value is ignored and the
     * previous size stays.
     */
    public static void setPhotoSize(String param, OtherCallCallBack back){
        try{
            SelectPhoto.imgSize= Integer.parseInt(param);
        }catch (Exception e){}
    }

    public static void setCanBackGround(String param, OtherCallCallBack back){
        // Only the exact string "true" enables it; any other value disables it.
        UnityPlayerActivity.canBackGround=param.equals("true");
    }

    /**
     * Uses the same five-field format as showWebView, including that method's log tag on error.
     */
    public static void showMediaPlayer(String param, OtherCallCallBack back){
        String[] ss=param.split("\\$\\$\\$\\$");
        if(ss.length!=5) {Log.e("manager showwebView","param is error  "+param) ;return;}
        final String url=ss[0];
        final int x= Integer.parseInt(ss[1]),y=Integer.parseInt(ss[2]),width=Integer.parseInt(ss[3]),height=Integer.parseInt(ss[4]);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bdPlayer.showMediaPlayer(url,x,y,width,height);
            }
        });
    }

    public static void hideMediaPlayer(String param, OtherCallCallBack back){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bdPlayer.hideMediaPlayer();
            }
        });
    }

    /**
     * The recorder reports through its own listener, and the URL is posted back to the UI thread
     * before it reaches the game callback.
     */
    public static void yuYinStart(String param,final OtherCallCallBack callBack){
        YuYinListener o=new YuYinListener() {
            @Override
            public void onRecordOver(final String url) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onReturn(url);
                    }
                });
            }
        };
        yuYin.startRecord(o);
    }

    public static void yuYinStop(String param, OtherCallCallBack back){
        yuYin.stopRecord();
    }

    public static void yuYinPlay(String param, OtherCallCallBack back){
        yuYin.playSoundUrl(param);
    }

    /**
     * A one-shot read: it returns the captured link data and then clears it, so a second call
     * answers "" until onResume captures new data.
     */
    public static void getUrlParams(String param,OtherCallCallBack back){
        back.onReturn(urlParams);
        urlParams="";
    }

    /**
     * Each lifecycle relay forwards to the payment SDK and to the reflection ads when they exist.
     */
    public void onResume(){
        if(lidashuPay!=null){
            lidashuPay.gameSdk.onResume(activity);
        }
        if(reflectAds!=null){
            reflectAds.onResume();
        }
        // Moves link data from OpenUrlActivity into urlParams once: the static is nulled and the
        // intent's data is cleared. Without link data, urlParams resets to "", which drops any
        // value the game has not yet read.
        if(OpenUrlActivity.urlParams!=null){
            urlParams=OpenUrlActivity.urlParams;
            OpenUrlActivity.urlParams=null;
            activity.getIntent().setData(null);
        }else {
            urlParams = "";
        }

    }

    /**
     * Requires the constructor to have set lidashuPay and reflectAds, since no null check guards
     * these calls.
     */
    public void onPause(){
        lidashuPay.gameSdk.onPause();
        reflectAds.onPause();
    }

    public void onStart(){
        if(lidashuPay!=null){
            lidashuPay.gameSdk.onStart();
        }
        if(reflectAds!=null){
            reflectAds.onStart();
        }
    }

    public void onStop(){
        if(lidashuPay!=null){
            lidashuPay.gameSdk.onStop();
        }
        if(reflectAds!=null){
            reflectAds.onStop();
        }
    }

    public void onRestart(){
        if(lidashuPay!=null){
            lidashuPay.gameSdk.onRestart();
        }
        if(reflectAds!=null){
            reflectAds.onRestart();
        }
    }

    public void onDestroy(){
        reflectAds.onDestroy();
    }

    /**
     * Answers a JSON object with versionCode, productName as "MODEL,SDK_INT,RELEASE", packageName,
     * channel and phoneData. The keys are added in that order inside one try, so if a step throws,
     * the later keys are missing but the partial map is still returned.
     */
    public static void getAppData(String param,OtherCallCallBack back){
        // getVersionCode yields 0 when the package lookup fails.
        int versionCode=getVersionCode(activity);
        Map<String,String> map=new HashMap<>();
        try{
            String phoneModel= Build.MODEL + "," + Build.VERSION.SDK_INT+","+Build.VERSION.RELEASE;
            map.put("versionCode",""+versionCode);
            map.put("productName",phoneModel);
            map.put("packageName", activity.getPackageName());
            map.put("channel", GameApplication.getMetaDataByName("UMENG_CHANNEL"));
            GetPhoneData g=new GetPhoneData(activity);
            map.put("phoneData",g.GetData());
        }catch (Exception e){

        }
        back.onReturn(JSON.toJSONString(map));
    }

    /**
     * Every result is passed to all four consumers in this order: photo picker, payment SDK,
     * social sharing and QR scanner.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        selectPhoto.onActivityResult(requestCode, resultCode, data);
        lidashuPay.gameSdk.onActivityResult(requestCode, resultCode, data);
        Social.getInstance(GameApplication.instance,umengKey).onActivityResult(requestCode,resultCode,data);
        zxingScan.onActivityResult(requestCode,resultCode,data);
    }

    public static void setClipBorad(String param,OtherCallCallBack back){
        // Releases above Honeycomb use the content ClipboardManager with the label "data";
        // Honeycomb itself and older releases use the legacy text clipboard.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("data", param);
            clipboard.setPrimaryClip(clip);
        }else{
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(param);
        }
    }

    /**
     * Shows the message in a dialog with a fixed title and one positive button. Its empty listener
     * means pressing the button only dismisses the dialog, and the callback is not used.
     */
    public static void showSystemAlert(final String message, OtherCallCallBack back){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("注意");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
    }

    public static void share(String param,OtherCallCallBack back){
        String[] ss = param.split("\\$\\$\\$\\$");
        // Needs at least four fields, "title$$$$text$$$$img$$$$url"; fewer fields return silently
        // and extra fields are ignored.
        if(ss.length<4) return;
        final String title=ss[0],text=ss[1],img=ss[2],url=ss[3];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The permission check is given an empty list, and sharing opens only when it
                // answers exactly "true". No result is sent back, because the share gets a null
                // callback.
                permissionCheckAndGet.checkAndGets(new String[]{}, new OtherCallCallBack() {
                    @Override
                    public void onReturn(String b) {
                        if(b.equals("true")){
                            Social.getInstance(GameApplication.instance,umengKey).show(title,text,img,url,null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the kind read by showVedioAds and vedioCanShow without validating it, so an unknown
     * value is later treated as an ad class name for reflection.
     */
    public static void setVedioKind(String adsType, OtherCallCallBack back){
        videoAds=adsType;
    }

    /**
     * Two fixed package names each get their own ad class; every other package uses the kind that
     * setVedioKind stored: "unity", "unionAds", or an ad class name loaded by reflection.
     */
    public static void showVedioAds(String param, OtherCallCallBack back){
        String adsType;
        // Two fixed package names override the stored kind.
        if(activity.getPackageName().equals("com.lidashu.qiuqiu2.huawei")){adsType="com.lidashu.huawei.Ads";}
        else if(activity.getPackageName().equals("com.lidashu.qiuqiu21.vivo")){adsType="com.lidashu.vivo.Ads";}
        else {adsType=videoAds;}
        // "unity" and "unionAds" pick the built-in providers; any other string is passed to
        // reflectAds as a class name.
        if(adsType.equals("unity")) unityAds.show(back);
        else if(adsType.equals("unionAds")) unionAds.show(back);
        else reflectAds.show(adsType,back);
    }

    public static void showSimpleAds(String param, OtherCallCallBack back){
        // Interstitials always come from unionAds, whatever kind is stored.
        unionAds.showInersititial(back);
    }

    public static void setBannerKind(String adsType, OtherCallCallBack back){
        bannerAds=adsType;
    }

    /**
     * Expects "top$$$$left$$$$width$$$$height" in pixels. With kind "unionAds" only the union
     * banner is shown. With "admob" the union banner is always shown, and the admob banner is
     * added when the width exceeds 250 dp. Any other kind shows nothing.
     */
    public static void showBanner(String param, OtherCallCallBack back){
        String[] ss=param.split("\\$\\$\\$\\$");
        if(ss.length!=4) {Log.e("manager showwebView","param is error  "+param) ;return;}
        int top= Integer.parseInt(ss[0]),left= Integer.parseInt(ss[1]),width= Integer.parseInt(ss[2]),height= Integer.parseInt(ss[3]);
        if(bannerAds.equals("unionAds")) unionAds.showBanner(top,left,width,height);
        else if(bannerAds.equals("admob")){
            unionAds.showBanner(top,left,width,height);
            // For example, a 600 px width at density 2.0 gives 300 dp, so both banners show; 400
            // px gives 200 dp and only the union banner shows.
            int dpW=px2dp(activity,width);
            if(dpW>250) admobAds.showBanner(top,left,width,height);
        }
    }

    /**
     * Converts pixels to density-independent pixels, rounding to the nearest value by adding 0.5
     * before truncating: 301 px at density 2.0 gives 150.5 + 0.5 = 151.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Hides both banners whatever the current kind, since showBanner with "admob" may have shown
     * both.
     */
    public static void hideBanner(String param, OtherCallCallBack back){
        unionAds.hideBannder();
        admobAds.hideBannder();
    }

    public static void setServerCustomData(String param,OtherCallCallBack back){
        try {
            // Invalid JSON throws and the exception is swallowed, leaving the previous CustomData
            // in place.
            CustomData=JSON.parseObject(param);
        }catch (Exception e){}
    }

    public static void vedioCanShow(String param, OtherCallCallBack back){
        // Picks the provider exactly as showVedioAds does, so the readiness answer comes from the
        // provider that would show the video; both selections must be kept in step.
        String adsType;
        if(activity.getPackageName().equals("com.lidashu.qiuqiu2.huawei")){adsType="com.lidashu.huawei.Ads";}
        else if(activity.getPackageName().equals("com.lidashu.qiuqiu21.vivo")){adsType="com.lidashu.vivo.Ads";}
        else {adsType=videoAds;}
        if(adsType.equals("unity")) unityAds.vedioCanShow(back);
        else if(adsType.equals("unionAds")) unionAds.vedioCanShow(back);
        else reflectAds.vedioCanShow(adsType,back);
    }

    public static void getNativeADData(String param, OtherCallCallBack back){
        unionAds.getNativeADData(back);
    }

    public static void nativeExposured(String param, OtherCallCallBack back){
        unionAds.nativeExposured();
    }

    public static void nativeClick(String param, OtherCallCallBack back){
        unionAds.nativeClick();
    }

    /**
     * The ...WithClassName variants bypass the stored kinds and send the given class name straight
     * to reflectAds.
     */
    public static void showVedioAdsWithClassName(String param, OtherCallCallBack back){
        reflectAds.show(param,back);
    }

    public static void showSimpleAdsWithClassName(String param, OtherCallCallBack back){
        reflectAds.showInersititial(param,back);
    }

    public static void showBannerWithClassName(String param, OtherCallCallBack back){
        String[] ss=param.split("\\$\\$\\$\\$");
        // Expects "className$$$$top$$$$left$$$$width$$$$height"; any other field count logs and
        // returns.
        if(ss.length!=5) {Log.e("manager showwebView","param is error  "+param) ;return;}
        String className=ss[0];
        int top= Integer.parseInt(ss[1]),left= Integer.parseInt(ss[2]),width= Integer.parseInt(ss[3]),height= Integer.parseInt(ss[4]);
        reflectAds.showBanner(className,top,left,width,height);
    }

    public static void hideBannerWithClassName(String param, OtherCallCallBack back){
        reflectAds.hideBannder(param);
    }

    public static void vedioCanShowWithClassName(String param, OtherCallCallBack back){
        reflectAds.vedioCanShow(param,back);
    }

    public static void getNativeADDataWithClassName(String param, OtherCallCallBack back){
        reflectAds.getNativeADDataWithClassName(param,back);
    }

    public static void nativeExposuredWithClassName(String param, OtherCallCallBack back){
        reflectAds.nativeExposuredWithClassName(param);
    }

    public static void nativeClickWithClassName(String param, OtherCallCallBack back){
        reflectAds.nativeClickWithClassName(param);
    }

    /**
     * An instance method, unlike the other ...WithClassName calls, so callers need a Manager
     * reference.
     */
    public void nativeCloseWithClassName(String param){
        reflectAds.nativeCloseWithClassName(param);
    }

    /**
     * Same four-field format as share, but without the permission check and with the game callback
     * handed to the share dialog.
     */
    public static void shareWithCallBack(String param,final OtherCallCallBack callBack){
        String[] ss = param.split("\\$\\$\\$\\$");
        if(ss.length<4) return;
        final String title=ss[0],text=ss[1],img=ss[2],url=ss[3];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Social.getInstance(GameApplication.instance,umengKey).show(title,text,img,url,callBack);
            }
        });
    }

    public static void shareSimpleImage(String path, OtherCallCallBack back){
        SimpleSocial.showShareImage(activity,path);
    }

    public static void shareSimpleText(String text, OtherCallCallBack back){
        SimpleSocial.showShareText(activity,text);
    }

    public static void showDownDialog(final String json){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the JSON and an empty options object to the version checker on the UI
                // thread.
                check.showDownDialog(json,new JSONObject());
            }
        });
    }

    public static void addUmengAlias(String AliasType, OtherCallCallBack back){
        Push.addUmengAlias(AliasType);
    }

    public static void checkPermission(String d, OtherCallCallBack back){
        // Answers "true" or "false" synchronously, from the boolean check.
        back.onReturn(""+permissionCheckAndGet.checkPermissionGranted(d));
    }

    public static void requestPermission(String d, OtherCallCallBack back){
        permissionCheckAndGet.requestPermission(d,back);
    }

    public static void checkAndGetPermission(String param, OtherCallCallBack back){
        String[] ss = param.split("\\$\\$\\$\\$");
        // Expects at least two fields and passes the first two to checkAndGet; fewer fields return
        // without an answer.
        if(ss.length<2) return;
        permissionCheckAndGet.checkAndGet(ss[0],ss[1],back);
    }

    public static void getSocialUserData(String param,OtherCallCallBack back){
        Social.getInstance(GameApplication.instance,umengKey).getSocialUserData(param,back);
    }

    public static void agroa_init(String param,OtherCallCallBack back){
        agroa.init();
    }

    public static void agroa_joinChannel(String param,OtherCallCallBack back){
        String[] ss=param.split("\\$\\$\\$\\$");
        // Requires three fields and uses only the second and third as join arguments.
        if(ss.length<3) return;
        agroa.joinChannel(ss[1],ss[2]);
    }

    public static void agroa_startTalk(String param,OtherCallCallBack back){
        agroa.startTalk();
    }

    public static void agroa_stopTalk(String param,OtherCallCallBack back){
        agroa.stopTalk();
    }

    public static void agroa_isOpenMicPhone(String param,OtherCallCallBack back){
        agroa.isOpenMicPhone(back);
    }

    public static void agroa_levelChannel(String param,OtherCallCallBack back){
        agroa.levelChannel();
    }

    public static void zxingScan(String param,final OtherCallCallBack callBack){
        // The scan starts on the caller's thread, and the result text goes to the callback when
        // the scanner reports it.
        zxingScan.startScan(new ScanListener() {
            @Override
            public void onScanResult(String result) {
                callBack.onReturn(result);
            }
        });
    }

    public static void checkIsInstall(final String param,final OtherCallCallBack callBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installAppScan.checkIsInstall(param,callBack);
            }
        });
    }

    public static void getAllInstallApp(String param, final OtherCallCallBack callBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installAppScan.getAllInstallApp(callBack);
            }
        });
    }

    /**
     * While set, the back key sends "" to this callback instead of running the exit handling in
     * onKeyUp; clearOnTouchBack restores the default.
     */
    public static void setOnTouchBack(String param,final OtherCallCallBack backCallBack){
        Manager.backCallBack=backCallBack;
    }

    public static void clearOnTouchBack(String param,OtherCallCallBack back){
        backCallBack=null;
    }

    /**
     * Returns 0 if the package lookup fails, so callers cannot tell a failure from a real version
     * code of 0.
     */
    public static int getVersionCode(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public static void closeGame(String param, OtherCallCallBack back){
        // Ends the process at once, so no lifecycle callbacks such as onDestroy run.
        System.exit(0);
    }

    /**
     * Time of the last back press that showed the exit prompt; it starts at construction time.
     */
    private long lastTime=System.currentTimeMillis();

    /**
     * Back-key order: a registered backCallBack wins; next, packages whose name contains either of
     * two fixed substrings hand the exit to the payment SDK; otherwise a double press is needed.
     */
    public void onKeyUp(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(backCallBack!=null){
                backCallBack.onReturn("");
                return;
            }
            if(activity.getPackageName().indexOf("vivo")>=0){
                gameSdkExit();
                return;
            }
            if(activity.getPackageName().indexOf("nearme")>=0){
                gameSdkExit();
                return;
            }

            // A press more than 1000 ms after the last prompt shows a toast and restarts the
            // window, and a press within 1000 ms exits. Because lastTime starts at construction, a
            // press within one second of creating the Manager exits at once.
            if(System.currentTimeMillis()-lastTime>1000){
                lastTime=System.currentTimeMillis();
                Toast.makeText(activity,"再按一次，退出游戏",Toast.LENGTH_SHORT).show();
            }else{
                System.exit(0);
            }
        }
    }

    public static void callJs(String param, OtherCallCallBack back){
        // Forwards the script text to the web view on the caller's thread, without a UI post.
        myWebView.callJs(param);
    }

    public static void setJsCallBack(String param,OtherCallCallBack jsCallBack){
        Manager.jsCallBack=jsCallBack;
    }

    /**
     * Joins both parts with "_", so jsCall("login","ok") delivers "login_ok". Calls are dropped
     * while no callback is set, and a first part that itself contains "_" makes the split
     * ambiguous for the receiver.
     */
    public static void jsCall(String param1,String param2){
        if(jsCallBack!=null){
            jsCallBack.onReturn(param1+"_"+param2);
        }
    }
}
