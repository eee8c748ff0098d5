/*
 * Opens the system share chooser for a picture file or for plain text.
 */
package com.dalsatec.sdk.umeng;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * The system share sheet, for a picture file or a text.
 */
public class SimpleSocial {

    public static void showShareImage(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The path is passed as a file: URI pointing at the file itself.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // Both methods wrap the intent in a chooser titled "分享", so the user picks the target app
        // each time.
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    public static void showShareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
