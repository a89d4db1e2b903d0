/*
 * Stand-in for the payment SDK's local settings
 * (com.telnonia.sdk.PrefManagerTelnonia.LocalPrefManagerTelnonia): the transaction URL, kept in the
 * shared preferences file "telnonia" under "URLTRX".
 */
package com.telnonia.sdk.PrefManagerTelnonia;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalPrefManagerTelnonia {
    private final SharedPreferences pref;

    public LocalPrefManagerTelnonia(Context context) {
        pref = context.getSharedPreferences("telnonia", Context.MODE_PRIVATE);
    }

    public void createURLTRX(String url) {
        pref.edit().putString("URLTRX", url).apply();
    }
}
