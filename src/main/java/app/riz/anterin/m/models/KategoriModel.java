/*
 * One category from the home answer, read by Gson with only its nama string.
 */
package app.riz.anterin.m.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KategoriModel implements Serializable {

    @SerializedName("nama")
    @Expose
    private String nama;

    public String getNama() {
        return nama;
    }
}
