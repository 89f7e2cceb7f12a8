import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.elbedex.renvorio.RenvorioSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start: Android is the host here, run by Robolectric. It does the host's part and no
 * more: it launches the app's launcher activity and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        RenvorioSplashActivity splash = Robolectric.buildActivity(RenvorioSplashActivity.class).setup().get();
        ImageView image = splash.findViewById(splash.getResources().getIdentifier("renvorio_splash_img", "id", splash.getPackageName()));
        System.out.println("[screen] splash: " + splash.getClass().getName() + " showing " + image.getDrawable());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        System.out.println("[screen] splash finished: " + splash.isFinishing() + ", hands off to " + next);
    }
}
