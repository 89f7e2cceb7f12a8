/*
 * Builds the endpoint URLs and the parameter maps for the SDK's server calls, and signs each map
 * with an MD5 digest. getSortedMapData seeds a fresh TreeMap with the app id, a timestamp and
 * device fields. Each map builder adds the fields for its call and, as its last step, stores
 * makeSign's result under sign. makeSign concatenates the values in key order, appends the shared
 * app key and hashes the result with md5ToHexString, while getDomain chooses the test or live base
 * for each URL method.
 */
package com.renvorio.channel.util;

import android.content.Context;

import com.elbedex.renvorio.utils.RenvorioSDKTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

public class RenvorioURLMarker {

    /**
     * Returns a query string in which each key=value pair is URL-encoded and followed by &, then
     * sign= and the MD5 of the raw values in key order plus the app key. For example, {a=1, b=x y}
     * gives a=1&b=x+y&sign= followed by the hex MD5 of 1x y plus appkey.
     */
    private static String makeSignedParamString(SortedMap< String, String > params) {
        StringBuilder urlParams = new StringBuilder();
        StringBuilder toHashParams = new StringBuilder();
        for (String key : params.keySet()) {
            urlParams.append(key);
            urlParams.append("=");
            try {
                // Prefixing an empty string turns a null value into the text null, and form
                // encoding turns a space into +.
                urlParams.append(URLEncoder.encode("" + params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            urlParams.append("&");

            toHashParams.append(params.get(key));
        }

        toHashParams.append(RenvorioConstant.appkey);

        return urlParams.toString() + RenvorioConstant.ParaSign + "=" + md5ToHexString(toHashParams.toString());
    }

    /**
     * Only values are hashed, not keys, so {app_id=7, ts=100} with app key K hashes 7100K. The
     * builders call this before they put sign, so the sign never covers itself.
     */
    private static String makeSign(SortedMap< String, String > params) {
        StringBuilder toHashParams = new StringBuilder();
        for (String key : params.keySet()) {
            toHashParams.append(params.get(key));
        }

        toHashParams.append(RenvorioConstant.appkey);

        return md5ToHexString(toHashParams.toString());
    }

    private static String makeParamString(SortedMap< String, String > params) {
        StringBuilder urlParams = new StringBuilder();
        for (String key : params.keySet()) {
            urlParams.append(key);
            urlParams.append("=");
            try {
                urlParams.append(URLEncoder.encode("" + params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            urlParams.append("&");
        }

        // Drops the trailing &. The map must be non-empty: an empty builder gives an end index of
        // -1, and substring throws.
        return urlParams.toString().substring(0, urlParams.toString().length() - 1);
    }

    /**
     * Produces 32 lowercase hex characters, two per digest byte, from the bytes of src in the
     * platform default charset.
     */
    private static String md5ToHexString(String src) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        StringBuilder hex = new StringBuilder();
        md.update(src.getBytes());
        byte b[] = md.digest();

        for (int i = 0; i < b.length; i++) {
            int v = b[i];
            // Java bytes are signed, so -1 becomes 255 and prints as ff. Values below 16 get a
            // leading zero, so 10 prints as 0a rather than a.
            if (v < 0)
                v += 256;
            if (v < 16)
                hex.append("0");
            hex.append(Integer.toHexString(v));
        }
        return hex.toString();
    }

    private static String getDomain() {
        return RenvorioConstant.isTrueMode ? RenvorioConstant.DomainTrue : RenvorioConstant.DomainTest;
    }

    /**
     * TreeMap sorts keys in string order, so these seven base keys are ordered androidid, app_id,
     * imei, mac, os, osversion, ts, and makeSign hashes their values in that order.
     */
    public static SortedMap< String, String > getSortedMapData(Context context) {
        SortedMap< String, String > params = new TreeMap<>(); // one map per report (they run at once)
        params.put(RenvorioConstant.ParaAppId, RenvorioConstant.appId);
        // The timestamp is in whole seconds, because integer division discards the milliseconds.
        params.put(RenvorioConstant.ParaTs, "" + System.currentTimeMillis() / 1000);
        params.put(RenvorioConstant.ParaOs, "android");
        params.put(RenvorioConstant.ParaOsVersion, RenvorioSDKTools.getVersionName());
        params.put(RenvorioConstant.ParaIMEI, RenvorioSDKTools.getDeviceInfo(context));
        params.put(RenvorioConstant.ParaMac, RenvorioSDKTools.getMac(context));
        params.put(RenvorioConstant.ParaAndroidId, RenvorioSDKTools.getAndroidId(context));

        return params;
    }


    public static String makeRSASignUrl() {
        return getDomain() + RenvorioConstant.NameRSASignApi;
    }

    public static SortedMap< String, String > makeRSASignMap(Context context, String sourceStr, String channel) {
        SortedMap< String, String > params = getSortedMapData(context);

        params.put(RenvorioConstant.ParaSourceStr, sourceStr);
        // This map puts the value under channel, while the login, role, pay and support maps use
        // channel_id.
        params.put(RenvorioConstant.ParaChannel, channel);
        params.put(RenvorioConstant.ParaSign, makeSign(params));

        return params;
    }

    public static String makeLoginUrl() {
        return getDomain() + RenvorioConstant.NameUserClientUpApi;
    }

    public static SortedMap< String, String> makeLoginMap(Context context, String uid, String channel, String nickName, String info) {
        SortedMap< String, String > params = getSortedMapData(context);
        params.put(RenvorioConstant.ParaChannelId, channel);
        params.put(RenvorioConstant.ParaUid, uid);
        params.put(RenvorioConstant.ParaNickName, nickName);
        params.put(RenvorioConstant.ParaInfo, info);
        params.put(RenvorioConstant.ParaSign, makeSign(params));

        return params;
    }

    public static String makeRoleUpUrl() {
        return getDomain() + RenvorioConstant.NameUserRoleUpApi;
    }

    public static SortedMap< String, String> makeRoleUpMap(Context context, String channel, String uid, String userId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vip) {
        SortedMap< String, String > params = getSortedMapData(context);
        params.put(RenvorioConstant.ParaChannelId, channel);
        params.put(RenvorioConstant.ParaUid, uid);
        params.put(RenvorioConstant.ParaUserId, userId);
        params.put(RenvorioConstant.ParaServerId, serverId);
        params.put(RenvorioConstant.ParaServerName, serverName);
        params.put(RenvorioConstant.ParaRoleId, roleId);
        params.put(RenvorioConstant.ParaRoleName, roleName);
        params.put(RenvorioConstant.ParaRoleLevel, roleLevel);
        params.put(RenvorioConstant.ParaVip, vip);
        params.put(RenvorioConstant.ParaSign, makeSign(params));

        return params;
    }

    public static String makePayUrl() {
        return getDomain() + RenvorioConstant.NameUserPayUpApi;
    }

    public static SortedMap< String, String> makePayMap(Context context, String uid, String channel, String gameNo, Double amount, String serverId, String serverName, String productName, String roleId, String roleName) {
        SortedMap< String, String > params = getSortedMapData(context);
        params.put(RenvorioConstant.ParaChannelId, channel);
        params.put(RenvorioConstant.ParaUid, uid);
        // tdid is always sent empty, so it adds nothing to the sign input but still appears as a
        // key.
        params.put(RenvorioConstant.ParaTdId, "");
        params.put(RenvorioConstant.ParaGameNo, gameNo);
        // String concatenation turns the Double into its usual text form, so 6 becomes 6.0 and
        // null becomes null, and that text is what gets signed.
        params.put(RenvorioConstant.ParaAmount, "" + amount);
        params.put(RenvorioConstant.ParaServerId, serverId);
        params.put(RenvorioConstant.ParaServerName, serverName);
        params.put(RenvorioConstant.ParaProductName, productName);
        params.put(RenvorioConstant.ParaRoleId, roleId);
        params.put(RenvorioConstant.ParaRoleName, roleName);
        params.put(RenvorioConstant.ParaSign, makeSign(params));

        return params;
    }

    public static String makeCheckSupport() {
        return getDomain() + RenvorioConstant.NameCheckSupportApi;
    }

    /**
     * The sign covers only the seven base fields plus channel_id.
     */
    public static SortedMap< String, String> makeCheckSupportMap(Context context, String channelId) {
        SortedMap< String, String > params = getSortedMapData(context);
        params.put(RenvorioConstant.ParaChannelId, channelId);
        params.put(RenvorioConstant.ParaSign, makeSign(params));

        return params;
    }
}
