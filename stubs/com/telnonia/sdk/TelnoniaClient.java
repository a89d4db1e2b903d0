/*
 * Stand-in for the payment SDK's result holder (com.telnonia.sdk.TelnoniaClient).
 */
package com.telnonia.sdk;

public class TelnoniaClient {
    public static String code;
    public static String amount;
    public static String reference;
    public static String status;
    public static String topUpNotif;
}
