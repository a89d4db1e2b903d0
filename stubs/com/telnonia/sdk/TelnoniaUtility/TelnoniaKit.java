/*
 * Stand-in for the payment SDK's transaction kit (com.telnonia.sdk.TelnoniaUtility.TelnoniaKit):
 * only the return URL.
 */
package com.telnonia.sdk.TelnoniaUtility;

import java.io.Serializable;

public class TelnoniaKit implements Serializable {
    private final String returnUrl;

    public TelnoniaKit(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
