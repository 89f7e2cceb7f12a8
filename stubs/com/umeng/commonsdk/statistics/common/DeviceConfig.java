// Stand-in for Umeng's common SDK class com.umeng.commonsdk.statistics.common.DeviceConfig: the
// device's ids as Umeng sees them (used to register a test device). Both are read from the
// system: the ANDROID_ID setting and the Wi-Fi MAC address.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class DeviceConfig {

    /** The device's ANDROID_ID, or "" if the system gives none. */
    public static String getDeviceIdForGeneral(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The Wi-Fi MAC address, or "" when it cannot be read (no Wi-Fi, or no ACCESS_WIFI_STATE
     * permission). Since Android 6 the system answers 02:00:00:00:00:00 to apps.
     */
    @SuppressWarnings("deprecation")
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return "";
            }
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }
}
