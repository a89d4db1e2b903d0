/*
 * Gson target for the chat answer: a message string and the list of ChatModel that ChatItem draws.
 * Either is null when its key is absent.
 */
package app.riz.anterin.m.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.riz.anterin.m.models.ChatModel;

import java.util.List;

public class ChatResponseJson {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private List<ChatModel> data;

    public String getMessage() {
        return message;
    }

    public List<ChatModel> getData() {
        return data;
    }
}
