/*
 * A request body of three strings, id, token and turn, each written by Gson under its own name.
 * turn is a string rather than a boolean, so the caller chooses how it is encoded.
 */
package app.riz.anterin.m.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOnRequestJson {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("turn")
    @Expose
    private String turn;

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTurn(String turn) {
        this.turn = turn;
    }
}
