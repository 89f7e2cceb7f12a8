package com.elbedex.renvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import standin.BackendServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class RenvorioSDKTest {

    @Test
    public void initReadsBothAssetsAndBuildsOnlyRegisteredComponents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BackendServer server = BackendServer.start();
        RenvorioSDK.getInstance().init(activity);
        server.stop();
        assertEquals("0", RenvorioSDK.getInstance().getSDKParams().getString("renvorio_is_tea"));
        assertEquals(1, RenvorioSDK.getInstance().getCurrChannel());
        // an unregistered type gives null
        assertNull(RenvorioComponentFactory.getInstance().initComponent(42));
    }

    @Test
    public void splashFadesInItsImageThenHandsOverToTheGame() {
        RenvorioSplashActivity splash = Robolectric.buildActivity(RenvorioSplashActivity.class).setup().get();
        ImageView image = splash.findViewById(splash.getResources().getIdentifier("renvorio_splash_img", "id", splash.getPackageName()));
        assertNotNull(image.getDrawable());
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals("com.renvorio.sdk.splash", next.getAction());
        assertEquals(true, splash.isFinishing());
    }
}
