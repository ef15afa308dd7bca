/*
 * Each download() call reads the whole response on a new thread as UTF-8 text. Data and status go
 * into volatile fields before the callback is posted, and the callback reads them through getData
 * and getStatus. The Handler is created inside download(), so download() must run on a thread with
 * a Looper, normally the main thread.
 */
package com.peldelin.u33707p58546;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Downloads the text at a URL on a worker thread and reports the start, then the success or the
 * failure, to its callback on the thread that started it.
 */
public class DownloadHelper {
	private final DownloadHelperCallback callback;
	private volatile DownloadStatus status = DownloadStatus.NOT_DOWNLOADED;
	private volatile String data = null;

	public DownloadHelper(DownloadHelperCallback callback) {
		this.callback = callback;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}

	public void download(final String address) {
		final Handler handler = new Handler();
		// Called synchronously, before the worker thread starts.
		callback.DownloadHelperCallbackStarted(this);
		new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(new URL(address).openStream(), "UTF-8"));
					StringBuilder sb = new StringBuilder();
					String line;
					while((line = in.readLine()) != null) {
						// Each line gets a '\n' appended, so non-empty text always ends with one.
						sb.append(line).append('\n');
					}
					in.close();
					data = sb.toString();
					status = DownloadStatus.SUCCESS;
					handler.post(new Runnable() {
						public void run() {
							callback.DownloadHelperCallbackSuccess(DownloadHelper.this);
						}
					});
				} catch(final Exception e) {
					// data stays null; the callback receives the exception's toString.
					status = DownloadStatus.FAILED;
					handler.post(new Runnable() {
						public void run() {
							callback.DownloadHelperCallbackFailed(DownloadHelper.this, e.toString());
						}
					});
				}
			}
		}.start();
	}
}
