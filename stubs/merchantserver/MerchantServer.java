/*
 * Stand-in for the merchant API server and the region API, which these machines cannot reach: one
 * small HTTP server on 127.0.0.1 (the JDK's HttpServer and Gson). Its state is read from
 * merchant-data.json beside it; each answer is computed from that state and from what the app
 * sent, and what the app sends (switch state, push ids, chats, notifications) is kept in it.
 */
package merchantserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds the loopback interface on port 0, so the system picks a free port and apiUrl() is only
 * known after construction. Both handlers are synchronized on the instance, so requests run one at
 * a time against the shared JsonObject that data() exposes. A merchant request is logged by its
 * last path segment, then matched to a merchant by Basic credentials of no_telepon:password. It is
 * answered with status 200 and message "success" unless a failure text replaces it, and unknown
 * operations get 404 "{}". Region paths provinces.json and regencies/<id>.json read the matching
 * data entries, and others get 404 "[]".
 */
public class MerchantServer {
    private final JsonObject data;
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final HttpServer server;
    private int sentChats = 0;

    public static JsonObject loadData() {
        return JsonParser.parseReader(new InputStreamReader(
                MerchantServer.class.getResourceAsStream("merchant-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public MerchantServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/merchant/", this::merchant);
        server.createContext("/api-wilayah-indonesia/api/", this::region);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The API root to hand to the app. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** The server's live state, as the app's requests left it. */
    public JsonObject data() {
        return data;
    }

    /** The merchant API operations asked for so far, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** A picture that a chat message sent, by the name the server gave it. */
    public synchronized byte[] picture(String name) {
        return pictures.get(name);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void merchant(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String operation = path.substring(path.lastIndexOf('/') + 1);
        calls.add(operation);
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject merchant = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        if (merchant == null) {
            answer.addProperty("message", "nomor telepon atau password salah");
        } else if (operation.equals("home")) {
            home(merchant, text(request, "day"), answer);
        } else if (operation.equals("bannerfitur")) {
            answer.add("data", where("banners", "fitur_promosi", text(request, "fitur_promosi")));
        } else if (operation.equals("turnon")) {
            if (text(merchant, "token_merchant").equals(text(request, "token"))) {
                merchant.addProperty("status_merchant", text(request, "turn"));
                answer.addProperty("data", text(request, "turn"));
            } else {
                answer.addProperty("message", "token tidak valid");
            }
        } else if (operation.equals("updateostoken")) {
            merchant.add("onesignal_token", request.get("token"));
        } else if (operation.equals("inbox")) {
            answer.add("data", inbox(text(merchant, "id_merchant")));
        } else if (operation.equals("hapus_admin_chat")) {
            String idtrans = text(request, "idtrans");
            if (idtrans.startsWith("ADM-")) {
                JsonArray chats = data.getAsJsonArray("chats");
                for (int i = chats.size() - 1; i >= 0; i--) {
                    JsonObject chat = chats.get(i).getAsJsonObject();
                    if (text(chat, "idtrans").equals(idtrans) && text(chat, "idmerchant").equals(text(merchant, "id_merchant"))) {
                        chats.remove(i);
                    }
                }
            } else {
                answer.addProperty("message", "hanya chat admin yang bisa dihapus");
            }
        } else if (operation.equals("getchat")) {
            answer.add("data", thread(text(merchant, "id_merchant"), text(request, "idtrans")));
        } else if (operation.equals("kirimchat")) {
            sendChat(request);
            answer.add("data", thread(text(merchant, "id_merchant"), text(request, "idtrans")));
        } else if (operation.equals("chatnotif")) {
            data.getAsJsonArray("notifications").add(request);
        } else if (operation.equals("detail_transaksi")) {
            answer.add("data", where("orders", "id_transaksi", text(request, "id")));
        } else {
            send(exchange, 404, "{}");
            return;
        }
        send(exchange, 200, new Gson().toJson(answer));
    }

    private void home(JsonObject merchant, String day, JsonObject answer) {
        JsonArray orders = new JsonArray();
        long daily = 0;
        for (JsonElement element : where("orders", "id_merchant", text(merchant, "id_merchant"))) {
            JsonObject order = element.getAsJsonObject();
            if (text(order, "waktu_order").startsWith(day)) {
                orders.add(order);
                daily += Long.parseLong(text(order, "total_biaya"));
            }
        }
        for (Map.Entry<String, JsonElement> setting : data.getAsJsonObject("settings").entrySet()) {
            answer.add(setting.getKey(), setting.getValue());
        }
        answer.add("kategori", where("kategori", "id", text(merchant, "id_kategori")));
        answer.addProperty("dailytrx", String.valueOf(orders.size()));
        answer.addProperty("daily", String.valueOf(daily));
        answer.add("data", orders);
        JsonArray user = new JsonArray();
        user.add(merchant);
        answer.add("user", user);
        answer.addProperty("saldo", text(merchant, "saldo"));
    }

    /** One row a thread, in the order the threads began, with its driver and its last message. */
    private JsonArray inbox(String idMerchant) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonElement element : where("chats", "idmerchant", idMerchant)) {
            last.put(text(element.getAsJsonObject(), "idtrans"), element.getAsJsonObject());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject chat : last.values()) {
            JsonArray drivers = where("drivers", "id", text(chat, "iddriver"));
            JsonObject driver = drivers.size() > 0 ? drivers.get(0).getAsJsonObject() : new JsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", text(chat, "id"));
            row.addProperty("idtrans", text(chat, "idtrans"));
            row.addProperty("iddriver", text(chat, "iddriver"));
            row.addProperty("nama_driver", text(driver, "nama"));
            row.addProperty("foto", text(driver, "foto"));
            row.addProperty("token_driver", text(driver, "token"));
            row.addProperty("pesan", text(chat, "pesan"));
            rows.add(row);
        }
        return rows;
    }

    private JsonArray thread(String idMerchant, String idtrans) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : where("chats", "idtrans", idtrans)) {
            if (text(element.getAsJsonObject(), "idmerchant").equals(idMerchant)) {
                rows.add(element);
            }
        }
        return rows;
    }

    /** A picture comes as Base64 with an empty text; it is kept under a name of its own. */
    private void sendChat(JsonObject request) {
        String id = "S" + (++sentChats);
        JsonObject chat = new JsonObject();
        chat.addProperty("id", id);
        for (String key : new String[]{"idtrans", "iddriver", "idmerchant", "pesan", "fotochat", "level"}) {
            chat.addProperty(key, text(request, key));
        }
        if (text(request, "pesan").isEmpty()) {
            String name = "chat-" + id + ".jpg";
            pictures.put(name, Base64.getMimeDecoder().decode(text(request, "fotochat")));
            chat.addProperty("fotochat", name);
        }
        data.getAsJsonArray("chats").add(chat);
    }

    private synchronized void region(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api-wilayah-indonesia/api/".length());
        JsonElement answer = null;
        if (path.equals("provinces.json")) {
            answer = data.get("provinces");
        } else if (path.startsWith("regencies/") && path.endsWith(".json")) {
            answer = data.getAsJsonObject("regencies").get(path.substring("regencies/".length(), path.length() - ".json".length()));
        }
        if (answer == null) {
            send(exchange, 404, "[]");
        } else {
            send(exchange, 200, answer.toString());
        }
    }

    private JsonObject authenticate(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        for (JsonElement element : data.getAsJsonArray("merchants")) {
            JsonObject merchant = element.getAsJsonObject();
            if (credentials.equals(text(merchant, "no_telepon") + ":" + text(merchant, "password"))) {
                return merchant;
            }
        }
        return null;
    }

    private JsonArray where(String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(table)) {
            if (text(element.getAsJsonObject(), field).equals(value)) {
                rows.add(element);
            }
        }
        return rows;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
