package com.elbedex.renvorio.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the framework's settings (application meta-data, the config assets) and the device values
 * the gateway reports carry.
 */
public class RenvorioSDKTools {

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

	/** The whole text of an asset; "" when it cannot be read. */
	public static String getAssetConfigs(Context context, String assetName) {
		try (InputStream in = context.getAssets().open(assetName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; )
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The key=value pairs of a properties asset; empty when it cannot be read. */
	public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
		Map<String, String> map = new HashMap<String, String>();
		try (InputStream in = context.getAssets().open(assetName)) {
			Properties props = new Properties();
			props.load(in);
			for (String name : props.stringPropertyNames())
				map.put(name, props.getProperty(name));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The OS version, sent as "osversion". */
	public static String getVersionName() {
		return Build.VERSION.RELEASE;
	}

	/** The phone's device id where the phone permission lets it be read, else the Android id. */
	public static String getDeviceInfo(Context context) {
		try {
			if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String id = tm == null ? null : tm.getDeviceId();
				if (id != null && id.length() > 0)
					return id;
			}
		} catch (RuntimeException e) {
			RenvorioLogUtils.d("device id: " + e);
		}
		return getAndroidId(context);
	}

	public static String getMac(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
