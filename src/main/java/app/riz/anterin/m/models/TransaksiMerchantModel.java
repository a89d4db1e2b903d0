/*
 * A read-only Gson target whose camel-case fields map to snake_case keys, such as id_transaksi,
 * through the annotations. totalBiaya is kept as a string and is formatted only when shown, as
 * OrderItem does with Utility.currencyTXT.
 */
package app.riz.anterin.m.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One transaction: a row of the home order list and of the transaction detail.
 */
public class TransaksiMerchantModel implements Serializable {

    /**
     * OrderItem reads only the customer, total and time, so this id and the driver id are left for
     * other readers.
     */
    @SerializedName("id_transaksi")
    @Expose
    private String idTransaksi;

    @SerializedName("nama_pelanggan")
    @Expose
    private String namaPelanggan;

    @SerializedName("total_biaya")
    @Expose
    private String totalBiaya;

    @SerializedName("waktu_order")
    @Expose
    private String waktuOrder;

    @SerializedName("id_driver")
    @Expose
    private String idDriver;

    public String getIdTransaksi() {
        return idTransaksi;
    }

    public String getNamaPelanggan() {
        return namaPelanggan;
    }

    public String getTotalBiaya() {
        return totalBiaya;
    }

    public String getWaktuOrder() {
        return waktuOrder;
    }

    public String getIdDriver() {
        return idDriver;
    }
}
