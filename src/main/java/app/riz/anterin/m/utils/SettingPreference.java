/*
 * Stores app settings as strings in one private SharedPreferences file, under the name from
 * Constants.PREF_NAME. Each update method writes a single key with commit(), which finishes the
 * write before returning; its boolean result is ignored here. getSetting reads every key back into
 * a fixed-order array and supplies a default for any key that was never written, so callers depend
 * on the array positions.
 */
package app.riz.anterin.m.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.riz.anterin.m.constants.Constants;

public class SettingPreference {


    private static final  String DEVICETOKEN="DEVICETOKEN";
    /**
     * "Rp" here is only the key name under which the currency is stored. When nothing is stored,
     * getSetting returns "$" for it.
     */
    private static   String CURRENCY="Rp";

    private static   String ABOUTUS="ABOUTUS";
    private static   String EMAIL="EMAIL";
    private static   String PHONE="PHONE";
    private static   String WEBSITE="WEBSITE";
    /**
     * No update method in this class writes this key. getSetting reads it with a default of "".
     */
    private static   String PAYPALKEY="PAYPAL";
    private static   String STRIPEACTIVE="STRIPEACTIVE";
    private static   String PAYPALMODE="PAYPALMODE";
    private static   String PAYPALACTIVE="PAYPALACTIVE";
    private static   String CURRENCYTEXT="CURRENCYTEXT";
    private static   String MODE="MODE";
    private static   String APIKEY="APIKEY";


    private SharedPreferences pref;


    /**
     * Each update method takes a fresh edit(), so this field only holds the most recent editor.
     */
    private SharedPreferences.Editor editor;

    public SettingPreference(Context applicationcontext) {
        pref= applicationcontext.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
    }

        public void updateDevice(String devicetoken) {
            editor=pref.edit();
            editor.putString(DEVICETOKEN,devicetoken);
            editor.commit();
    }



    public void updateApikey(String apikey) {
        editor=pref.edit();
        editor.putString(APIKEY,apikey);
        editor.commit();
    }


    public void updateCurrency(String currency) {
        editor=pref.edit();
        editor.putString(CURRENCY,currency);
        editor.commit();
    }


    public void updatemode(String mode) {
        editor=pref.edit();
        editor.putString(MODE,mode);
        editor.commit();
    }


    public void updateabout(String about) {
        editor=pref.edit();
        editor.putString(ABOUTUS,about);
        editor.commit();
    }



    public void updateemail(String email) {
        editor=pref.edit();
        editor.putString(EMAIL,email);
        editor.commit();
    }


    public void updatephone(String phone) {
        editor=pref.edit();
        editor.putString(PHONE,phone);
        editor.commit();
    }


    public void updateweb(String website) {
        editor=pref.edit();
        editor.putString(WEBSITE,website);
        editor.commit();
    }


    public void updatepaypalactive(String paypalactive) {
        editor=pref.edit();
        editor.putString(PAYPALACTIVE,paypalactive);
        editor.commit();
    }

    public void updatepaypalmode(String paypalmode) {
        editor=pref.edit();
        editor.putString(PAYPALMODE,paypalmode);
        editor.commit();
    }


    public void updatestripeactive(String stripeactive) {
        editor=pref.edit();
        editor.putString(STRIPEACTIVE,stripeactive);
        editor.commit();
    }

    public void updatecurrencytext(String currencytext) {
        editor=pref.edit();
        editor.putString(CURRENCYTEXT,currencytext);
        editor.commit();
    }

    /**
     * Array positions with their defaults: 0 currency "$", 1 about "", 2 email "", 3 phone "", 4
     * website "", 5 paypal key "", 6 paypal active "0", 7 stripe active "0", 8 paypal mode "1", 9
     * currency text "USD", 10 api key "0", 11 device token "1234", 12 mode "Firebase". Example:
     * getSetting()[9] is "USD" until updatecurrencytext stores another value.
     */
    public String[] getSetting() {
        return new String[]{
                pref.getString(CURRENCY,"$"),
                pref.getString(ABOUTUS,""),
                pref.getString(EMAIL,""),
                pref.getString(PHONE,""),
                pref.getString(WEBSITE,""),
                pref.getString(PAYPALKEY,""),
                pref.getString(PAYPALACTIVE,"0"),
                pref.getString(STRIPEACTIVE,"0"),
                pref.getString(PAYPALMODE,"1"),
                pref.getString(CURRENCYTEXT,"USD"),
                pref.getString(APIKEY,"0"),
                pref.getString(DEVICETOKEN,"1234"),
                pref.getString(MODE,"Firebase")
        };
    }

}
