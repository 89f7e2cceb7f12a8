/*
 * Singleton entry point through which the game forwards its Activity lifecycle callbacks and its
 * init, account, payment, exit, role and store calls. Every method first checks that it runs on
 * the main looper's thread and throws RuntimeException otherwise. Beyond that check, only pay,
 * submitRoleInfo and openSdkStore do more: each calls checkDefaultValue on its parameter object.
 * No method here stores its Activity, listener or other arguments, so the calls carry no state
 * between them and impose no order.
 */
package com.bririnix.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.bririnix.gamesdk.api.base.MCSDKInterface;
import com.bririnix.gamesdk.api.bean.params.GameRoleParams;
import com.bririnix.gamesdk.api.bean.params.PayParams;
import com.bririnix.gamesdk.api.listener.AccountCallBackListener;
import com.bririnix.gamesdk.api.listener.ExitCallBackListener;
import com.bririnix.gamesdk.api.listener.InitCallBackLister;
import com.bririnix.gamesdk.api.listener.PurchaseCallBackListener;

/**
 * 接口统一的使用入口
 * 1. 增加 throw new RuntimeException 检查调用线程
 * 2. 遵循Activity 生命周期，严谨SDK使用定义
 */
public class MCSDK implements MCSDKInterface {
    /**
     * Volatile so that a thread reading it without the lock in getInstance sees a fully
     * constructed instance, not a partly published one.
     */
    private static volatile MCSDK sInstance;
    private AccountCallBackListener mGameAccountCallBackListener;//登录结果的回调

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private MCSDK() {
    }

    /**
     * The unlocked null test keeps later calls free of locking. The second test inside the
     * MCSDK.class monitor stops two threads that both saw null from each creating an instance.
     */
    public static MCSDK getInstance() {
        if(sInstance == null) {
            synchronized (MCSDK.class) {
                if(sInstance == null) {
                    sInstance = new MCSDK();
                }
            }

        }
        return sInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Compares thread identity with the main Looper's thread. A call from any other thread
        // fails fast with a RuntimeException naming the method, before anything else runs. Every
        // method below repeats this guard with its own name in the message.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().attachBaseContext() method on the main thread");
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // After the guard passes, onCreate does nothing with the Activity or the saved Bundle.
        // Neither does any other lifecycle hook here.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onCreate() method on the main thread");
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onStart() method on the main thread");
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onResume() method on the main thread");
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onPause() method on the main thread");
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onStop() method on the main thread");
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onRestart() method on the main thread");
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onDestroy() method on the main thread");
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onNewIntent() method on the main thread");
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onActivityResult() method on the main thread");
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onRequestPermissionsResult() method on the main thread");
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onWindowFocusChanged() method on the main thread");
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onConfigurationChanged() method on the main thread");
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onSaveInstanceState() method on the main thread");
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().onRestoreInstanceState() method on the main thread");
        }
    }

    @Override
    public void init(Activity activity, AccountCallBackListener listener, InitCallBackLister initCallBackLister) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().init() method on the main thread");
        }
    }

    @Override
    public void login(Activity activity) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().login() method on the main thread");
        }
    }

    @Override
    public void switchAccount(Activity activity) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().switchAccount() method on the main thread");
        }
    }

    @Override
    public void logout(Activity activity) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().logout() method on the main thread");
        }
    }

    @Override
    public void pay(Activity activity, PayParams payParams, PurchaseCallBackListener listener) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().pay() method on the main thread");
        }
        // Runs only after the thread guard, so a call from off the main thread throws before the
        // parameters are examined. A null payParams throws NullPointerException at this point.
        payParams.checkDefaultValue();
    }

    @Override
    public void exit(Activity activity, ExitCallBackListener listener) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().exit() method on the main thread");
        }
    }

    @Override
    public void submitRoleInfo(Activity activity, GameRoleParams gameRoleParams) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().submitRoleInfo() method on the main thread");
        }
        // Same order as pay: thread guard first, then checkDefaultValue on the role parameters. A
        // null gameRoleParams throws NullPointerException.
        gameRoleParams.checkDefaultValue();
    }

    @Override
    public void openSdkStore(Activity activity, GameRoleParams params) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Call the MCSDK.getInstance().openSDKStore() method on the main thread");
        }
        // The store call takes the same GameRoleParams type as submitRoleInfo and checks it with
        // the same checkDefaultValue call.
        params.checkDefaultValue();

    }

}
