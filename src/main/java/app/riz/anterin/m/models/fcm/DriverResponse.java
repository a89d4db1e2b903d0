/*
 * A driver's answer held as three strings under the keys id_driver, id_transaksi and response.
 * Both ids can only be written, and response is the only value that can be read back.
 */
package app.riz.anterin.m.models.fcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A driver's answer to an order, posted on the EventBus.
 */
public class DriverResponse implements Serializable {

    @SerializedName("id_driver")
    @Expose
    private String iddriver;

    @SerializedName("id_transaksi")
    @Expose
    private String idTransaksi;

    @SerializedName("response")
    @Expose
    private String response;

    public void setIddriver(String iddriver) {
        this.iddriver = iddriver;
    }

    public void setIdTransaksi(String idTransaksi) {
        this.idTransaksi = idTransaksi;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
