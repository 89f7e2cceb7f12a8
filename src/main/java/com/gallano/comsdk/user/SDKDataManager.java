package com.gallano.comsdk.user;

/**
 * The account the SDK last logged in, as SDKImplementUser stores it from a login result and hands
 * it to the game. Both stay "" until the first login result.
 */
public class SDKDataManager {

    /** The SDK's user id. */
    public static String SdkPlayerId = "";

    /** The login token and channel joined with "|", e.g. "abc|7". */
    public static String SdkToken = "";
}
