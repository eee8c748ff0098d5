/*
 * Downloads one URL into a file on a new background thread using Apache HttpClient, then reports
 * the saved path or a failure through the DownFileCompleteListener. downFile returns at once, and
 * both callbacks run on that worker thread rather than the caller's. The listener is read only
 * when the download ends, so it has to be set before that point. The Context passed to the
 * constructor is not used.
 */
package com.dalsatec.sdk.yuyin;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownFile {

	/**
	 * Read by the worker thread at the end of the download; if it is null, the result is dropped
	 * without notice.
	 */
	private DownFileCompleteListener listener;

	public DownFile(Context con) {

	}

	public void setDownFileCompleteListener(DownFileCompleteListener listener) {
		this.listener = listener;
	}

	public void downFile(final String url, final String targetPath) {
		Thread thread = new Thread() {
			private String filePath;

			@Override
			public void run() {
				FileOutputStream os = null;
				HttpClient httpclient = new DefaultHttpClient();

				try {
					// 定义要抓取的URL地址
					HttpGet request = new HttpGet(url);
					HttpResponse response = httpclient.execute(request);
					// A status other than 200 becomes an IOException, so it takes the same catch
					// path as network errors and ends in onDownLoadFail.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						throw new IOException("" + response.getStatusLine());

					InputStream is = response.getEntity().getContent();

					if (is != null) {
						File file = new File(targetPath);

						if (!file.exists()) {
							file.createNewFile();
						}

						// FileOutputStream truncates an existing file, so a previous download at
						// the same path is replaced rather than appended to.
						os = new FileOutputStream(file);
						filePath = file.getAbsolutePath();
						byte[] buf = new byte[1024];
						int ch = -1;

						// Copies the body in chunks of up to 1024 bytes until read returns -1 at
						// the end of the stream.
						while ((ch = is.read(buf)) != -1) {
							os.write(buf, 0, ch);
						}
					}
					os.flush();
					// The stream is closed before the success callback, so the listener receives a
					// complete file; setting it to null stops the finally block from closing it
					// again.
					if (null != os) {
						os.close();
						os = null;
					}
					if (listener != null)
						listener.onDownLoadComplete(filePath);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null)
						listener.onDownLoadFail();
				} finally {
					try {
						if (os != null)
							os.close();
					} catch (IOException e) {
					}
					// Each call creates its own client, and shutting down its connection manager
					// releases that client's connections on success and on failure alike.
					httpclient.getConnectionManager().shutdown();
				}
			}
		};
		thread.start();
	}
}
