/*
 * Listener notified as a DownloadHelper starts, succeeds or fails, each call passing that helper;
 * failure also carries a message.
 */
package com.peldelin.u33707p58546;

public interface DownloadHelperCallback {
	public void DownloadHelperCallbackStarted(DownloadHelper sender);
	public void DownloadHelperCallbackSuccess(DownloadHelper sender);
	public void DownloadHelperCallbackFailed(DownloadHelper sender, String message);
}
