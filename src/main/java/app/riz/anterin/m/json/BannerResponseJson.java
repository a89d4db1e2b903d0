/*
 * Gson target for the banner answer: a message string and a list of BannerModel. Both can only be
 * read, and either is null when its key is absent.
 */
package app.riz.anterin.m.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.riz.anterin.m.models.BannerModel;

import java.util.List;

public class BannerResponseJson {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private List<BannerModel> data;

    public String getMessage() {
        return message;
    }

    public List<BannerModel> getData() {
        return data;
    }
}
