/*
 * Holds one wallet entry as seven string fields. Gson fills the fields from the JSON keys named in
 * @SerializedName, and Realm stores the object because it extends RealmObject. The public getters
 * and setters do not touch the fields directly. They forward to the realmGet$/realmSet$ accessors,
 * which a Realm proxy subclass overrides to read and write the managed row. On a plain unmanaged
 * instance those same accessors just read and write the fields below.
 */
package app.riz.anterin.m.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.app_riz_anterin_m_models_WalletModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Implementing the proxy interface gives Realm a fixed set of accessor methods that its proxy
 * subclass can override.
 */
public class WalletModel  extends RealmObject implements Serializable,
        app_riz_anterin_m_models_WalletModelRealmProxyInterface {

    @SerializedName("bank")
    @Expose
    private String bank;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Kept as a String, so the server's text is stored as sent and never parsed into a number
     * here.
     */
    @SerializedName("jumlah")
    @Expose
    private String jumlah;
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("nama_pemilik")
    @Expose
    private String namapemilik;

    @SerializedName("waktu")
    @Expose
    private String waktu;

    /**
     * Only a Realm proxy subclass takes this branch and gets its object context injected; a plain
     * new WalletModel() skips it.
     */
    public WalletModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Every getter and setter goes through realmGet$/realmSet$ rather than the field, so the same
     * call works on managed and unmanaged copies.
     */
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getJumlah() {
        return realmGet$jumlah();
    }

    public void setJumlah(String jumlah) {
        realmSet$jumlah(jumlah);
    }

    public String getWaktu() {
        return realmGet$waktu();
    }

    public void setWaktu(String waktu) {
        realmSet$waktu(waktu);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type){
        realmSet$type(type);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public String getNamapemilik() {
        return realmGet$namapemilik();
    }

    public void setNamapemilik(String namapemilik) {
        realmSet$namapemilik(namapemilik);
    }

    public String getBank() {
        return realmGet$bank();
    }

    public void setBank(String bank) {
        realmSet$bank(bank);
    }

    /**
     * These plain implementations serve unmanaged objects only; on a managed object the proxy's
     * overrides run instead.
     */
    @Override
    public String realmGet$bank() {
        return this.bank;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$jumlah() {
        return this.jumlah;
    }

    @Override
    public String realmGet$namapemilik() {
        return this.namapemilik;
    }

    @Override
    public String realmGet$status() {
        return this.status;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    @Override
    public String realmGet$waktu() {
        return this.waktu;
    }

    @Override
    public void realmSet$bank(String bank) {
        this.bank = bank;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$jumlah(String jumlah) {
        this.jumlah = jumlah;
    }

    @Override
    public void realmSet$namapemilik(String namapemilik) {
        this.namapemilik = namapemilik;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$waktu(String waktu) {
        this.waktu = waktu;
    }
}
