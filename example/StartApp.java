import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;

import com.elbedex.renvorio.RenvorioSplashActivity;
import com.gallano.comsdk.user.SDKImplementIAP;
import com.gallano.comsdk.user.SDKImplementUser;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import standin.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start: Android is the host here, run by Robolectric. It does the host's part and no
 * more: it launches the app's launcher activity, follows its hand-off into the game's activity, does
 * what the game's scripts do at start (create the user and purchase plug-ins, init the SDK), and
 * prints what each screen shows and each message the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        RenvorioSplashActivity splash = Robolectric.buildActivity(RenvorioSplashActivity.class).setup().get();
        ImageView image = splash.findViewById(splash.getResources().getIdentifier("renvorio_splash_img", "id", splash.getPackageName()));
        System.out.println("[screen] splash: " + splash.getClass().getName() + " showing " + image.getDrawable());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        System.out.println("[screen] splash finished: " + splash.isFinishing() + ", hands off to " + next);

        // The host resolves the hand-off as Android would: by the manifest's intent filters.
        ResolveInfo target = splash.getPackageManager().resolveActivity(next, 0);
        System.out.println("[screen] hand-off resolves to " + target.activityInfo.name);
        Class<? extends Activity> gameClass = Class.forName(target.activityInfo.name).asSubclass(Activity.class);

        // The game's scripts: the user and purchase plug-ins; the user one goes to the game's activity.
        SDKImplementUser user = new SDKImplementUser();
        SDKImplementIAP iap = new SDKImplementIAP();
        ActivityController<? extends Activity> game = Robolectric.buildActivity(gameClass, next);
        ((UnityPlayerActivity) game.get()).setUserPlatform(user);
        game.setup();
        System.out.println("[screen] game: " + game.get().getClass().getName() + " resumed, current activity: "
                + (UnityPlayer.currentActivity == game.get()) + "; plug-ins " + user.getClass().getSimpleName()
                + ", " + iap.getClass().getSimpleName());

        // The SDK's back ends are the stand-in server on this machine; the setting points the SDK at it.
        BackendServer server = BackendServer.start();
        user.initSDK();
        ShadowLooper.idleMainLooper();
        System.out.println("[game] after initSDK the game received " + UnityPlayer.messages.size() + " message(s)");
        for (String message : UnityPlayer.messages)
            System.out.println("[game] received " + message);

        user.login();
        ShadowLooper.idleMainLooper();
        System.out.println("[screen] login opens " + Shadows.shadowOf(game.get()).getNextStartedActivity());
        server.stop();
    }
}
