/*
 * A request body with one field, which Gson writes under the key fitur_promosi; it has only a
 * setter.
 */
package app.riz.anterin.m.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerRequestJson {

    @SerializedName("fitur_promosi")
    @Expose
    private String fitur_promosi;

    public void setFitur_promosi(String fitur_promosi) {
        this.fitur_promosi = fitur_promosi;
    }
}
