/*
 * One promo banner as Gson reads it. It holds only the foto string, which BannerFitur appends to
 * Constants.IMAGESSLIDER to load the picture.
 */
package app.riz.anterin.m.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerModel implements Serializable {

    @SerializedName("foto")
    @Expose
    private String foto;

    public String getFoto() {
        return foto;
    }
}
