/*
 * A request body of two strings, id and idtrans, each written by Gson under its own name; it has
 * setters only.
 */
package app.riz.anterin.m.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteAdminChatRequestJson {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("idtrans")
    @Expose
    private String idtrans;

    public void setId(String id) {
        this.id = id;
    }

    public void setIdtrans(String idtrans) {
        this.idtrans = idtrans;
    }
}
