/*
 * Stand-in for the 3Guns SDK's billing service: it answers unpaid, unless a test's own call sets paid.
 */
package ru.threeguns.manager;

import android.app.Activity;

import ru.threeguns.event.PaymentEvent;
import ru.threeguns.event.handler.PaymentHandler;

public class PaymentManager {
    public static class PaymentRequest {
        public String productId;
        public String productName;
        public String productDescription;
        public float amount;
        public String currency;
        public String serverId;
        public String gameUserId;
        public String gameUsername;
        public String gameExtra;
    }

    public boolean paid;
    public PaymentRequest lastRequest;

    public void requestPay(Activity activity, PaymentRequest request, PaymentHandler handler) {
        lastRequest = request;
        if (paid) {
            handler.onPaymentSuccess(new PaymentEvent());
        } else {
            handler.onPaymentFailed();
        }
    }
}
