/*
 * Downloads a file through the system DownloadManager and reports its progress to a Handler. run
 * lowers the thread priority, enqueues a request built by createRequest, then blocks in
 * queryDownloadProgress until the download ends. Each poll sends one message whose "what" is the
 * status code; running messages also carry an integer percent as obj. Because of this blocking
 * loop, the runnable must be run off the main thread.
 */
package com.jaldaro.sdk.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

public class DownLoadRunnable implements Runnable {
	private Handler handler;
	private Context mContext;
	private String appName;
	private String url;

	public DownLoadRunnable(Context context, String url, String appName,
			Handler handler) {
		mContext = context;
		this.url = url;
		this.appName = appName;
		this.handler = handler;
	}

	@Override
	public void run() {

		// Background priority keeps the busy polling loop below the UI thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		startDownload();

	}

	/**
	 * Enqueues the download and then polls its progress until it ends.
	 */
	private long startDownload() {

		DownloadManager downloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);

		// The returned id is the only key used to find this download's row later.
		long requestId = downloadManager.enqueue(createRequest(url, appName));

		queryDownloadProgress(requestId, downloadManager);
		return requestId;
	}

	/**
	 * Polls the download state and reports it to the handler; the message
	 * "what" is the DownloadManager status value.
	 */
	private void queryDownloadProgress(long downloadSessionId,
			DownloadManager downloadManager) {

		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(downloadSessionId);
		boolean isGoing = true;
		// There is no delay between polls, so the handler can receive many paused, pending or
		// running messages in a row.
		while (isGoing) {
			Cursor cursor;

			try {
				cursor = downloadManager.query(q);

				// A null or empty result sends nothing, and the loop polls again.
				if ((cursor != null) && cursor.moveToFirst()) {
					int status = cursor.getInt(cursor
							.getColumnIndex(DownloadManager.COLUMN_STATUS));

					switch (status) {
					case DownloadManager.STATUS_PAUSED:
						handler.obtainMessage(DownloadManager.STATUS_PAUSED)
								.sendToTarget();
						break;
					case DownloadManager.STATUS_PENDING:
						handler.obtainMessage(DownloadManager.STATUS_PENDING)
								.sendToTarget();
						break;
					case DownloadManager.STATUS_RUNNING:
						int totalBytes = cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						int currentBytes = cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						// Example: 512 of 2048 bytes gives 0.25 * 100 = 25.
						int percent = (int) (((float) currentBytes / (float) totalBytes) * 100);
						handler.obtainMessage(DownloadManager.STATUS_RUNNING,
								percent).sendToTarget();
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						// Clearing the flag ends the loop once this pass finishes.
						isGoing = false;
						handler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL)
								.sendToTarget();
						break;
					case DownloadManager.STATUS_FAILED:
						isGoing = false;
						handler.obtainMessage(DownloadManager.STATUS_FAILED)
								.sendToTarget();
						break;
					default:
						break;
					}

				}
				// The cursor is closed on every pass so that polling does not pile up open
				// cursors.
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception ends polling without sending a final message to the handler.
				return;
			}
		}
	}

	private DownloadManager.Request createRequest(String url, String appName) {
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(url));
		// With the notification hidden, handler messages are the only progress report.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// The file lands in the app's own external Downloads directory, named appName.
		request.setDestinationInExternalFilesDir(mContext,
				Environment.DIRECTORY_DOWNLOADS, appName);
		return request;
	}
}
