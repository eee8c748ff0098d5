/*
 * Lets the user pick a picture and returns it as a JPEG file in the app's files directory. show
 * stores the listener and starts the picker; the activity must pass its results to
 * onActivityResult, which answers that listener once.
 */
package com.dalsatec.sdk.selectPhoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Opens the system picture picker and hands back the picked picture as a file in the app's
 * storage, scaled so that its larger side is at most imgSize pixels.
 */
public class SelectPhoto {

    /**
     * Largest side, in pixels, of the saved picture; shared by every instance.
     */
    public static int imgSize = 512;
    static final int REQUEST_CODE = 0x5e1;
    private Activity activity;
    /**
     * Set by show and cleared before the answer, so each pick answers once and a later stray
     * result is ignored.
     */
    private SelectPhotoListener listener;

    public SelectPhoto(Activity activity) {
        this.activity = activity;
    }

    public void show(SelectPhotoListener li) {
        listener = li;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Every activity result arrives here: codes other than the picker's are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) return;
        SelectPhotoListener li = listener;
        listener = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            li.selectOver("");
            return;
        }
        try {
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // For a 2048 by 1536 picture the scale is 512/2048 = 0.25, giving 512 by 384. A
            // smaller picture keeps scale 1 and is not resized, and Math.max keeps each side at
            // least 1 pixel.
            float scale = Math.min(1f, (float) imgSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            // The name never changes, so each pick overwrites the file of the one before.
            File file = new File(activity.getFilesDir(), "select_photo.jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            li.selectOver(file.getAbsolutePath());
        } catch (Exception e) {
            Log.e("SelectPhoto", "picture not read", e);
            li.selectOver("");
        }
    }
}
