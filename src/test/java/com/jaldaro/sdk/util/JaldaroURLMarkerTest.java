package com.jaldaro.sdk.util;

import static org.junit.Assert.assertEquals;

import com.jaldaro.sdk.data.JaldaroConstant;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.SortedMap;

public class JaldaroURLMarkerTest {

    @Test
    public void signIsMd5OfValuesInKeyOrderThenAppkey() throws Exception {
        JaldaroConstant.appkey = "KEY";
        JaldaroConstant.appId = "A";
        JaldaroConstant.deviceId = "D";
        JaldaroConstant.model = "M";
        JaldaroConstant.packageName = "P";
        JaldaroConstant.promoteCode = null; // a null value is signed as the text "null"
        JaldaroConstant.sessionId = "S";
        JaldaroConstant.uid = "U";
        SortedMap<String, String> map = JaldaroURLMarker.makeLogoutMap();
        // keys app_id, device_id, model, pkg_name, promote_code, sdk_ver, sessionid, ts, uid
        String signed = "ADMPnull3.0.0S" + map.get("ts") + "U" + "KEY";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), map.get("sign"));
    }
}
