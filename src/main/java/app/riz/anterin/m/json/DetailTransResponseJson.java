/*
 * Gson target for the transaction detail answer. It keeps only a data list of
 * TransaksiMerchantModel, which is null when that key is missing.
 */
package app.riz.anterin.m.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.riz.anterin.m.models.TransaksiMerchantModel;

import java.util.List;

public class DetailTransResponseJson {

    @SerializedName("data")
    @Expose
    private List<TransaksiMerchantModel> data;

    public List<TransaksiMerchantModel> getData() {
        return data;
    }
}
