package app.riz.anterin.m.utils;

import android.content.Context;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

public class Utility {

    /**
     * Shows a whole amount with the currency stored in SettingPreference and dots between
     * thousands, e.g. "Rp 150.000".
     */
    public static void currencyTXT(TextView text, String nominal, Context context) {
        String currency = new SettingPreference(context).getSetting()[0];
        String amount = NumberFormat.getNumberInstance(new Locale("id", "ID")).format(Long.parseLong(nominal));
        text.setText(currency + " " + amount);
    }
}
