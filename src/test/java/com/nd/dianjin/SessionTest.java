/*
 * Checks the platform's session layer against a local AdServer that setUp starts fresh for every
 * test and tearDown stops. Each test first shapes the server's state (a seeded balance, dropped
 * sessions, a wrong app key, or no server at all). It then calls DianJinPlatform with an Answer
 * listener and waits on it, which pumps the main looper until a response code arrives. The server
 * keys balances and orders by the IMEI sent at login, so seeding StandIn.IMEI sets what the
 * device's session sees.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;

import com.nd.dianjin.StandIn.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private AdServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void balanceArrivesAfterTheFirstHandshake() {
        // The server makes a new RSA key pair on each start, so the first login is refused with
        // code 1001 and the server's public key; a 0 below shows that a second login with that key
        // succeeded.
        server.setBalance(StandIn.IMEI, 12.5f);
        Answer<Float> balance = new Answer<Float>();
        DianJinPlatform.getBalance(context, balance);
        assertEquals(0, (int) balance.await().code);
        assertEquals(12.5f, balance.value, 0.001f);
        // the stand-in's public key replaced the built-in one
        assertNotEquals(null, context.getSharedPreferences("publickey", 0).getString("key", null));
    }

    @Test
    public void consumeDeductsAndRefusesBeyondTheBalance() {
        server.setBalance(StandIn.IMEI, 20f);
        Answer<Integer> consume = new Answer<Integer>();
        // The server's act-6 reply echoes the action argument, which is why the listener's value
        // is 3; the balance drops from 20 to 15.
        DianJinPlatform.consume(context, "order-1", 5f, 3, consume);
        assertEquals(0, (int) consume.await().code);
        assertEquals(3, (int) consume.value);

        Answer<Float> balance = new Answer<Float>();
        DianJinPlatform.getBalance(context, balance);
        assertEquals(15f, balance.await().value, 0.001f);

        Answer<Integer> tooMuch = new Answer<Integer>();
        // A new serial keeps the server's duplicate-order check (6004), which runs first, from
        // answering; 100 exceeds the 15 left, so the reply is 6002.
        DianJinPlatform.consume(context, "order-2", 100f, 3, tooMuch);
        assertEquals(DianJinPlatform.DIANJIN_ERROR_BALANCE_NO_ENOUGH, (int) tooMuch.await().code);
    }

    @Test
    public void expiredSessionIsRenewedAndTheRequestReplayed() {
        server.setBalance(StandIn.IMEI, 3f);
        Answer<Float> first = new Answer<Float>();
        DianJinPlatform.getBalance(context, first);
        first.await();
        // Clearing the server's session map makes the old session id get code 2; the second call
        // must still succeed, with the renewal hidden from the listener.
        server.forgetSessions();
        Answer<Float> second = new Answer<Float>();
        DianJinPlatform.getBalance(context, second);
        assertEquals(0, (int) second.await().code);
        assertEquals(3f, second.value, 0.001f);
    }

    @Test
    public void wrongCredentialsReachTheListenerAndTheNextLoginIsTried() {
        // The server compares the app id and key in the login body and answers code 3 on a
        // mismatch.
        DianJinPlatform.initialize(context, StandIn.APP_ID, "wrong");
        Answer<Float> refused = new Answer<Float>();
        DianJinPlatform.getBalance(context, refused);
        assertEquals(DianJinPlatform.DIANJIN_INVALID_ACT, (int) refused.await().code);

        DianJinPlatform.initialize(context, StandIn.APP_ID, StandIn.APP_KEY);
        Answer<Float> balance = new Answer<Float>();
        DianJinPlatform.getBalance(context, balance);
        assertEquals(0, (int) balance.await().code);
    }

    @Test
    public void theLoadingDialogsCancelDropsTheRequest() {
        Answer<Float> first = new Answer<Float>();
        DianJinPlatform.getBalance(context, first);
        first.await();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer<Float> cancelled = new Answer<Float>();
        ProgressDialog dialog;
        // AdServer.handle is synchronized on the server object, so while this block holds that
        // monitor the balance request cannot be answered before the dialog is cancelled.
        synchronized (server) { // the stand-in answers once the dialog is cancelled
            DianJinPlatform.getBalance(activity, cancelled);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Answer<Float> after = new Answer<Float>();
        // The server answers one request at a time, so waiting for this later answer lets the
        // released request come back first; a null code then shows the cancelled listener was
        // never called.
        DianJinPlatform.getBalance(context, after);
        after.await();
        assertFalse(dialog.isShowing());
        assertNull(cancelled.code);
    }

    @Test
    public void aDeviceWithoutImeiStillLogsInAndGetsItsBalance() {
        // With no device id the session stores a null IMEI; the server finds no balance for it and
        // reports 0.
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId(null);
        Answer<Float> balance = new Answer<Float>();
        DianJinPlatform.getBalance(context, balance);
        assertEquals(0, (int) balance.await().code);
        assertEquals(0f, balance.value, 0.001f);
    }

    @Test
    public void noServerAnswersMinusOne() {
        // Stopping before the call leaves nothing listening on the port.
        server.stop();
        Answer<Float> balance = new Answer<Float>();
        DianJinPlatform.getBalance(context, balance);
        assertEquals(DianJinPlatform.DIANJIN_ERROR, (int) balance.await().code);
    }
}
