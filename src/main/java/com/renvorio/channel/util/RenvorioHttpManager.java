package com.renvorio.channel.util;

import com.jaldaro.sdk.util.JaldaroHttpManager;

import java.util.SortedMap;

/**
 * Posts a gateway report as a form and returns the reply's body ("" on failure), through the
 * account SDK's HTTP client.
 */
public class RenvorioHttpManager {

    public static String post(String url, SortedMap<String, String> params) {
        return JaldaroHttpManager.post(url, params);
    }
}
