package com.jaldaro.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.jaldaro.sdk.data.JaldaroConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Resource ids by name (there is no generated R), the device values JaldaroManager.init stores in
 * JaldaroConstant, and small bitmap helpers.
 */
public final class JaldaroUtil {

	private JaldaroUtil() {
	}

	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getResId(context, name, "style");
	}

	public static int getAnimId(Context context, String name) {
		return getResId(context, name, "anim");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The application meta-data value under key, as text; null when absent. */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null || !info.metaData.containsKey(key))
				return null;
			return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Stores the phone model and the SIM operator name ("provider"); returns the model. */
	public static String getModelSystemSpnCarrier(Context context) {
		JaldaroConstant.model = Build.MODEL;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		JaldaroConstant.provider = tm == null ? "" : tm.getSimOperatorName();
		return JaldaroConstant.model;
	}

	public static String getPackageName(Context context) {
		return JaldaroConstant.packageName = context.getPackageName();
	}

	/** Stores the screen size in pixels, its density and the status bar height. */
	public static void getScreenParameter(Context context) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		JaldaroConstant.screenWidth = dm.widthPixels;
		JaldaroConstant.screenHeight = dm.heightPixels;
		JaldaroConstant.screenDensity = dm.density;
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		JaldaroConstant.statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Stores the OS version, sent as "osversion". */
	public static String getVersionName() {
		return JaldaroConstant.currentapiVersion = Build.VERSION.RELEASE;
	}

	/**
	 * Stores the phone's device id ("imei") where the phone permission lets it be read, else the
	 * Android id. deviceId keeps its earlier value when neither is available, so it is never null.
	 */
	public static String getDeviceInfo(Context context) {
		String id = null;
		try {
			if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				id = tm == null ? null : tm.getDeviceId();
			}
		} catch (RuntimeException e) {
			JaldaroLogUtils.d("device id: " + e);
		}
		if (id == null || id.length() == 0)
			id = getAndroidId(context);
		if (id != null && id.length() > 0)
			JaldaroConstant.deviceId = id;
		return JaldaroConstant.deviceId;
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return JaldaroConstant.androidId = id == null ? "" : id;
	}

	/** The installed package's info; null when it is not installed. */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int dipToPx(float dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	/** Re-encodes as JPEG, lowering the quality until it fits in 100 KB (or quality reaches 10). */
	public static Bitmap compressImageNormal(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > 100 * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return result == null ? image : result;
	}

	/**
	 * Saves the bitmap as a PNG in the public Pictures folder (the app's own Pictures folder when
	 * that cannot be written), tells the media scanner and toasts the outcome. Returns the file, or
	 * null when it could not be saved.
	 */
	public static File saveBitmapForSdCard(Context context, Bitmap bitmap) {
		String name = "jaldaro_" + System.currentTimeMillis() + ".png";
		File saved = null;
		File[] dirs = { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) };
		for (int i = 0; i < dirs.length && saved == null && bitmap != null; i++) {
			if (dirs[i] == null || (!dirs[i].exists() && !dirs[i].mkdirs()))
				continue;
			File file = new File(dirs[i], name);
			try (FileOutputStream out = new FileOutputStream(file)) {
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
					saved = file;
			} catch (IOException e) {
				JaldaroLogUtils.d("save bitmap: " + e);
			}
		}
		if (saved != null)
			MediaScannerConnection.scanFile(context, new String[] { saved.getAbsolutePath() }, new String[] { "image/png" }, null);
		Toast.makeText(context, saved != null ? "截图已保存到相册" : "截图保存失败", Toast.LENGTH_SHORT).show();
		return saved;
	}
}
