/*
 * A read-only Gson target. ChatItem reads pesan, fotochat and level to draw a message, while
 * idtrans and iddriver tie the message to a transaction and a driver.
 */
package app.riz.anterin.m.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chat message. An empty pesan marks a picture; level "0" is the merchant, other levels the driver.
 */
public class ChatModel implements Serializable {

    @SerializedName("idtrans")
    @Expose
    private String idtrans;

    @SerializedName("iddriver")
    @Expose
    private String iddriver;

    /**
     * May be empty but must not be null when ChatItem binds it, since ChatItem calls isEmpty on
     * it.
     */
    @SerializedName("pesan")
    @Expose
    private String pesan;

    @SerializedName("fotochat")
    @Expose
    private String fotochat;

    @SerializedName("level")
    @Expose
    private String level;

    public String getIdtrans() {
        return idtrans;
    }

    public String getIddriver() {
        return iddriver;
    }

    public String getPesan() {
        return pesan;
    }

    public String getFotochat() {
        return fotochat;
    }

    public String getLevel() {
        return level;
    }
}
