package com.gallano.comsdk.user;

import android.Manifest;
import android.content.pm.PackageManager;

/**
 * Keeps the last answer the player gave for the record-audio permission, which the game's voice
 * chat asks about through extFunc("getIsVoiceLock").
 */
public class PermissionUtil {

    private static boolean recordAudioGranted;

    /**
     * Takes the record-audio result out of any permission result; results that do not include
     * record-audio leave the kept answer as it was.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null)
            return;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.RECORD_AUDIO.equals(permissions[i]))
                recordAudioGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * "1" when voice is locked (record-audio not granted, or not answered yet), "0" when granted;
     * the same "1"/"0" form as extFunc's other answers.
     */
    public static String getIsVoiceLock() {
        return recordAudioGranted ? "0" : "1";
    }
}
