package com.peldelin.u33707p58546;

// Contains possible status of downloading process
// Used for determination of operation result.

enum DownloadStatus {
	/**
	 * Default state before any download attempt finishes.
	 */
	NOT_DOWNLOADED,
	SUCCESS,
	FAILED
}
