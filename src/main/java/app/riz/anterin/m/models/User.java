/*
 * A Realm-persisted object that Gson also fills, so each field is both a Realm column and a JSON
 * key. BaseApp treats the first User stored in Realm as the logged-in session. walletSaldo is the
 * only field with a setter, so the balance is the one value changed in place. For an object Realm
 * manages, Realm allows that change only inside a write transaction.
 */
package app.riz.anterin.m.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import io.realm.RealmObject;

import java.io.Serializable;

/**
 * The logged-in merchant, as the home answer sends it and as Realm stores it.
 */
public class User extends RealmObject implements Serializable {

    /**
     * id and id_merchant are separate keys with separate getters, and nothing here ties one to the
     * other.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("id_merchant")
    @Expose
    private String id_merchant;

    @SerializedName("nama_mitra")
    @Expose
    private String namamitra;

    @SerializedName("nama_merchant")
    @Expose
    private String namamerchant;

    @SerializedName("no_telepon")
    @Expose
    private String noTelepon;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("id_fitur")
    @Expose
    private String idfitur;

    @SerializedName("status_merchant")
    @Expose
    private String status_merchant;

    @SerializedName("token_merchant")
    @Expose
    private String token_merchant;

    @SerializedName("foto_merchant")
    @Expose
    private String foto_merchant;

    /**
     * Read into a long, whereas HomeResponseJson keeps its own saldo key as a string.
     */
    @SerializedName("saldo")
    @Expose
    private long walletSaldo;

    public String getId() {
        return id;
    }

    public String getId_merchant() {
        return id_merchant;
    }

    public String getNamamitra() {
        return namamitra;
    }

    public String getNamamerchant() {
        return namamerchant;
    }

    public String getNoTelepon() {
        return noTelepon;
    }

    public String getPassword() {
        return password;
    }

    public String getIdfitur() {
        return idfitur;
    }

    public String getStatus_merchant() {
        return status_merchant;
    }

    public String getToken_merchant() {
        return token_merchant;
    }

    public String getFoto_merchant() {
        return foto_merchant;
    }

    public long getWalletSaldo() {
        return walletSaldo;
    }

    public void setWalletSaldo(long walletSaldo) {
        this.walletSaldo = walletSaldo;
    }
}
