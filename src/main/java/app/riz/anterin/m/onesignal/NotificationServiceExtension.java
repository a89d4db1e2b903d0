/*
 * Handles each push notification OneSignal delivers to this app: it restyles the notification,
 * then acts on the "type" value in its additional data before handing the notification back to
 * OneSignal. remoteNotificationReceived builds a styled mutable copy and then branches on type.
 * Depending on the branch it plays a sound, broadcasts a local "Order" or "Chat" intent, restarts
 * MainActivity or SplashActivity, or calls getData. getData fetches transaction detail over
 * Retrofit and, for each returned entry, broadcasts an "Order" intent and posts a sticky
 * DriverResponse to EventBus. Screens can therefore react through either LocalBroadcastManager or
 * EventBus.
 */
package app.riz.anterin.m.onesignal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.riz.anterin.m.R;
import app.riz.anterin.m.activity.MainActivity;
import app.riz.anterin.m.activity.SplashActivity;
import app.riz.anterin.m.constants.BaseApp;
import app.riz.anterin.m.json.DetailRequestJson;
import app.riz.anterin.m.json.DetailTransResponseJson;
import app.riz.anterin.m.models.User;
import app.riz.anterin.m.models.fcm.DriverResponse;
import app.riz.anterin.m.utils.api.ServiceGenerator;
import app.riz.anterin.m.utils.api.service.MerchantService;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.math.BigInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler{

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        OSNotification notification = notificationReceivedEvent.getNotification();

        // A null or blank title falls back to the app name, so the notification never shows an
        // empty heading.
        final String safeTitle = notification.getTitle() != null && !notification.getTitle().trim().isEmpty()
                ? notification.getTitle()
                : context.getString(R.string.app_name);
        // A null body becomes "", so the span code below always gets a string. With "" the span
        // covers 0 to 0.
        final String safeBody = notification.getBody() == null ? "" : notification.getBody();

        // The styling is applied to a mutable copy, and that copy is what complete() is given on
        // every exit from this method.
        OSMutableNotification mutableNotification = notification.mutableCopy();
        mutableNotification.setExtender(
            builder -> {
                // Parsed through BigInteger because 0xFF00FF00 is larger than Integer.MAX_VALUE
                // and would fail Integer.parseInt. intValue() keeps the low 32 bits, which yields
                // the negative int that Android uses for this ARGB colour.
                builder.setColor(new BigInteger("FF00FF00", 16).intValue());

                Spannable spannableTitle = new SpannableString(safeTitle);
                spannableTitle.setSpan(new ForegroundColorSpan(Color.RED), 0, safeTitle.length(), 0);
                builder.setContentTitle(spannableTitle);

                Spannable spannableBody = new SpannableString(safeBody);
                spannableBody.setSpan(new ForegroundColorSpan(Color.BLUE), 0, safeBody.length(), 0);
                builder.setContentText(spannableBody);

                // Android removes the notification on its own after 30000 ms, which is 30 seconds.
                return builder.setTimeoutAfter(30000);
            });

        // Any exception raised while reading the payload is caught and logged, so a malformed
        // payload still reaches the complete() call at the end.
        try {
            JSONObject data = notification.getAdditionalData();
            if (data == null) {
                // With no data there is nothing to dispatch. The styled copy is completed here,
                // and the return keeps it from being completed a second time below.
                notificationReceivedEvent.complete(mutableNotification);
                return;
            }
            // optString returns "" for a missing key, so an absent type matches no branch and the
            // notification is only displayed.
            String type = data.optString("type");
            Log.i("OneSignalExample", "Received Notification Data: " + data);
            if ("1".equals(type)) {
                MediaPlayer mp = MediaPlayer.create(context, R.raw.notification);
                // The player releases itself when playback finishes, because no other reference to
                // it is kept.
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
                String idTransaksi = data.optString("id_transaksi");
                Log.i("StatusPesanan", "Ada Orderan Masuk Dengan ID " + idTransaksi);
                if (!idTransaksi.isEmpty()) {
                    // Type "1" fetches the transaction detail and forwards the response code "2".
                    getData(context, idTransaksi, "2");
                }
            } else if ("110".equals(type)) {
                Log.i("OrderanMitra","Ada Data Order Masuk");
                // Type "110" broadcasts at once with the placeholder driver id "D0". getData then
                // sends a second "Order" broadcast for each driver id returned by the server.
                Intent intentservice = new Intent("Order");
                intentservice.putExtra("id_transaksi", data.optString("id_transaksi"));
                intentservice.putExtra("id_driver", "D0");
                intentservice.putExtra("response", "2");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentservice);
                String idTransaksi = data.optString("id_transaksi");
                if (!idTransaksi.isEmpty()) {
                    getData(context, idTransaksi, "2");
                }
            } else if ("2".equals(type)) {
                Log.i("StatusPesanan", "Ada Orderan Masuk");
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK is needed because the start comes from a non-activity context.
                // CLEAR_TASK finishes the existing task so that MainActivity becomes its only
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                String idTransaksi = data.optString("id_transaksi");
                if (!idTransaksi.isEmpty()) {
                    getData(context, idTransaksi, "2");
                }
            } else if ("3".equals(type)) {
                String idTransaksi = data.optString("id_transaksi");
                if (!idTransaksi.isEmpty()) {
                    // Type "3" differs from "1" and "2" only in passing response code "3" to the
                    // listeners.
                    getData(context, idTransaksi, "3");
                }
            } else if ("4".equals(type)) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } else if ("101".equals(type) || "10".equals(type)) {
                String idtrans = data.optString("id_transaksi");
                // Each field tries the primary key first and falls back to an alternate key when
                // the primary one is empty. For example, a payload carrying only "idtrans" still
                // fills the transaction id.
                if (idtrans == null || idtrans.trim().isEmpty()) idtrans = data.optString("idtrans");
                String idDriver = data.optString("iddriver");
                if (idDriver == null || idDriver.trim().isEmpty()) idDriver = data.optString("id");
                String nama = data.optString("nama");
                String foto = data.optString("foto");
                String token = data.optString("token");

                Intent intentservice = new Intent("Chat");
                intentservice.putExtra("idtrans", idtrans);
                intentservice.putExtra("id", idDriver);
                // The same driver id goes out under both "id" and "iddriver", so a receiver
                // reading either key gets it.
                intentservice.putExtra("iddriver", idDriver);
                intentservice.putExtra("nama", nama);
                intentservice.putExtra("foto", foto);
                intentservice.putExtra("token", token);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentservice);
                Log.i("ChatApp", data.optString("pesan"));
            } else if ("5".equals(type)) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("NotificationOSExt", "Failed to parse notification payload", e);
        }

        // Reached after every type branch and after a caught exception, so OneSignal displays the
        // styled copy in those cases.
        notificationReceivedEvent.complete(mutableNotification);
    }

    /**
     * Returns without a request when no user is logged in. Otherwise it authenticates with the
     * stored phone number and password, and the result arrives asynchronously through the
     * callback.
     */
    private void getData(Context context, String idtrans, String tipe) {
        User loginuser = BaseApp.getInstance(context).getLoginUser();
        if (loginuser == null) {
            return;
        }
        MerchantService userservice = ServiceGenerator.createService(MerchantService.class, loginuser.getNoTelepon(), loginuser.getPassword());
        DetailRequestJson param = new DetailRequestJson();
        param.setId(idtrans);
        Call<DetailTransResponseJson> call = userservice.detailtransaksi(param);
        call.enqueue(new Callback<DetailTransResponseJson>() {
            @Override
            public void onResponse(Call<DetailTransResponseJson> call, Response<DetailTransResponseJson> responsedata) {
                // The body and its data list are checked before use, so an unsuccessful or empty
                // reply sends nothing.
                if (responsedata.isSuccessful() && responsedata.body() != null && responsedata.body().getData() != null) {
                    for (int i = 0; i < responsedata.body().getData().size(); i++) {
                        Log.d("GetDatatransaksi", responsedata.body().getData().get(i).getIdDriver());
                        Intent intentservice = new Intent("Order");
                        intentservice.putExtra("id_transaksi", idtrans);
                        intentservice.putExtra("id_driver", responsedata.body().getData().get(i).getIdDriver());
                        intentservice.putExtra("response", tipe);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentservice);
                        DriverResponse driverResponse = new DriverResponse();
                        driverResponse.setIddriver(responsedata.body().getData().get(i).getIdDriver());
                        driverResponse.setIdTransaksi(idtrans);
                        driverResponse.setResponse(tipe);
                        // A sticky post keeps the latest DriverResponse for subscribers that
                        // register later. With several entries, the last one in the list remains.
                        EventBus.getDefault().postSticky(driverResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailTransResponseJson> call, Throwable t) {
                Log.e("GetDatatransaksi", t.getMessage());
            }
        });
    }
}
