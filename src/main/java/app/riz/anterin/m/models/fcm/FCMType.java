package app.riz.anterin.m.models.fcm;

/**
 * Kalo mau nambah type. tambahin aja ditengah atau paling bawah
 * pastikan type yg udh ada tidak berubah urutan integernya
 */

public class FCMType {
    /**
     * The notification handler compares payload types as strings, not with these constants.
     */
    public static final int ORDER = 1;
    public static final int CHAT = 2;
    public static final int OTHER = 3;
    public static final int OTHER2 = 4;
}
