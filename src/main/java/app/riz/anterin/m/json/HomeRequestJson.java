/*
 * A request body of four strings sent under the keys no_telepon, id_merchant, id_mitra and day.
 * The Java field names drop the underscores, so the keys come only from the SerializedName values.
 * Renaming a field leaves the JSON unchanged, but changing an annotation changes what the server
 * receives.
 */
package app.riz.anterin.m.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeRequestJson {

    @SerializedName("no_telepon")
    @Expose
    private String notelepon;

    @SerializedName("id_merchant")
    @Expose
    private String idmerchant;

    @SerializedName("id_mitra")
    @Expose
    private String idmitra;

    @SerializedName("day")
    @Expose
    private String day;

    public void setNotelepon(String notelepon) {
        this.notelepon = notelepon;
    }

    public void setIdmerchant(String idmerchant) {
        this.idmerchant = idmerchant;
    }

    public void setIdmitra(String idmitra) {
        this.idmitra = idmitra;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
