/*
 * Runs an app update in steps. showNoticeDialog shows a NoticeDialog only when the server version
 * is higher. Choosing update URL-decodes the APK URL and file name and starts DownLoadRunnable on
 * a new thread, handing it the handler. The handler treats each message's what as a
 * DownloadManager status code: it updates progress, shows or hides the download dialog, and on
 * success installs the APK from the app's external Downloads directory.
 */
package com.jaldaro.sdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.jaldaro.sdk.download.DownLoadRunnable;
import com.jaldaro.sdk.download.dialog.DownloadDialog;
import com.jaldaro.sdk.download.dialog.NoticeDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JaldaroUpdateManager {

	/**
	 * 拿到客户端的 context
	 */
	private Context mContext;
	/**
	 * 下载弹出框
	 */
	private DownloadDialog downloadDialog;
	/**
	 * app下载地址
	 */
	private String apkUrl;
	/**
	 * 通知弹出框的内容
	 */
	private String mContent;
	/**
	 * 通知弹出框
	 */
	private NoticeDialog noticeDialog;
	/**
	 * 文件名称
	 */
	private String fileName;

	public JaldaroUpdateManager(Context context, String apkUrl, String content, String fileName) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.mContent = content;
		this.fileName = fileName;
	}

	/**
	 * 服务端版本高于客户端版本时显示更新提示框
	 */
	public void showNoticeDialog(double serverVersion, double clientVersion) {
		// Versions are compared as doubles, and equal values show nothing; for example server 1.2
		// against client 1.2 returns here.
		if (serverVersion <= clientVersion) {
			return;
		}
		noticeDialog = new NoticeDialog(mContext);
		noticeDialog
				.setClicklistener(new NoticeDialog.ClickListenerInterface() {
					@Override
					public void onCancel() { // 取消更新
						noticeDialog.dismiss();
					}
					
					@Override
					public void onUpdate() { // 确定更新
						try {
							noticeDialog.dismiss();
							// A decoding failure is only printed, and in that case no download
							// starts.
							download(URLDecoder.decode(apkUrl, "utf-8"), URLDecoder.decode(fileName, "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				});
		if (noticeDialog != null && !noticeDialog.isShowing()) {
			noticeDialog.show();
		}
		noticeDialog.setContent(mContent);
	}

	// 下载
	private void download(String url, String appName) {
		// fileName is replaced by the decoded name, so the success case installs the file under
		// the name that was downloaded.
		fileName = appName;
		showDialog();
		new Thread(new DownLoadRunnable(mContext, url, appName, handler)).start();
	}

	private void showDialog() {
		// The download dialog is created on first use and reused for later downloads.
		if (downloadDialog == null) {
			downloadDialog = new DownloadDialog(mContext);
		}
		if (!downloadDialog.isShowing()) {
			downloadDialog.show();
		}
	}

	private void canceledDialog() {
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
	}

	/**
	 * 更新ui的 handler
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DownloadManager.STATUS_SUCCESSFUL: // 下载成功
				// This relies on download() having already created downloadDialog through
				// showDialog.
				downloadDialog.setProgress(100);
				canceledDialog();
				Toast.makeText(mContext, "下载任务已经完成！", Toast.LENGTH_SHORT).show();
				// The APK is expected at getExternalFilesDir(DIRECTORY_DOWNLOADS)/fileName, so the
				// download must have been saved to that path.
				installAPK(mContext, new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName));
				break;
			case DownloadManager.STATUS_RUNNING: // 下载中
				// obj must be an Integer percentage; any other type throws ClassCastException
				// here.
				int rate = (Integer) msg.obj;
				downloadDialog.setProgress(rate);
				break;
			case DownloadManager.STATUS_FAILED: // 下载停止
				canceledDialog();
				break;
			case DownloadManager.STATUS_PENDING: // 显示弹出框
				showDialog();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 安装apk文件
	 */
	public static void installAPK(Context context, File apkFile) {
		Log.d("apkFile", apkFile.toString());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			// Below API 24 the plain file URI is passed to the installer directly.
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
		}
		context.startActivity(intent);
	}

	

}
