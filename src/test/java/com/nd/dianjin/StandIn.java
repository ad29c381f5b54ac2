/*
 * Readies each test: grants phone-state permission and sets the device id, starts an AdServer on a
 * free loopback port, and points DataModel at its URL. It then clears static state left by an
 * earlier test and initializes the platform. await pumps the main looper until a condition holds
 * and fails after 20 seconds. Answer records a listener's callback so tests can wait on it.
 */
package com.nd.dianjin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.WebServiceListener;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Test helper: starts the stand-in server, points the SDK at it and plays the host's device part. */
public final class StandIn {
    public static final String IMEI = "860000000000001";
    /**
     * These must match the app id and key given to the AdServer, which refuses a login whose body
     * carries others.
     */
    public static final int APP_ID = 7;
    public static final String APP_KEY = "key-7";

    public static AdServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        // Port 0 lets the system choose a free port; url() reads the one actually bound.
        AdServer server = new AdServer(0, APP_ID, APP_KEY, new File("stubs"));
        DataModel.serverUrl = server.url();
        DataModel.appInfoList.clear();
        AppManager.packageList = null;
        DianJinPlatform.initialize(app, APP_ID, APP_KEY);
        return server;
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Pauses between looper runs so work on other threads can progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A listener that keeps the answer. */
    public static final class Answer<T> extends WebServiceListener<T> {
        /**
         * Stays null until onResponse runs, which is the condition await waits on.
         */
        public Integer code;
        public T value;

        @Override
        public void onResponse(int responseCode, T t) {
            code = responseCode;
            value = t;
        }

        public Answer<T> await() {
            StandIn.await(() -> code != null);
            return this;
        }
    }
}
