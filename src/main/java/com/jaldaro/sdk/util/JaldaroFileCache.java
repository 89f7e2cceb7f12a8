/*
 * Picks one cache directory at construction and creates it if missing: a "syflsdk" folder under
 * the public Downloads directory when external storage is mounted, otherwise the app's internal
 * cache dir. The other methods only build or search File objects inside that directory: by URL
 * hash for images, a fixed name for a share image, and exact or prefix name matches for APK files.
 * cacheDir is assigned only in fileCache.
 */
package com.jaldaro.sdk.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class JaldaroFileCache {

	private File cacheDir;

	protected File getCacheDir() {
		return cacheDir;
	}

	public JaldaroFileCache(Context context) {
		fileCache(context);
	}

	private void fileCache(Context context) {
		String sdState = android.os.Environment.getExternalStorageState();
		if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(
					android.os.Environment.getExternalStoragePublicDirectory(
							android.os.Environment.DIRECTORY_DOWNLOADS),
					"syflsdk");

		} else {
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.exists()) {
			// The result of mkdirs is ignored; if creation fails, exists() stays false, and
			// JaldaroSyncImageLoader then reads images straight from the network without caching
			// them.
			cacheDir.mkdirs();
		}
		
	}

	protected File getFileUrl(String url) {
		// The file name is the decimal hashCode of the URL, so two different URLs with equal hash
		// codes share one file.
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

	public boolean clearAll() {
		boolean fileFlag = false;
		try {
			// listFiles returns null for an unreadable directory; the loop then throws, the catch
			// swallows it and false is returned.
			File[] files = cacheDir.listFiles();
			for (File f : files) {
				f.delete();
			}
			fileFlag = true;
		} catch (Exception e) {

		}
		return fileFlag;
	}
	
	public File getFileShare(){
		return new File(cacheDir, "share.jpg");
	}
	
	public File isFileExistApk(String apkName){
		File fileFlag = null;
		try {
			File[] files = cacheDir.listFiles();
			// Full path strings are compared, so apkName must be a bare file name inside cacheDir.
			String checkName = cacheDir + "/" + apkName;
			for (File f : files) {
				String realName = f.toString();
				if(checkName.equals(realName)){
					fileFlag = f;
				}
			}
		} catch (Exception e) {
			fileFlag = null;
		}
		return fileFlag;
	}
	
	public ArrayList<File> isFileExistApks(String appName){
		ArrayList<File> fileFlags = new ArrayList<File>();
		try {
			File[] files = cacheDir.listFiles();
			// startNum is the length of "cacheDir/appName"; with cacheDir "/d" and appName "app"
			// it is 6, so "/d/app_v2.apk" (13 chars) has the prefix "/d/app" and matches, while a
			// file named exactly "app" (6 chars) is excluded.
			long startNum = cacheDir.toString().length() + appName.length() + 1;
			String checkName = cacheDir + "/" + appName;
			for (File f : files) {
				long realNameSize = f.toString().length();
				if(realNameSize > startNum){
					String realName = f.toString().subSequence(0, (int)startNum).toString();
					if(checkName.equals(realName)){
						fileFlags.add(f);
					}
				}
			}
		} catch (Exception e) {
			// On failure the method returns null rather than an empty list, so callers must handle
			// both.
			fileFlags = null;
		}
		return fileFlags;
	}
	
	public void deleteFile(String filename){
		// No existence check is made, and the boolean returned by delete is discarded.
		File file = new File(cacheDir + "/" + filename);
		file.delete();
	}

}
