/*
 * Records short microphone clips to a fixed app-private file, plays them back, and uploads them
 * through QiNiu; it also plays remote clips by downloading them to a second fixed file.
 * startRecord has to come before stopRecord, because it stores the listener and configures the
 * single MediaRecorder. stopRecord stops recording on a worker thread, plays the clip, and uploads
 * it unless it exceeds 1 MB; the resulting URL comes back through onUploadOver to the listener.
 * Local playback and finished downloads share one MediaPlayer, which is why the player methods are
 * synchronized.
 */
package com.dalsatec.sdk.yuyin;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import com.dalsatec.sdk.qiniu.QiNiu;
import com.dalsatec.sdk.qiniu.QiNiuListener;

import java.io.File;

public class YuYin implements QiNiuListener {

	private String TAG = YuYin.class.getName();
	private YuYinListener listener;
	private MediaPlayer mPlayer;
	private MediaRecorder mRecorder;
	private Activity context;
	/**
	 * Static, so every new instance overwrites both paths with its own context's files; each
	 * recording and each download reuses one file and replaces the previous clip.
	 */
	public static String record_path;
	public static String download_path;

	public YuYin(Activity con) {
		context = con;
		mPlayer = new MediaPlayer();
		mRecorder = new MediaRecorder();

		record_path = context.getFileStreamPath("sound.aac").getAbsolutePath();
		download_path = context.getFileStreamPath("sound1.aac").getAbsolutePath();
	}

	public void startRecord(YuYinListener li) {
		listener = li;

		mRecorder.reset();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// The output is a 3GPP container with an AAC track, even though the file name ends in
		// .aac.
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioChannels(1);// MONO单声道
		// MediaRecorder stops writing once the output reaches 102,400 bytes.
		mRecorder.setMaxFileSize(1024 * 100);
		mRecorder.setAudioSamplingRate(8000);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mRecorder.setOutputFile(record_path);

		// prepare only works after all the setters above; if it fails, the listener gets "" at
		// once, the same value a failed stop produces.
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			Log.e(TAG, "prepare() failed");
			li.onRecordOver("");
		}
	}

	public void stopRecord() {
		new Thread() {
			@Override
			public void run() {
				try {
					// stop throws if recording never started or captured no data; the catch below
					// then reports "" to the listener.
					mRecorder.stop();

					playSoundLocal(record_path);

					File file = new File(record_path);

					// A file larger than 1,048,576 bytes shows a toast on the UI thread and
					// returns without calling the listener at all.
					if (file.length() > 1024 * 1024) {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "语音文件过大，上传失败",
										Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}

					// This object is passed as the QiNiuListener, so the uploaded URL arrives
					// through onUploadOver.
					QiNiu.SubmitPostStatic(record_path, YuYin.this);

				} catch (Exception e) {
					if (listener != null)
						listener.onRecordOver("");
				}
			}
		}.start();

	}

	@Override
	public void onUploadOver(String url) {
		if (listener != null)
			listener.onRecordOver(url);
	}

	/**
	 * Reset first so the one player can be reused from any earlier state. Errors are ignored.
	 * Synchronized, as the recording and download threads share the player.
	 */
	public synchronized void playSoundLocal(String filePath) {
		try {
			mPlayer.reset();
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {

		}
	}

	/**
	 * Download failures are ignored, so nothing plays and nothing is reported; on success,
	 * playback starts from the download thread.
	 */
	public void playSoundUrl(String url) {
		DownFile d = new DownFile(context);
		d.setDownFileCompleteListener(new DownFileCompleteListener() {

			@Override
			public void onDownLoadFail() {
			}

			@Override
			public void onDownLoadComplete(String filePath) {
				playSoundLocal(filePath);
			}
		});
		d.downFile(url, download_path);
	}

	/**
	 * Synchronized with playSoundLocal so that stop cannot run in the middle of its reset and
	 * prepare steps; exceptions, for example when the player never started, are swallowed.
	 */
	public synchronized void stopPlay() {
		try {
			mPlayer.stop();
		} catch (Exception e) {

		}
	}
}
