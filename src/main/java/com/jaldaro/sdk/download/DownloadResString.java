/*
 * Chinese message texts used in toasts and request descriptions by DownloadManagerControl and
 * DownloadCompleteReceiver.
 */
package com.jaldaro.sdk.download;

/**
 * 下载消息文字定义
 * 
 */
class DownloadResString {
	protected final static String Downloading = "正在下载";
	protected final static String StartDownload = "开始下载";

	protected final static String NoSDCard = "没有检测到sd卡";
	protected final static String DownloadTaskError = "系统下载控件关闭或发生异常，请启动后重试";
	protected final static String DownloadedError = "下载失败，请稍后重试";
}
