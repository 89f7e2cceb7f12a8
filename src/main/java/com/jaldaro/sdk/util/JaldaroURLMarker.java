/*
 * Builds the request data for the SDK's HTTP endpoints. Each public method returns one of three
 * things: a bare endpoint address, an address with an encoded query string, or a sorted parameter
 * map that a caller sends alongside a bare address. The builders fill a TreeMap from their
 * arguments and from static session, app and device fields in JaldaroConstant, and stamp a
 * timestamp in seconds. They then either add a sign entry through makeSign or pass the map to
 * makeSignedParamString or makeParamString. getDomain chooses the base address from the mode flag
 * on every call, so the flag and the JaldaroConstant fields must be set before a builder runs.
 */
package com.jaldaro.sdk.util;

import android.content.Context;
import android.util.Base64;

import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.data.JaldaroNoticeList;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds only static methods and no fields of its own, so every result is rebuilt from the current
 * JaldaroConstant values at call time. Two calls can differ in ts, and in any field that changed
 * between them.
 */
public class JaldaroURLMarker {

    /**
     * Walks the keys in the map's sorted order. For each key it writes key=URL-encoded value
     * followed by '&', and separately collects the raw values with no keys or separators. The app
     * key is appended to the raw text, and the MD5 hex of the result becomes a closing sign pair,
     * so the query never ends in a stray '&'. Example with {a=1, b=x y} and app key K: the query
     * is a=1&b=x+y&sign=md5("1x yK"). The hash input carries no key names, so the map's key
     * ordering alone decides the order of the values.
     */
    private static String makeSignedParamString(SortedMap<String, String> params) {
        StringBuilder urlParams = new StringBuilder();
        StringBuilder toHashParams = new StringBuilder();
        for (String key : params.keySet()) {
            urlParams.append(key + "=");
            // URLEncoder uses form encoding, so a space becomes '+' and '&' becomes %26. The
            // empty-string prefix turns a null value into the text null. If the encoding exception
            // were thrown, the catch would leave key= with no value, but UTF-8 is a charset every
            // Java platform supports.
            try {
                urlParams.append(URLEncoder.encode("" + params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            urlParams.append("&");
            // The hash takes the value before encoding. For example, "x y" is hashed as written
            // while the query carries x+y, so anything that checks the signature must decode
            // first.
            toHashParams.append(params.get(key));
        }
        // The app key is appended after all values, so recomputing the signature needs the app key
        // as well as the visible values.
        toHashParams.append(JaldaroConstant.appkey);

        // Sign is added outside the sorted walk, so it always comes last and is never part of its
        // own hash input.
        return urlParams.toString() + "sign=" + md5ToHexString(toHashParams.toString());
    }

    /**
     * Computes the same hash as makeSignedParamString but returns only the 32-character hex
     * digest. Map builders store it under the key sign. Every builder here calls it after its last
     * other put, so the signature covers all other entries; an entry added after the call would go
     * out unsigned. Example: {device_id=d, ts=5} with app key K gives md5("d5K"). If the map
     * already held a sign entry, its value would be hashed too, so the call must come before the
     * sign entry is stored.
     */
    private static String makeSign(SortedMap<String, String> params) {
        StringBuilder toHashParams = new StringBuilder();
        for (String key : params.keySet()) {
            toHashParams.append(params.get(key));
        }
        toHashParams.append(JaldaroConstant.appkey);

        return md5ToHexString(toHashParams.toString());
    }

    /**
     * Encodes every entry as key=value pairs joined by '&', in sorted key order, and signs
     * nothing. If the map already carries a sign entry from makeSign, that entry is encoded like
     * any other pair at its sorted position. The same null-to-text and form-encoding rules as
     * makeSignedParamString apply.
     */
    private static String makeParamString(SortedMap<String, String> params) {
        StringBuilder urlParams = new StringBuilder();
        for (String key : params.keySet()) {
            urlParams.append(key + "=");
            try {
                urlParams.append(URLEncoder.encode("" + params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            urlParams.append("&");
        }
        // 去掉末尾多余的 "&"
        return urlParams.toString().substring(0,
                urlParams.toString().length() - 1);
    }

    /**
     * Digests the string's bytes in the platform default charset and writes each of the 16 digest
     * bytes as two lowercase hex digits, 32 characters in all. The same input therefore gives the
     * same digest only when client and checker agree on that charset for non-ASCII text.
     */
    private static String md5ToHexString(String hashString) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        StringBuilder builder = new StringBuilder();
        md.update(hashString.getBytes());
        byte[] digest = md.digest();
        int d;
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xff lifts the signed byte into 0..255, so byte -1 prints as ff rather
            // than the sign-extended ffffffff.
            d = digest[i] & 0xff;
            String hex = Integer.toHexString(d);
            // Integer.toHexString drops leading zeros, so a value below 16 would print as one
            // digit. For example, 10 gives a, which is padded here to 0a, keeping every byte at
            // exactly two characters and the whole digest at 32.
            if (hex.length() == 1) {
                builder.append("0");
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Returns DomainTrue when isTrueMode is set, otherwise DomainTest. Endpoint paths such as
     * api/uc/pay are appended straight to this text with no separator added, so the domain value
     * decides how they join.
     */
    private static String getDomain() {
        return JaldaroConstant.isTrueMode ? JaldaroConstant.DomainTrue
                : JaldaroConstant.DomainTest;
    }

    /**
     * 登录参数
     * 
     * @param username
     *            账号
     * @param password
     *            密码
     * @param visitor
     *            游客标识
     * @param encrypt
     *            是否加密
     * @return TreeMap
     */
    public static SortedMap<String, String> makeLoginMap(String username, String password,
            String visitor, int encrypt) {

        // Builds the login POST body that goes with the bare address from makeLoginUrl(). Unlike
        // the query-string form, it carries the password, the visitor flag and the encrypt flag,
        // and it Base64-encodes the device id. Android's Base64.DEFAULT ends its output with a
        // newline, so that newline is part of both the sent device_id and the signed input.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("account", username);
        params.put("password", password);
        params.put("visitor", visitor);
        // The map holds strings only, so the int flag is turned into its decimal text; for
        // example, 1 becomes "1".
        params.put("encrypt", "" + encrypt);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", Base64.encodeToString(JaldaroConstant.deviceId.getBytes(), Base64.DEFAULT));
        // ts is Unix time in whole seconds, and every builder here stamps it the same way. Integer
        // division drops the milliseconds: 1234567 ms gives "1234".
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        // Stored last so the signature covers the ten entries above and never itself.
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     * 生成用户登录接口地址
     * 
     * @param username
     * @param password
     *            不放入地址（会留在服务器、代理与历史记录中），随 POST 正文发送，见 makeLoginMap
     * @return
     */
    public static String makeLoginUrl(String username, String password) {
        // The GET login address signs the account together with the device and app context. The
        // device id goes in raw here, whereas makeLoginMap Base64-encodes it, so the two login
        // forms carry and sign different device_id values for the same device.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("account", username);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        // The returned query contains every entry in sorted key order, from account to ts,
        // followed by the sign pair.
        String stringParams = JaldaroURLMarker.makeSignedParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/user-login?" + stringParams;
    }

    /**
     * 生成登录网址
     *
     * @return
     */
    public static String makeLoginUrl() {
        // Bare login path; the request data comes from makeLoginMap, whose map already holds its
        // own sign entry.
        return JaldaroURLMarker.getDomain()
                + "api/uc/user-login";
    }

    /**
     * 登出参数
     *
     * @return TreeMap
     */
    public static SortedMap<String, String> makeLogoutMap() {

        // Logout body with the session pair uid and sessionid plus the shared device context,
        // signed by makeSign. It goes with the bare address from makeLogoutUrl(). The session
        // values are whatever JaldaroConstant holds at call time.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));


        return params;
    }

    /**
     * 生成官方登出接口地址
     *
     * @return
     */
    public static String makeLogoutUrlPara() {
        // GET form of logout: it has the same nine keys as makeLogoutMap, but the signature and
        // encoding are done by makeSignedParamString and placed in the query string instead of a
        // map entry.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        String stringParams = JaldaroURLMarker.makeSignedParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/user-logout?" + stringParams;
    }

    /**
     * 生成账号登出接口地址
     * @return
     */
    public static String makeLogoutUrl() {
        // Same path as makeLogoutUrlPara but with no query; a caller sending makeLogoutMap as the
        // body uses this.
        return JaldaroURLMarker.getDomain()
                + "api/uc/user-logout";
    }

    /**
     * 角色上报参数
     *
     * @param serverId
     *            游戏服务器id
     * @param serverName
     *            游戏服务器名字
     * @param roleId
     *            游戏角色id
     * @param roleName
     *            游戏角色名字
     * @param roleLevel
     *            角色等级
     * @return TreeMap
     */
    public static SortedMap<String, String> makeUploadPartMap(String serverId, String serverName,
            String roleId, String roleName,
            String roleLevel) {
        // Body for reporting a game role: five caller fields plus session and device context. The
        // device id is Base64-encoded here, as in makeLoginMap, while makeUploadPartUrl sends it
        // raw, so the two forms sign different device_id values.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", Base64.encodeToString(JaldaroConstant.deviceId.getBytes(), Base64.DEFAULT));
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));
        return params;
    }

    /**
     * 生成角色上报接口地址
     *
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @return
     */
    public static String makeUploadPartUrl(String serverId, String serverName,
            String roleId, String roleName,
            String roleLevel) {
        // Query-string form of the role report with the same fields as makeUploadPartMap except
        // the raw device id. Role and server names are form-encoded, so spaces and '&' in them do
        // not break the query.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        String stringParams = JaldaroURLMarker.makeSignedParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/submit-gamerole?" + stringParams;
    }

    /**
     * 生成角色上报接口地址
     *
     * @return
     */
    public static String makeUploadPartUrl() {
        // Bare role-report path, for sending the map from makeUploadPartMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/submit-gamerole";
    }

    /**
     * 生成下订单接口地址
     *
     * @param price
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param productName
     * @param productDec
     * @param extend
     * @return
     */
    public static String makePayUrl(String price, String serverId,
            String serverName, String roleId, String roleName,
            String productName, String productDec, String extend) {
        // Order placement as a signed GET address. Besides the game and product fields, it adds
        // the Android id, tdid and the OS API level. makeSignedParamString escapes free-text
        // fields such as product_dec and extend, so '&' or '=' in them stays inside the value. The
        // sign pair closes the query after ts.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("price", price);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("product_name", productName);
        params.put("product_dec", productDec);
        params.put("extend", extend);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("androidid", JaldaroConstant.androidId);
        params.put("tdid", JaldaroConstant.tdId);
        // The empty-string prefix turns the numeric API level into text, since every map value is
        // a string.
        params.put("osversion", "" + JaldaroConstant.currentapiVersion);
        params.put("ts", "" + System.currentTimeMillis() / 1000);


        String stringParams = JaldaroURLMarker.makeSignedParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/pay?" + stringParams;
    }

    /**
     * 用户个人中心参数
     *
     * @return TreeMap
     */
    public static SortedMap<String, String> makeUsercenterInfoMap() {
        // User-centre body: the standard session and device context with no caller input, signed
        // by makeSign. It goes with makeUsercenterInfoUrl().
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));


        return params;
    }

    /**
     * 生成用户个人中心接口地址
     *
     * @return
     */
    public static String makeUsercenterInfoUrlPara() {
        // Same keys as makeUsercenterInfoMap. device_id is put before promote_code here, but the
        // TreeMap sorts keys, so the query and signature come out in the same order either way.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        String stringParams = JaldaroURLMarker.makeSignedParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/usercenter-info?" + stringParams;
    }

    /**
     * 生成用户个人中心接口地址
     *
     * @return
     */
    public static String makeUsercenterInfoUrl() {
        // Bare user-centre path, for the body from makeUsercenterInfoMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/usercenter-info";
    }

    /**
     * 修改昵称参数
     *
     * @param nickname
     *            要修改的昵称
     * @return TreeMap
     */
    public static SortedMap<String, String> makeModifyNickNameMap(String nickname) {
        // Nickname update body, signed with the nickname value included. makeModifyNicknameUrl and
        // makeModifyAvatarUrl return the same address, so the body alone (nickname here, avatar
        // there) tells the two updates apart.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("nickname", nickname);
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));
        return params;
    }

    /**
     * 生成在个人中心修改昵称接口地址
     *
     * @return
     */
    public static String makeModifyNicknameUrl() {
        // Shares the profile-update path with makeModifyAvatarUrl.
        return JaldaroURLMarker.getDomain()
                + "api/uc/user/profile-update";
    }

    /**
     * 修改头像参数
     *
     * @param avatar
     *            要修改的头像
     * @return TreeMap
     */
    public static SortedMap<String, String> makeModifyAvatarMap(String avatar) {
        SortedMap<String, String> params = new TreeMap<String, String>();


        // The avatar string is hashed like any other value, so an avatar value that is long or
        // holds spaces is covered by the signature exactly as given.
        params.put("avatar", avatar);
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));
        return params;
    }

    /**
     * 生成在个人中心修改头像接口地址
     *
     * @return
     */
    public static String makeModifyAvatarUrl() {
        // Same address as makeModifyNicknameUrl; pair it with makeModifyAvatarMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/user/profile-update";
    }

    /**
     * 发送验证码参数
     *
     * @param mobile
     *            手机号
     * @return TreeMap
     */
    public static SortedMap<String, String> makeUntieVerificationCodeMap(String mobile) {
        // Requests an SMS code for unbinding the phone. The fixed method=unbind is part of the
        // signed data, and makeReplaceVerificationCodeMap builds the same keys with method=change.
        // Both bodies go to makeVerificationCodeUrl(), and method is the only key whose value
        // differs between them.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("method", "unbind");
        params.put("mobile", mobile);
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     * 获取验证码参数
     *
     * @param mobile
     *            手机号
     * @return TreeMap
     */
    public static SortedMap<String, String> makeReplaceVerificationCodeMap(String mobile) {
        // The change-phone twin of makeUntieVerificationCodeMap: identical keys, with method set
        // to change.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("method", "change");
        params.put("mobile", mobile);
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     * 生成获取验证码
     *
     * @return
     */
    public static String makeVerificationCodeUrl() {
        // One address serves both the unbind and change code requests; the method value in the
        // body selects between them.
        return JaldaroURLMarker.getDomain()
                + "api/uc/user/mobile-code";
    }

    /**
     * 验证绑定手机号参数
     *
     * @param mobile
     *            手机号
     * @param mobile_code
     *            验证码
     * @return TreeMap
     */
    public static SortedMap<String, String> makeUntieMobileMap(String mobile, String mobile_code) {
        // Confirms an unbind with the received code: method=unbind, the phone number and
        // mobile_code are all signed. It goes with makeUnbindMobileUrl().
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("method", "unbind");
        params.put("mobile", mobile);
        params.put("mobile_code", mobile_code);
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));
        return params;
    }

    /**
     * 解绑手机接口
     *
     * @return
     */
    public static String makeUnbindMobileUrl() {
        // Bare unbind path for the body from makeUntieMobileMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/user/mobile-unbind";
    }

    /**
     * 换绑手机接口
     *
     * @return
     */
    public static String makeChangeMobileUrl() {
        // Bare change path for the body from makeChangeMobileMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/user/mobile-change";
    }

    /**
     * 换绑手机号参数
     *
     * @param mobile
     *            换绑的手机号
     * @param mobile_code
     *            验证码
     * @return TreeMap
     */
    public static SortedMap<String, String> makeChangeMobileMap(String mobile, String mobile_code) {
        // Confirms a phone change: same shape as makeUntieMobileMap but with method=change and the
        // new number. It goes with makeChangeMobileUrl().
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("method", "change");
        params.put("mobile", mobile);
        params.put("mobile_code", mobile_code);
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));
        return params;
    }

    /**
     * 获取交易记录Url
     * 
     * @return String
     */
    public static String makeUserspendListUrl() {
        // Transaction-list address with only the session and device context, signed into the query
        // string, so the whole request fits in a GET.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        String stringParams = JaldaroURLMarker.makeSignedParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/userspend-list?" + stringParams;
    }

    /**
     * 生成实名认证
     * @return
     */
    public static String makeRegisterRealauthUrl() {
        // Bare real-name path for the body from makeRegisterRealauthMap. The overload taking name
        // and code builds the GET form on the same path instead.
        return JaldaroURLMarker.getDomain()
                + "api/uc/register-realauth";
    }

    /**
     * 注册实名参数
     *
     * @param name
     *            姓名
     * @param code
     *            身份证号
     * @param encrypt
     *            是否加密
     * @return TreeMap
     */
    public static SortedMap<String, String> makeRegisterRealauthMap(String name,
            String code,
            int encrypt) {

        // Real-name body: name and idcard from the caller plus an encrypt flag turned into text.
        // All of them are signed, so a changed encrypt value gives a different sign.
        SortedMap<String, String> params = new TreeMap<String, String>();

        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("encrypt", "" + encrypt);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("name", name);
        params.put("idcard", code);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     * 生成验证实名认证接口地址
     *
     * @param name
     *            姓名
     * @param code
     *            身份证号
     * @return
     */
    public static String makeRegisterRealauthUrl(String name, String code) {
        // GET form of the real-name check. Name and ID number go into the query string, and unlike
        // makeRegisterRealauthMap it carries no encrypt key.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("name", name);
        params.put("idcard", code);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        String stringParams = JaldaroURLMarker.makeSignedParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/register-realauth?" + stringParams;
    }

    /**
     * 生成注册获取token接口地址
     *
     * @return
     */
    public static String makeRegisterTokenUrl() {
        // Registration token address with no ts and no sign, only encoded pairs. The identifier
        // and device_id keys both carry the device id; the second device_id put replaces the first
        // with the same value, so the query holds one device_id pair. The keys come out in the
        // order device_id, identifier, promote_code, sdk_ver.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("identifier", JaldaroConstant.deviceId);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        String stringParams = JaldaroURLMarker.makeParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/user/register/token?" + stringParams;
    }

    /**
     * 生成注册获取验证码接口地址
     *
     * @param token
     * @param phone
     *            手机号
     * @return
     */
    public static String makeRegisterMobileCodeUrl(String token, String phone) {
        // Unsigned like makeRegisterTokenUrl: the token argument and the phone number travel as
        // plain encoded pairs next to the device context.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("token", token);
        params.put("mobile", phone);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        String stringParams = JaldaroURLMarker.makeParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/user/register/mobile-code?" + stringParams;
    }

    /**
     * 生成注册接口地址
     *
     * @param token
     * @param phone
     *            手机号
     * @param code
     *            验证码
     * @param password
     *            密码
     * @return
     */
    public static String makeRegisterUrl(String token, String phone, String code, String password) {
        // Puts the one password argument under both password and password_confirmation, so the two
        // always match. There is no ts or sign. makeRegisterMap builds the same seven entries as a
        // map for the bare makeRegisterUrl().
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("mobile", phone);
        params.put("mobile_code", code);
        params.put("password", password);
        params.put("password_confirmation", password);
        params.put("token", token);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        String stringParams = JaldaroURLMarker.makeParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/user/register?" + stringParams;
    }

    /**
     * 生成注册接口地址
     *
     * @return
     */
    public static String makeRegisterUrl() {
        // Bare register path for the body from makeRegisterMap.
        return JaldaroURLMarker.getDomain()
                + "api/user/register";
    }

    /**
     * 注册参数
     *
     * @param token
     * @param phone
     *            手机号
     * @param code
     *            验证码
     * @param password
     *            密码
     * @return TreeMap
     */
    public static SortedMap<String, String> makeRegisterMap(String token, String phone, String code,
            String password) {
        // Map form of makeRegisterUrl(token, phone, code, password) with the same seven entries
        // and no sign, timestamp or session keys.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("mobile", phone);
        params.put("mobile_code", code);
        params.put("password", password);
        params.put("password_confirmation", password);
        params.put("token", token);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        return params;
    }

    /**
     * 生成获取用户申请实名认证填写信息
     * @return
     */
    public static String makeRealAuthUrl() {
        // Bare check-realauth path for the body from makeRealAuthMap.
        return JaldaroURLMarker.getDomain() + "api/uc/check-realauth";
    }

    /**
     * 获取用户申请实名认证填写信息参数地址
     * @return
     */
    public static SortedMap<String, String> makeRealAuthMap() {
        // Real-name status body. As in makeLoginMap, the device id is Base64-encoded with its
        // trailing newline, and that encoded text is what gets signed.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", Base64.encodeToString(JaldaroConstant.deviceId.getBytes(), Base64.DEFAULT));
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     *   判断是否换绑、解绑
     *
     * @return TreeMap
     */
    public static SortedMap<String, String> makeJudgeUntyingMap() {

        // Body for asking whether unbinding or changing the phone is allowed: the standard signed
        // context with no caller input. It goes with makeJudgeUntyingUrl().
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     *   生成判断换绑、解绑接口地址
     * @return
     */
    public static String makeJudgeUntyingUrl() {
        // Bare check-unbind path for the body from makeJudgeUntyingMap.
        return JaldaroURLMarker.getDomain() + "api/uc/check-unbind";
    }

    /**
     * 生成更换UC账号参数
     *
     * @return TreeMap
     */
    public static SortedMap<String, String> makeReplaceAccountMap(String account) {
        // Account replacement body: the new account goes under new_account and is signed along
        // with the current uid and session.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("new_account", account);

        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     * 生成更换账号接口地址
     *
     * @return
     */
    public static String makeReplaceAccountUrl() {
        // Bare replace-account path for the body from makeReplaceAccountMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/replace-account";
    }

    /**
     * 获取验证码
     *
     * @param phone
     *            手机号
     * @return String
     */
    public static String makeChangePasswordGetCodeUrl(String phone) {
        // Password-reset code request: only the phone number and device context, with no session
        // keys, timestamp or sign.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("mobile", phone);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        String stringParams = JaldaroURLMarker.makeParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/user/password/reset/verify-code?"
                + stringParams;
    }

    /**
     * 修改密码
     *
     * @param phone
     *            手机号
     * @param code
     *            验证码
     * @param password
     *            新密码
     * @return String
     */
    public static String makeChangePasswordUrl(String phone, String code, String password) {
        // Reset address carrying the phone, code and the new password twice, as password and
        // password_confirmation, all form-encoded and unsigned.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("mobile", phone);
        params.put("mobile_code", code);
        params.put("password", password);
        params.put("password_confirmation", password);

        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        String stringParams = JaldaroURLMarker.makeParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/user/password/reset?"
                + stringParams;
    }

    /**
     * 生成修改密码参数
     *
     * @return TreeMap
     */
    public static SortedMap<String, String> makeChangePasswordMap(String phone, String code,
                                                                 String password) {
        // Map form of the reset request with the same seven entries; it goes with the bare
        // makeChangePasswordUrl().
        SortedMap<String, String> params = new TreeMap<String, String>();

        params.put("mobile", phone);
        params.put("mobile_code", code);
        params.put("password", password);
        params.put("password_confirmation", password);

        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        return params;
    }

    /**
     * 生成修改密码接口地址
     *
     * @return
     */
    public static String makeChangePasswordUrl() {
        // Bare reset path for the body from makeChangePasswordMap.
        return JaldaroURLMarker.getDomain()
                + "api/user/password/reset";
    }

    /**
     * 生成注册规则地址
     *
     * @return
     */
    public static String makeRegisterRuleUrl() {
        // Signed address for the registration rules. Unlike the other builders, its path starts
        // with site/ rather than api/, and it is appended to the same domain.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        String stringParams = JaldaroURLMarker.makeSignedParamString(params);
        
        return JaldaroURLMarker.getDomain()
                + "site/register-rule?" + stringParams;
    }

    /**
     * 生成游客登录接口地址
     *
     * @return
     */
    public static String makeTouristLoginUrl() {
        // Signed guest-login address. It sends uid and sessionid with whatever values
        // JaldaroConstant holds at call time.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        String stringParams = JaldaroURLMarker.makeSignedParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/user/random?" + stringParams;
    }

    /**
     * 主播列表参数
     *
     * @return TreeMap
     */
    public static SortedMap<String, String> makeTrumpetListMap() {
        // Streamer-list body with the standard context. As in makeLoginMap, the device id is
        // Base64-encoded, newline included, before signing.
        SortedMap<String, String> params = new TreeMap<String, String>();

        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id",
                Base64.encodeToString(JaldaroConstant.deviceId.getBytes(), Base64.DEFAULT));
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     * 生成主播列表接口地址
     *
     * @return
     */
    public static String makeTrumpetListUrl() {
        // Bare path for the body from makeTrumpetListMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/get/assist";
    }

    /**
     * 绑定主播ID参数
     *
     * @param id
     *            主播ID
     * @return TreeMap
     */
    public static SortedMap<String, String> makeTrumpetMap(String id) {
        // Binding body: the caller's id goes under user_play_id, and no uid entry is put, so the
        // signature covers user_play_id, the session and the Base64 device id.
        SortedMap<String, String> params = new TreeMap<String, String>();

        params.put("user_play_id", id);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id",
                Base64.encodeToString(JaldaroConstant.deviceId.getBytes(), Base64.DEFAULT));
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     * 生成绑定主播ID接口地址
     *
     * @return
     */
    public static String makeTrumpetUrl() {
        // Bare path for the body from makeTrumpetMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/inter/assist";
    }

    /**
     * 添加主播参数
     *
     * @return TreeMap
     */
    public static SortedMap<String, String> makeAddTrumpetMap(String nickname) {
        // Adds a streamer by nickname. It uses the raw device id, unlike the list and bind bodies,
        // which Base64-encode it.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("nickname", nickname);
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     * 生成添加主播接口地址
     * 
     * @return String
     */
    public static String makeAddTrumpetUrl() {
        // Bare path for the body from makeAddTrumpetMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/add/assist";
    }

    /**
     * 修改主播参数
     *
     * @return TreeMap
     */
    public static SortedMap<String, String> makeModifyTrumpetMap(String id, String nickname) {
        // Renames a streamer. user_play_id and nickname come from the caller and no uid entry is
        // put, matching the key set of makeTrumpetMap plus nickname.
        SortedMap<String, String> params = new TreeMap<String, String>();


        params.put("user_play_id", id);
        params.put("nickname", nickname);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     * 生成修改主播接口地址
     *
     * @return String
     */
    public static String makeModifyTrumpetUrl() {
        // Bare path for the body from makeModifyTrumpetMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/userplay/info-modify";
    }

    /**
     * 生成修改顾客账号密码接口地址
     *
     * @return
     */
    public static String makeModifyPasswordUrl() {
        // Bare password-update path for the body from makeModifyPasswordMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/user/pwd-update";
    }

    /**
     * 修改顾客账号密码参数
     *
     * @param old_password
     *            原始密码
     * @param password
     *            修改密码
     * @param password_confirmation
     *            确定修改密码
     * @return TreeMap
     */
    public static SortedMap<String, String> makeModifyPasswordMap(String old_password, String password,
                                                                  String password_confirmation) {
        // Logged-in password change. All three password values are passed through as given, unlike
        // the register and reset builders, which copy one value into both password fields, so any
        // check that the two new values match is left to the caller or the server.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("old_password", old_password);
        params.put("password", password);
        params.put("password_confirmation", password_confirmation);
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }


    /**
 * 生成用户中心获取通知列表地址
 *
 * @param context
 * @param lastId
 * @return
 */
    public static String makeNoticesUrl(Context context, String lastId) {
        // Signs with makeSign and then encodes with makeParamString, so sign becomes an ordinary
        // pair at its sorted position, between sessionid and size, rather than last. The fixed
        // size of 10 and the caller's last_id are both covered by the signature.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("size", "10");
        params.put("last_id", lastId);

        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        String stringParams = JaldaroURLMarker.makeParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/user/notices-list?" + stringParams;
    }


    /**
     * 生成用户中心通知列表标为已读
     *
     * @return
     */
    public static String makeNoticeMarkReadUrl() {
        // Bare notices-read path for the body from makeNoticeMarkReadMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/user/notices-read";
    }

    /**
     * 生成用户中心通知列表标为已读参数
     *
     * @param context
     * @param datas
     * @return
     */
    public static SortedMap<String, String> makeNoticeMarkReadMap(Context context,
            ArrayList<JaldaroNoticeList.NoticeData> datas) {
        SortedMap<String, String> params = new TreeMap<String, String>();

        // 以逗号拼接通知id
        String ids = "";
        // Writes a comma after every id except the last: ids 3, 5 and 8 give 3,5,8, a single id
        // gives no comma, and an empty list leaves ids as the empty string, which is still signed.
        for (int i = 0; i < datas.size(); i++) {
            if (i != datas.size() - 1)
                ids += datas.get(i).getId() + ",";
            else
                ids += datas.get(i).getId();
        }

        params.put("ids", ids);


        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }


    /**
     * 生成用户中心获取支持数据地址
     *
     * @return
     */
    public static String makeSupportUrl() {
        // Same pattern as makeNoticesUrl: the map is signed first, then encoded whole, so sign
        // sits between sessionid and ts in the query.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        String stringParams = JaldaroURLMarker.makeParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/support-data?" + stringParams;
    }

    /**
     * 生成用户中心获取公告地址
     *
     * @return
     */
    public static String makeAnnounceUrl() {
        // Announcement address built the same way as makeSupportUrl: signed with makeSign, then
        // encoded by makeParamString with sign at its sorted position.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        String stringParams = JaldaroURLMarker.makeParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/get-announce?" + stringParams;
    }

    /**
     * 生成获取福利中心数据地址
     *
     * @return
     */
    public static String makeWelfareUrl() {
        // Welfare-centre address signed by makeSignedParamString, so here sign comes after ts at
        // the end of the query.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        String stringParams = JaldaroURLMarker.makeSignedParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/welfare-center?" + stringParams;
    }

    /**
     * 生成获取用户福利数据地址
     *
     * @return
     */
    public static String makeGiftBagUrl() {
        // User welfare address with the same keys and signing path as makeWelfareUrl; only the
        // endpoint path differs.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        String stringParams = JaldaroURLMarker.makeSignedParamString(params);
        return JaldaroURLMarker.getDomain()
                + "api/uc/user-welfare?" + stringParams;
    }

    /**
     * 生成下订单接口地址
     *
     * @return
     */
    public static String makePayUrl() {
        // Bare pay path for the body from makeOrderMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/pay";
    }

    /**
     * 支付参数
     *
     * @param price
     *            充值金额
     * @param serverId
     *            游戏服务器id
     * @param serverName
     *            游戏服务器名字
     * @param roleId
     *            游戏角色Id
     * @param roleName
     *            游戏角色名字
     * @param productName
     *            游戏商品名字
     * @param productDec
     *            游戏商品描述
     * @param extend
     *            支付扩展参数
     * @return TreeMap
     */
    public static SortedMap<String, String> makeOrderMap(String price, String serverId,
            String serverName, String roleId,
            String roleName, String productName, String productDec, String extend) {

        // Same keys as the query form of makePayUrl, plus a fixed flag of 1 and a client_ip value
        // from JaldaroConstant. Both extras are stored before the signature, so they are signed
        // too.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("price", price);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("product_name", productName);
        params.put("product_dec", productDec);
        params.put("extend", extend);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("androidid", JaldaroConstant.androidId);
        params.put("tdid", JaldaroConstant.tdId);
        params.put("osversion", "" + JaldaroConstant.currentapiVersion);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("is_baiducloud", "1");
        params.put("client_ip", JaldaroConstant.baiduIp);
        params.put("sign", JaldaroURLMarker.makeSign(params));
        return params;
    }

    /**
     * 生成强制更新地址
     *
     * @return
     */
    public static String makeStrongUpdateUrl() {
        // Bare force-update path for the body from makeStrongUpdateMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/force-update";
    }

    /**
     * 强制更新参数
     *
     * @param context
     *            Context
     * @return TreeMap
     */
    public static SortedMap<String, String> makeStrongUpdateMap(Context context) {
        // Update-check body with no session keys. It carries the app's version code from
        // JaldaroAppUtils.getVersionCode(context), turned into text, together with the OS API
        // level and the Base64 device id, all signed.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("version_code", "" + JaldaroAppUtils.getVersionCode(context));
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", Base64.encodeToString(JaldaroConstant.deviceId.getBytes(), Base64.DEFAULT));
        params.put("osversion", "" + JaldaroConstant.currentapiVersion);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }

    /**
     * 生成游戏内充值接口地址
     * 
     * @return String
     */
    public static String makeGamePayUrl() {
        // Bare in-game pay path for the body from makeGamePayMap.
        return JaldaroURLMarker.getDomain()
                + "api/uc/pay/app";
    }

    /**
     * 游戏内充值参数
     * 
     * @param price
     * @param selectpay
     * @return TreeMap
     */
    public static SortedMap<String, String> makeGamePayMap(String price, String serverId,
            String serverName, String roleId,
            String roleName, String productName, String productDec, String extend,String selectpay) {


        // In-game pay body. The caller's selectpay value goes under paytype_channel. The keys are
        // put in a different order from makeOrderMap, but the TreeMap sorts them, so only the set
        // of keys and values affects the sign.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("osversion", "" + JaldaroConstant.currentapiVersion);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        params.put("price", price);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("product_name", productName);
        params.put("product_dec", productDec);
        params.put("extend", extend);
        params.put("androidid", JaldaroConstant.androidId);
        params.put("tdid", JaldaroConstant.tdId);

        params.put("paytype_channel", selectpay);
        params.put("sign", JaldaroURLMarker.makeSign(params));

        return params;
    }
    /**
     * 优惠券抵扣金额接口地址
     *
     * @return
     */
    public static String makeCouponDiscountUrl() {
        return JaldaroURLMarker.getDomain()
                + "api/uc/pay/get-amount";
    }

    /**
     * Asks for the discount of an order: amount, coupon_user_id and order_no from the caller,
     * signed with the usual session and device context. It goes with makeCouponDiscountUrl().
     */
    public static SortedMap<String, String> makeCouponDiscountMap(String amount, String couponUserId,
            String orderNo) {

        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("osversion", "" + JaldaroConstant.currentapiVersion);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        params.put("amount", amount);
        params.put("coupon_user_id", couponUserId);
        params.put("order_no", orderNo);
        params.put("sign", JaldaroURLMarker.makeSign(params));
        return params;
    }

    /**
     * 微信支付订单接口地址
     *
     * @return String
     */
    public static String makePayOrderUrl() {
        return JaldaroURLMarker.getDomain()
                + "api/uc/dopay/app";
    }

    /**
     * Body for paying an order: paytype, coupon_user_id and use_cash from the caller, plus the
     * Android id and tdid, all signed. It goes with makePayOrderUrl().
     */
    public static SortedMap<String, String> makePayOrderMap(String paytype, String couponUserId,
            String useCash) {

        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("osversion", "" + JaldaroConstant.currentapiVersion);
        params.put("ts", "" + System.currentTimeMillis() / 1000);

        params.put("paytype", paytype);
        params.put("coupon_user_id", couponUserId);
        params.put("use_cash", useCash);
        params.put("androidid", JaldaroConstant.androidId);
        params.put("tdid", JaldaroConstant.tdId);
        params.put("sign", JaldaroURLMarker.makeSign(params));
        return params;
    }

    /**
     * 验证发码接口地址
     *
     * @param url
     *            已编码的接口地址
     * @return
     */
    public static String makeVerificationOrderUrl(String url) {
        // Signs the standard context, then URL-decodes the caller's address and appends the signed
        // pairs after '&'. The result therefore only reads as one query when the decoded address
        // already contains '?'. Decoding also turns any '+' in the address into a space.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", JaldaroConstant.uid);
        params.put("sessionid", JaldaroConstant.sessionId);
        params.put("model", JaldaroConstant.model);
        params.put("sdk_ver", JaldaroConstant.sdkVer);
        params.put("app_id", JaldaroConstant.appId);
        params.put("pkg_name", JaldaroConstant.packageName);
        params.put("promote_code", JaldaroConstant.promoteCode);
        params.put("device_id", JaldaroConstant.deviceId);
        params.put("ts", "" + System.currentTimeMillis() / 1000);
        String stringParams = JaldaroURLMarker.makeSignedParamString(params);

        String orderQueryUrl = null;
        try {
            // If decoding throws, the stack trace is printed and the method returns null instead
            // of an address.
            orderQueryUrl = URLDecoder.decode(url, "utf-8")
                    + "&" + stringParams;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return orderQueryUrl;
    }
}
