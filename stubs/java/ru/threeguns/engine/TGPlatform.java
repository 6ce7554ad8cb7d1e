/*
 * Stand-in for the 3Guns SDK's platform, a sign-in and billing service that can't be had here.
 * It is not the SDK: it keeps what it is asked so that a test can read it, and answers plainly.
 */
package ru.threeguns.engine;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ru.threeguns.manager.PaymentManager;
import ru.threeguns.manager.UserManager;

public class TGPlatform {
    public interface InitializeCallback {
        void onInitializeComplete(int code);
    }

    private static TGPlatform instance = new TGPlatform();

    /** The code init answers; a test may set another. */
    public int initCode = 0;
    public boolean toolbarShown;
    /** The activity events and releases, in the order they came. */
    public final List<String> events = new ArrayList<>();
    private final UserManager userManager = new UserManager();
    private final PaymentManager paymentManager = new PaymentManager();

    public static TGPlatform getInstance() {
        return instance;
    }

    /** A test's call: a new platform with a new account. */
    public static void reset() {
        instance = new TGPlatform();
    }

    public void init(Activity activity, InitializeCallback callback) {
        events.add("init");
        callback.onInitializeComplete(initCode);
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public PaymentManager getPaymentManager() {
        return paymentManager;
    }

    public void createToolbar(Activity activity) {
        toolbarShown = true;
    }

    public void releaseToolbar(Activity activity) {
        toolbarShown = false;
        events.add("releaseToolbar");
    }

    public void release() {
        events.add("release");
    }

    public void onActivityStart(Activity activity) {
        events.add("start");
    }

    public void onActivityResume(Activity activity) {
        events.add("resume");
    }

    public void onActivityPause(Activity activity) {
        events.add("pause");
    }

    public void onActivityStop(Activity activity) {
        events.add("stop");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        events.add("result " + requestCode + " " + resultCode);
    }
}
