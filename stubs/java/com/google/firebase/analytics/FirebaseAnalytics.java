/*
 * Stand-in for Firebase Analytics, which is not served here: it keeps the events logged.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    public static class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String ADD_PAYMENT_INFO = "add_payment_info";
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** The names of the events logged, in order. */
    public final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
    }
}
