/*
 * Gson target for the home answer, all read-only. It carries a message, currency settings, about
 * and contact strings, a mode, the category list, two daily values, the day's transactions, the
 * merchant as a list and a balance. Apart from the three lists, every value arrives as a string,
 * and any key the server leaves out stays null.
 */
package app.riz.anterin.m.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.riz.anterin.m.models.KategoriModel;
import app.riz.anterin.m.models.TransaksiMerchantModel;
import app.riz.anterin.m.models.User;

import java.util.List;

public class HomeResponseJson {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("aboutus")
    @Expose
    private String aboutus;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("website")
    @Expose
    private String website;

    @SerializedName("currencytext")
    @Expose
    private String currencytext;

    @SerializedName("mode")
    @Expose
    private String mode;

    @SerializedName("kategori")
    @Expose
    private List<KategoriModel> kategori;

    @SerializedName("dailytrx")
    @Expose
    private String dailytrx;

    @SerializedName("daily")
    @Expose
    private String daily;

    /**
     * These are the same TransaksiMerchantModel rows that OrderItem displays.
     */
    @SerializedName("data")
    @Expose
    private List<TransaksiMerchantModel> data;

    /**
     * The merchant comes wrapped in a list, so the caller must take the record out of it; an empty
     * or absent list yields no user.
     */
    @SerializedName("user")
    @Expose
    private List<User> user;

    /**
     * Read as a string here, while User maps its own saldo key to a long.
     */
    @SerializedName("saldo")
    @Expose
    private String saldo;

    public String getMessage() {
        return message;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAboutus() {
        return aboutus;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getCurrencytext() {
        return currencytext;
    }

    public String getMode() {
        return mode;
    }

    public List<KategoriModel> getKategori() {
        return kategori;
    }

    public String getDailytrx() {
        return dailytrx;
    }

    public String getDaily() {
        return daily;
    }

    public List<TransaksiMerchantModel> getData() {
        return data;
    }

    public List<User> getUser() {
        return user;
    }

    public String getSaldo() {
        return saldo;
    }
}
