package com.renvorio.channel.util;

import com.jaldaro.sdk.util.JaldaroMyExecutorService;

import java.util.concurrent.ExecutorService;

/**
 * The pool the channel's gateway reports run on: the account SDK's shared one.
 */
public class RenvorioMyExecutorService {

    public static ExecutorService getExecutorService() {
        return JaldaroMyExecutorService.getExecutorService();
    }
}
