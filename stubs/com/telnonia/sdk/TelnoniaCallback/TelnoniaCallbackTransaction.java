/*
 * Stand-in for the payment SDK's callback settings
 * (com.telnonia.sdk.TelnoniaCallback.TelnoniaCallbackTransaction): both flags are off unless set.
 */
package com.telnonia.sdk.TelnoniaCallback;

public class TelnoniaCallbackTransaction {
    private static boolean redirectOnBack = false;
    private static boolean callbackFromMerchant = false;

    public static void setRedirectOnBack(boolean redirectOnBack) {
        TelnoniaCallbackTransaction.redirectOnBack = redirectOnBack;
    }

    public static void setCallbackFromMerchant(boolean callbackFromMerchant) {
        TelnoniaCallbackTransaction.callbackFromMerchant = callbackFromMerchant;
    }

    public boolean isRedirectOnBack() {
        return redirectOnBack;
    }

    public boolean isCallbackFromMerchant() {
        return callbackFromMerchant;
    }
}
