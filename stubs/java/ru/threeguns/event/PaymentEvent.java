/*
 * Stand-in for the 3Guns SDK's payment event: the request that was paid.
 */
package ru.threeguns.event;

import ru.threeguns.manager.PaymentManager;

public class PaymentEvent {
    public final PaymentManager.PaymentRequest request;

    public PaymentEvent(PaymentManager.PaymentRequest request) {
        this.request = request;
    }
}
