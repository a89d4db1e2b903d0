/*
 * A read-only Gson target. Its Java names drop the underscores of nama_driver and token_driver, so
 * only the annotations fix those keys. InboxItem shows namadriver, pesan and foto, while id,
 * idtrans, iddriver and tokendriver are carried for whoever handles a tap.
 */
package app.riz.anterin.m.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chat thread of the inbox, with its driver and its last message.
 */
public class InboxModel implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("idtrans")
    @Expose
    private String idtrans;

    @SerializedName("iddriver")
    @Expose
    private String iddriver;

    @SerializedName("nama_driver")
    @Expose
    private String namadriver;

    /**
     * InboxItem appends this to Constants.IMAGESDRIVER to load the driver photo.
     */
    @SerializedName("foto")
    @Expose
    private String foto;

    @SerializedName("token_driver")
    @Expose
    private String tokendriver;

    @SerializedName("pesan")
    @Expose
    private String pesan;

    public String getId() {
        return id;
    }

    public String getIdtrans() {
        return idtrans;
    }

    public String getIddriver() {
        return iddriver;
    }

    public String getNamadriver() {
        return namadriver;
    }

    public String getFoto() {
        return foto;
    }

    public String getTokendriver() {
        return tokendriver;
    }

    public String getPesan() {
        return pesan;
    }
}
