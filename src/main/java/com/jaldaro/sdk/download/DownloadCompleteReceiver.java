/*
 * Handles the system download-complete broadcast for downloads tracked by DownloadManagerControl.
 * register attaches it to the application context. onReceive finds the finished id in the
 * control's downingApkPakName map, reached through JaldaroConstant, and ignores ids that are not
 * there. For a tracked id it queries the row, shows a toast with the reason on failure, and
 * removes the id from the map in each branch. JaldaroConstant.downloadManagerControl must already
 * be set, which the control's constructor does before it calls register.
 */
package com.jaldaro.sdk.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroDownloadManagerData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Apk下载完成之后的广播接受者
 * 
 */
class DownloadCompleteReceiver extends BroadcastReceiver {

	/**
	 * This is looked up again from the context on every broadcast.
	 */
	private DownloadManager downloadManager;

	/**
	 * 注册接受者
	 */
	protected void register(Context context) {
		try {
			IntentFilter filter = new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			filter.setPriority(1000);
			// Any registration exception is swallowed, leaving completions unreported.
			context.getApplicationContext().registerReceiver(this, filter);
		} catch (Exception exception) {
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The DownloadManagerControl that registered this receiver set itself here.
		DownloadManagerControl control = JaldaroConstant.downloadManagerControl;
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		String action = intent.getAction();

		// 检查是否是下载完成的广播
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// 获得下载请求的id
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// DownloadManagerControl adds entries after a successful enqueue; other downloads and
			// the default id -1 fall outside this check.
			HashMap<Long, JaldaroDownloadManagerData> map = control.downingApkPakName;
			if (map.containsKey(completeDownloadId)) {
				// 查询条件
				DownloadManager.Query query = new DownloadManager.Query();

				// 设置按照下载id进行查询
				query.setFilterById(completeDownloadId);

				// 进行查询操作
				Cursor c = downloadManager.query(query);

				// An empty result skips to the removal at the end.
				if (c.moveToFirst()) {
					// 获得查询到的下载状态
					int columnIndex = c
							.getColumnIndex(DownloadManager.COLUMN_STATUS);

					// 根据状态，判断下载的情况
					if (DownloadManager.STATUS_SUCCESSFUL == c
							.getInt(columnIndex)) {
						// 获得下载文件的本地路径
						String uristring = null;
						try {
							uristring = c
									.getString(c
											.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							// Percent escapes are decoded, e.g. "%20" becomes a space.
							uristring = URLDecoder.decode(uristring, "utf-8");
							Log.d("uristring", uristring);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String apkUrl = uristring.substring(7,
								uristring.length());
						File apkFile = new File(apkUrl);
						c.close();

						JaldaroConstant.downloadManagerControl.downingApkPakName
								.remove(completeDownloadId);
						return;
					}

					// 下载失败
					int reason = c.getInt(c
							.getColumnIndex(DownloadManager.COLUMN_REASON));

					// The toast shows the message, a colon, then the numeric reason read above.
					if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
						Toast.makeText(context,
								DownloadResString.DownloadedError + ":"
										+ reason, Toast.LENGTH_LONG).show();
						JaldaroConstant.downloadManagerControl.downingApkPakName
								.remove(completeDownloadId);
						c.close();
						return;
					}
				}

				// Pending, running or paused statuses also drop the id here.
				JaldaroConstant.downloadManagerControl.downingApkPakName
						.remove(completeDownloadId);
				c.close();
			}

		}

	}
}
