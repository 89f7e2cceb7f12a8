/*
 * Checks that MCSDK refuses calls made off the main thread, and that pay and submitRoleInfo fill
 * in the fields the game left unset on the very params objects passed to them.
 */
package com.bririnix.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.bririnix.gamesdk.api.bean.params.GameRoleParams;
import com.bririnix.gamesdk.api.bean.params.PayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MCSDKTest {

    @Test
    public void callsOffTheMainThreadAreRefused() throws Exception {
        // Carries the worker's throwable out of the thread, since an assertion failing on another
        // thread would not fail the test.
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                MCSDK.getInstance().login(null);
            } catch (Throwable e) {
                thrown.set(e);
            }
        });
        t.start();
        // Joining first means the worker has finished and its write to thrown is visible here.
        t.join();
        assertTrue(thrown.get() instanceof RuntimeException);
        assertTrue(thrown.get().getMessage().contains("login()"));
        // The same call on the test's own thread must return without throwing.
        MCSDK.getInstance().login(null);
    }

    @Test
    public void payAndRoleReportFillTheDefaultsTheGameLeftUnset() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PayParams pay = new PayParams();
        pay.productName = "gems";
        // pay changes the PayParams in place: an unset productId reads "", productDesc takes
        // productName, and buyNum becomes 1.
        MCSDK.getInstance().pay(activity, pay, null);
        assertEquals("", pay.productId);
        assertEquals("gems", pay.productDesc);
        assertEquals(1, pay.buyNum);

        GameRoleParams role = new GameRoleParams();
        role.roleId = "r1";
        MCSDK.getInstance().submitRoleInfo(activity, role);
        // A roleId the game set is kept; the unset level and vip become 1 and "0".
        assertEquals("r1", role.roleId);
        assertEquals(1, role.roleLevel);
        assertEquals("0", role.vip);
        try {
            // A null role must throw NullPointerException; returning normally reaches fail.
            MCSDK.getInstance().openSdkStore(activity, null);
            fail("a missing role is refused");
        } catch (NullPointerException expected) {
        }
    }
}
