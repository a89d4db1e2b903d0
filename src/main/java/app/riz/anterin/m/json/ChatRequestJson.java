/*
 * A request body for one chat message, written to by its setters only. Gson emits every field
 * under its own name. The fields cover the transaction, the driver, the merchant, the message
 * text, the sender level, the picture, a title and a type, and each one is a string.
 */
package app.riz.anterin.m.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatRequestJson {

    @SerializedName("idtrans")
    @Expose
    private String idtrans;

    @SerializedName("iddriver")
    @Expose
    private String iddriver;

    @SerializedName("idmerchant")
    @Expose
    private String idmerchant;

    @SerializedName("pesan")
    @Expose
    private String pesan;

    /**
     * Follows the same rule as ChatModel, where "0" marks the merchant as the sender and any other
     * value the driver.
     */
    @SerializedName("level")
    @Expose
    private String level;

    /**
     * ChatItem treats a message whose pesan is empty as a picture and loads that picture from this
     * field.
     */
    @SerializedName("fotochat")
    @Expose
    private String fotochat;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("type")
    @Expose
    private String type;

    public void setIdtrans(String idtrans) {
        this.idtrans = idtrans;
    }

    public void setIddriver(String iddriver) {
        this.iddriver = iddriver;
    }

    public void setIdmerchant(String idmerchant) {
        this.idmerchant = idmerchant;
    }

    public void setPesan(String pesan) {
        this.pesan = pesan;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setFotochat(String fotochat) {
        this.fotochat = fotochat;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
