/*
 * Stand-in for the 3Guns SDK's payment event.
 */
package ru.threeguns.event;

public class PaymentEvent {
}
