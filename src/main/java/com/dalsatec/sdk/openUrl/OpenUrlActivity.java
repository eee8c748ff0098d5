/*
 * Receives a link Intent, saves its query string in the static urlParams for later reading, then
 * starts UnityPlayerActivity and finishes. For a link ending in ?room=5, urlParams becomes
 * "room=5". If the Intent has no data, the exception is caught and the old value stays.
 */
package com.dalsatec.sdk.openUrl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lidashu.game.UnityPlayerActivity;

public class OpenUrlActivity extends Activity {

    public static String urlParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Uri uri = getIntent().getData();
            urlParams = uri.getQuery();

        }catch (Exception e){
            e.printStackTrace();
        }

        Intent intent = new Intent(this, UnityPlayerActivity.class);
        startActivity(intent);
        finish();
    }
}
