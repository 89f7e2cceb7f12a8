/*
 * Holds the request parameter names, endpoint paths and shared static settings that
 * RenvorioURLMarker reads when it builds request URLs and signed parameter maps.
 */
package com.renvorio.channel.util;

public class RenvorioConstant {
    /**
     * These strings are the map keys. Because the maps are TreeMaps, the keys' alphabetical order
     * fixes the order in which values are concatenated for the MD5 sign, so renaming one key can
     * change every signature.
     */
    public static final String ParaOs = "os";
    public static final String ParaAppId = "app_id";
    public static final String ParaChannelId = "channel_id";
    public static final String ParaChannel = "channel";
    public static final String ParaUid = "uid";
    public static final String ParaTdId = "tdid";
    public static final String ParaIMEI = "imei";
    public static final String ParaAppKey = "app_key";
    public static final String ParaMac = "mac";
    public static final String ParaOsVersion = "osversion";
    public static final String ParaAndroidId = "androidid";
    public static final String ParaTs = "ts";
    public static final String ParaSign = "sign";
    public static final String ParaProductName = "product_name";
    public static final String ParaAmount = "amount";
    public static final String ParaGameNo = "game_no";
    public static final String ParaRoleName = "role_name";
    public static final String ParaRoleId = "role_id";
    public static final String ParaRoleLevel = "role_level";
    public static final String ParaServerName = "server_name";
    public static final String ParaServerId = "server_id";
    public static final String ParaVip = "vip";
    public static final String ParaRoleGender = "role_gender";
    public static final String ParaUserId = "user_id";
    public static final String ParaSourceStr = "sourcestr";
    public static final String ParaNickName = "nickname";
    public static final String ParaInfo = "info";

    /**
     * getDomain reads this flag to pick DomainTrue or DomainTest. It is a boxed Boolean, so
     * setting it to null makes getDomain throw NullPointerException.
     */
    public static Boolean isTrueMode = true; //是否为正式环境
    public static String DomainTest = "http://test.gateway.example/"; //测试环境url
    public static String DomainTrue = "https://gateway.example/"; //正式环境url
    /**
     * Each path is appended directly after the chosen domain, which already ends in a slash.
     */
    public static final String NameRSASignApi = "api/sdk/rsa-sign"; //获取签名 api
    public static final String NameUserClientUpApi = "api/sdk/user-clientup"; //登录 api
    public static final String NameUserRoleUpApi = "api/sdk/user-playup"; //角色信息上报 api
    public static final String NameUserPayUpApi = "api/sdk/user-paysync"; //支付信息同步 api
    public static final String NameCheckSupportApi = "api/sdk/check-support"; //渠道支付、登录控制 api

    /**
     * These stay null until assigned at run time. appId goes into every request map and appkey is
     * appended to every sign input; if either is still null, it enters the sign input as the text
     * null.
     */
    public static String androidId;
    public static String appId;
    public static String channelId;
    public static String channel;
    public static String uid;
    public static String osVersion;
    public static String imei;
    public static String appkey;
    public static String mac;
    public static String tdAppId;


}
