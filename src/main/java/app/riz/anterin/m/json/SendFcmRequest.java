/*
 * A write-only request body. It carries the ids id and idtrans, a target token, and a Notif nested
 * under data as an object with message, title and an int type. It also carries its own title,
 * notifikasi, nama, foto and tipe strings.
 */
package app.riz.anterin.m.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.riz.anterin.m.models.Notif;

public class SendFcmRequest {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("idtrans")
    @Expose
    private String idtrans;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("data")
    @Expose
    private Notif data;

    /**
     * This title is separate from the title inside the Notif payload, and each one is set on its
     * own.
     */
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("notifikasi")
    @Expose
    private String notifikasi;

    @SerializedName("nama")
    @Expose
    private String nama;

    @SerializedName("foto")
    @Expose
    private String foto;

    /**
     * tipe is a string here, while Notif.type is an int; the two are filled independently.
     */
    @SerializedName("tipe")
    @Expose
    private String tipe;

    public void setId(String id) {
        this.id = id;
    }

    public void setIdtrans(String idtrans) {
        this.idtrans = idtrans;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setData(Notif data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotifikasi(String notifikasi) {
        this.notifikasi = notifikasi;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public void setTipe(String tipe) {
        this.tipe = tipe;
    }
}
