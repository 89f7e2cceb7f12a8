/*
 * Checks that RenvorioSDK.init loads its params and channel, and that the component factory builds
 * only classes it has registered and can load. It also checks that the splash screen shows its
 * image and, after its delay, starts the splash action and finishes.
 */
package com.elbedex.renvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.renvorio.channel.MFExit;
import com.renvorio.channel.MFPay;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RenvorioSDKTest {

    @Test
    @SuppressWarnings("unchecked")
    public void initReadsBothAssetsAndBuildsOnlyRegisteredComponents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BackendServer server = BackendServer.start();
        RenvorioSDK.getInstance().init(activity);
        server.stop();
        assertEquals("0", RenvorioSDK.getInstance().getSDKParams().getString("renvorio_is_tea"));
        // getInt returns null, not 0, for a key the params lack.
        assertNull(RenvorioSDK.getInstance().getSDKParams().getInt("renvorio_no_such_key"));
        assertEquals(1, RenvorioSDK.getInstance().getCurrChannel());
        RenvorioComponentFactory factory = RenvorioComponentFactory.getInstance();
        assertTrue(factory.initComponent(RenvorioSDK.TYPE_PAY) instanceof MFPay);
        assertTrue(factory.initComponent(RenvorioSDK.TYPE_EXIT) instanceof MFExit);
        // an unregistered type, and a registered class that is not there, give null
        assertNull(factory.initComponent(42));
        // Reflection reaches the factory's private components map so that type 43 can be mapped to
        // a class name that does not load.
        Field components = RenvorioComponentFactory.class.getDeclaredField("components");
        components.setAccessible(true);
        ((Map<Integer, String>) components.get(factory)).put(43, "com.renvorio.channel.MFMissing");
        // A class that fails to load gives null rather than an exception.
        assertNull(factory.initComponent(43));
    }

    @Test
    public void splashFadesInItsImageThenHandsOverToTheGame() {
        RenvorioSplashActivity splash = Robolectric.buildActivity(RenvorioSplashActivity.class).setup().get();
        ImageView image = splash.findViewById(splash.getResources().getIdentifier("renvorio_splash_img", "id", splash.getPackageName()));
        assertNotNull(image.getDrawable());
        // Running 2.1 s of main-looper time lets the splash's timed steps finish before its next
        // started activity is read.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals("com.renvorio.sdk.splash", next.getAction());
        // The splash finishes itself once it has handed over.
        assertEquals(true, splash.isFinishing());
    }
}
