package sdkrun;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.gallano.comsdk.user.SDKImplementIAP;
import com.gallano.comsdk.user.SDKImplementUser;
import com.jaldaro.sdk.JaldaroLoginActivity;
import com.jaldaro.sdk.JaldaroTrumpetActivity;
import com.jaldaro.sdk.util.JaldaroUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * Test support: the game as its user runs it. Starts the stand-in back end, the game's activity
 * with the user plug-in, and the game's initSDK call; then drives the SDK's screens as a person
 * does (type, click, let the main looper run while the requests are answered).
 */
public final class GameRun {
    public final BackendServer server = BackendServer.start();
    public final SDKImplementUser user = new SDKImplementUser();
    public final SDKImplementIAP iap = new SDKImplementIAP();
    public final ActivityController<UnityPlayerActivity> gameController =
            Robolectric.buildActivity(UnityPlayerActivity.class);
    public final UnityPlayerActivity game = gameController.get();

    /** The game started and its scripts called initSDK. */
    public static GameRun start() {
        return start(server -> { });
    }

    /** As start(), with the back end set up first (e.g. a newer version published before the game starts). */
    public static GameRun start(java.util.function.Consumer<BackendServer> before) {
        UnityPlayer.messages.clear();
        GameRun run = new GameRun();
        before.accept(run.server);
        run.game.setUserPlatform(run.user);
        run.gameController.setup();
        run.user.initSDK();
        idle();
        return run;
    }

    public void stop() {
        server.stop();
    }

    /** The game's scripts buy a 6-yuan product under the given order id. */
    public void buy(String orderId) {
        JSONObject p = new JSONObject();
        String[] kv = {"Order_Id", orderId, "Product_Price", "6", "Product_IAPId", "gem60", "Product_Name", "60钻石",
                "Product_Count", "1", "Server_Name", "一区", "Server_Id", "1", "Role_Level", "10", "VIP_Level", "0",
                "Role_Balance", "0", "Role_Id", "r1", "Role_Name", "勇者"};
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        iap.payForProduct(p);
        idle();
    }

    /** Runs the main looper until the condition holds (the SDK's requests answer on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Starts, as Android would, the next activity the SDK asked for; it must be of type cls. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("expected " + cls.getSimpleName() + " to start, got " + intent,
                intent != null && cls.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    public static <V extends View> V view(Activity activity, String id) {
        return activity.findViewById(JaldaroUtil.getId(activity, id));
    }

    public static void type(Activity activity, String id, String text) {
        EditText edit = view(activity, id);
        edit.setText(text);
    }

    public static void click(Activity activity, String id) {
        assertTrue(id + " clicked", view(activity, id).performClick());
        idle();
    }

    /** The last message a toast showed. */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * The game's login call, then the login screen with account and password, then entering the
     * game with the first sub-account: returns the sub-account screen once it has closed.
     */
    public JaldaroTrumpetActivity login(String account, String password) {
        user.login();
        idle();
        JaldaroLoginActivity login = next(JaldaroLoginActivity.class);
        type(login, "edtxt_name", account);
        type(login, "edtxt_password", password);
        click(login, "btn_login");
        waitFor("the login screen to hand over", login::isFinishing);
        JaldaroTrumpetActivity trumpets = next(JaldaroTrumpetActivity.class);
        ListView list = view(trumpets, "trumpet_listview");
        waitFor("the sub-account list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor("entering the game", trumpets::isFinishing);
        return trumpets;
    }
}
