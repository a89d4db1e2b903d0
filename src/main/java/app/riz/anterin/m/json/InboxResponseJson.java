/*
 * Gson target for the inbox answer: a message string and the list of InboxModel that InboxItem
 * shows. Either is null when its key is absent.
 */
package app.riz.anterin.m.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.riz.anterin.m.models.InboxModel;

import java.util.List;

public class InboxResponseJson {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private List<InboxModel> data;

    public String getMessage() {
        return message;
    }

    public List<InboxModel> getData() {
        return data;
    }
}
