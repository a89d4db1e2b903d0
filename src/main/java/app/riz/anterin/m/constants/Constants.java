/*
 * Holds app-wide values: the server base and API addresses, the image folder URLs built from that
 * base, the push app id, preference keys, permission request codes, a shared timestamp format and
 * static location fields.
 */
package app.riz.anterin.m.constants;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {
    private static final String BASE_URL = "https://service.example/";
    public static final String CONNECTION = "https://service.example/api/";
    /**
     * Each image URL is the base address plus a folder, so changing BASE_URL moves all of them
     * together, while CONNECTION is written out in full and must be changed by itself.
     */
    public static final String IMAGESMERCHANT = BASE_URL + "images/merchant/";
    public static final String IMAGESBANK = BASE_URL + "images/bank/";
    public static final String IMAGESPELANGGAN = BASE_URL + "images/pelanggan/";
    public static final String IMAGESITEM = BASE_URL + "images/itemmerchant/";
    public static final String IMAGESSLIDER = BASE_URL + "images/promo/";
    public static final String IMAGESCHAT = BASE_URL + "images/chat/";
    public static final String IMAGESDRIVER = BASE_URL + "images/fotodriver/";

    public static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    public static String USERID = "uid";
    public static String TELNONIA_STATUS = "0";
    public static String PREF_NAME = "pref_name";
    /**
     * Four distinct request codes (786, 788, 789, 790), so a permission result can be matched to
     * the request that asked for it.
     */
    public static int permission_camera_code = 786;
    public static int permission_write_data = 788;
    public static int permission_Read_data = 789;
    public static int permission_Recording_audio = 790;

    public static SimpleDateFormat df =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Has no initial value, so it reads null until some code assigns it.
     */
    public static String LOCATION;
    public static Double LATITUDE, LONGITUDE;
    public static String versionname = "1.0";
}
