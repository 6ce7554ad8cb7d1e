/*
 * Stand-in for the 3Guns SDK's payment answer.
 */
package ru.threeguns.event.handler;

import ru.threeguns.event.PaymentEvent;

public abstract class PaymentHandler {
    public abstract void onPaymentSuccess(PaymentEvent event);

    public abstract void onPaymentFailed();

    public abstract void onPaymentInProcess();

    public abstract void onUserCancel();
}
