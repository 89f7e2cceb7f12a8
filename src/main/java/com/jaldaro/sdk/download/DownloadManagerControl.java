package com.jaldaro.sdk.download;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroDownloadManagerData;
import com.jaldaro.sdk.util.JaldaroFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts apk downloads through the system DownloadManager. downingApkPakName maps each download id
 * to its package data and is shared with DownloadCompleteReceiver, which removes finished ids.
 */
public class DownloadManagerControl {
	private DownloadManager downloadManager;
	private JaldaroFileCache fileCache;
	protected HashMap<Long, JaldaroDownloadManagerData> downingApkPakName;
	private DownloadCompleteReceiver receiver;
	private Context context;

	public DownloadManagerControl(Context context) {
		this.context = context;
		JaldaroConstant.downloadManagerControl = this;
		fileCache = new JaldaroFileCache(context);
		downingApkPakName = new HashMap<Long, JaldaroDownloadManagerData>();
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		receiver = new DownloadCompleteReceiver();

		// Creates the "syflsdk" folder inside the public Download folder that addNewDownloadApk
		// uses as its destination, but only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS), "syflsdk");
			file.mkdir();
		}

		// Each instance registers its own completion receiver.
		receiver.register(context);
	}

	/**
	 * Starts an apk download for pakName unless one is already tracked. External storage must be
	 * mounted.
	 */
	public void addTaskApk(String url, String appName, String pakName) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			boolean isDownloading = false;
			Iterator<Long> its = downingApkPakName.keySet().iterator();
			while (its.hasNext()) {
				Long key = its.next();
				JaldaroDownloadManagerData temp = downingApkPakName.get(key);
				// Matching uses endsWith. A tracked "com.example.game" also blocks a request for
				// "game".
				if (temp.getPkgName().endsWith(pakName)) {
					isDownloading = true;
					Toast.makeText(context, DownloadResString.Downloading,
							Toast.LENGTH_LONG).show();
					break;
				}
			}

			if (!isDownloading) {
				long downId = addNewDownloadApk(url, appName);

				// ErrorCode is the value addNewDownloadApk returns when enqueue fails.
				if (downId != JaldaroConstant.ErrorCode) {
					// An existing apk file named appName is deleted after the new download is
					// enqueued. The files from isFileExistApks are then checked against the new
					// download's size.
					File file = fileCache.isFileExistApk(appName);
					if (file != null) {
						fileCache.deleteFile(appName);
					}
					final ArrayList<File> files = fileCache
							.isFileExistApks(appName);
					Toast.makeText(context, DownloadResString.StartDownload,
							Toast.LENGTH_SHORT).show();
					if (files != null && files.size() > 0) {
						checkSizeApk(downId, files);
					}
					JaldaroDownloadManagerData appDownloadManagerData = new JaldaroDownloadManagerData();
					appDownloadManagerData.setPkgName(pakName);
					// Tracking is added only after enqueue succeeds, so rejected requests never
					// enter the map.
					downingApkPakName.put(downId, appDownloadManagerData);
				} else {
					Toast.makeText(context,
							DownloadResString.DownloadTaskError,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(context, DownloadResString.NoSDCard,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the downloaded percentage of the given download, or 0 if it is
	 * not found.
	 */
	private int getDownloadPercent(long downloadId) {

		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(downloadId);

		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			int columnIndex = c
					.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			int columnTotalSizeIndex = c
					.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			long totalSize = c.getLong(columnTotalSizeIndex);
			long soFarSize = c.getLong(columnIndex);
			c.close();
			// Multiplying before dividing keeps precision in long arithmetic. For example,
			// 3,000,000 of 4,000,000 bytes gives 75.
			return (int) (100 * soFarSize / totalSize);
		}
		c.close();
		return 0;
	}

	/**
	 * Enqueues the apk download; returns JaldaroConstant.ErrorCode if the system download manager
	 * rejects it. Prompts the user if the download manager is disabled.
	 */
	private long addNewDownloadApk(String url, String appName) {
		// Any disabled state of the system download manager shows a prompt to open its settings.
		// Where its package is missing or hidden from the app there is nothing to open. The
		// enqueue below is still attempted either way.
		int status;
		try {
			status = context.getPackageManager().getApplicationEnabledSetting(
					"com.android.providers.downloads");
		} catch (IllegalArgumentException e) {
			status = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
		}
		if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
				|| status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				|| status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context)
					.setTitle("温馨提示")
					.setMessage("系统下载管理器被禁止，需手动打开")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									try {
										Intent intent = new Intent(
												android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										intent.setData(Uri
												.parse("package:com.android.providers.downloads"));
										context.startActivity(intent);
									} catch (ActivityNotFoundException e) {
										Intent intent = new Intent(
												android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
										context.startActivity(intent);
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.create().show();
		}

		DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// Unlike DownLoadRunnable, this download is shown in notifications and in the Downloads
		// UI.
		down.setShowRunningNotification(true);
		down.setVisibleInDownloadsUi(true);
		down.setDescription(DownloadResString.Downloading);
		down.setTitle(appName);
		down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "syflsdk/" + appName);
		down.setMimeType("application/vnd.android.package-archive");
		long downloadId;
		// Any exception from enqueue is turned into the ErrorCode value.
		try {
			downloadId = downloadManager.enqueue(down);
		} catch (Exception e) {
			downloadId = JaldaroConstant.ErrorCode;
		}
		return downloadId;
	}

	/**
	 * 500毫秒进行一次下载大小检查
	 * 
	 * @param taskId 下载任务的id
	 * @param files
	 */
	private void checkSizeApk(final long taskId, final ArrayList<File> files) {
		final Timer t = new Timer();
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				DownloadManager.Query query = new DownloadManager.Query()
						.setFilterById(taskId);
				Cursor c = downloadManager.query(query);

				if (c != null) {
					// A download removed by the user or the system has no row: the check ends.
					if (!c.moveToFirst()) {
						c.close();
						t.cancel();
						return;
					}
					long size = c.getLong(c
							.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

					// Total size stays unknown (0 or less) until the download starts, so polling
					// continues while it is pending, running or paused. Once the size is known, the
					// timer stops after a single comparison; a download that fails or ends with
					// no size known stops it too.
					if (size > 0) {
						for (File f : files) {
							// A file whose size equals the new download's size counts as a
							// duplicate, so the download is cancelled unless it has already
							// finished.
							if (f.length() == size) {
								// 检查下载是否完成
								int columnIndex = c
										.getColumnIndex(DownloadManager.COLUMN_STATUS);
								if (DownloadManager.STATUS_SUCCESSFUL != c
										.getInt(columnIndex)) {
									// Removing the id from the map as well means a later
									// completion broadcast for it is ignored.
									downloadManager.remove(taskId);
									downingApkPakName.remove(taskId);
								}
								c.close();
								t.cancel();
								return;
							}
						}

						c.close();
						t.cancel();
					} else {
						int status = c.getInt(c
								.getColumnIndex(DownloadManager.COLUMN_STATUS));
						c.close();
						if (status == DownloadManager.STATUS_FAILED
								|| status == DownloadManager.STATUS_SUCCESSFUL) {
							t.cancel();
						}
					}
				} else {
					t.cancel();
				}
			}
		}, 0, 500);
	}
}
