/*
 * Checks how JaldaroURLMarker signs requests: the sign is the MD5 hex of the parameter values,
 * joined in key order and followed by the appkey. The tests first set the static JaldaroConstant
 * fields that the marker reads. One test rebuilds the sign for a logout map. Another parses three
 * GET URLs and recomputes each sign, and the last checks what the login URL and the avatar map
 * carry.
 */
package com.jaldaro.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jaldaro.sdk.data.JaldaroConstant;

import org.junit.Test;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.SortedMap;
import java.util.TreeMap;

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
        // The map is sorted, so its keys come in the order used for signing.
        SortedMap<String, String> map = JaldaroURLMarker.makeLogoutMap();
        // keys app_id, device_id, model, pkg_name, promote_code, sdk_ver, sessionid, ts, uid
        String signed = "ADMPnull3.0.0S" + map.get("ts") + "U" + "KEY";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads it to 32 hex
        // digits with leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), map.get("sign"));
    }

    @Test
    public void getUrlsCarryOneSignOverTheirValues() throws Exception {
        JaldaroConstant.appkey = "KEY";
        JaldaroConstant.isTrueMode = true;
        for (String url : new String[] {JaldaroURLMarker.makeNoticesUrl(null, "0"),
                JaldaroURLMarker.makeSupportUrl(), JaldaroURLMarker.makeAnnounceUrl()}) {
            SortedMap<String, String> query = new TreeMap<>();
            String signs = "";
            // Splitting with a limit of 2 keeps any '=' inside a value. Values are URL-decoded so
            // the MD5 runs over the raw text. Every sign pair is collected with a ';', so a URL
            // with two signs fails the comparison.
            for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("sign")) signs += kv[1] + ";";
                else query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest((String.join("", query.values()) + "KEY").getBytes("UTF-8"));
            // The URL is the failure message, which shows which of the three URLs had a wrong
            // sign.
            assertEquals(url, String.format("%032x", new BigInteger(1, md5)) + ";", signs);
        }
    }

    @Test
    public void loginUrlLeavesThePasswordOutAndAvatarIsSentAsAvatar() {
        JaldaroConstant.isTrueMode = true;
        // The password text must not appear anywhere in the login URL.
        assertFalse(JaldaroURLMarker.makeLoginUrl("player01", "secret99").contains("secret99"));
        assertEquals("a.png", JaldaroURLMarker.makeModifyAvatarMap("a.png").get("avatar"));
    }
}
