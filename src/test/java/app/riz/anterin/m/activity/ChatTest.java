/*
 * Opens ChatActivity with driver D1's extras and checks the shown thread against the server's
 * stored tables. It covers sending text and pictures, where a send writes a row to "chats" and
 * usually one to "notifications", and the read-only admin thread. server.calls() lists the
 * endpoints hit, so counting "kirimchat" proves how many sends reached the server.
 */
package app.riz.anterin.m.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.riz.anterin.m.AppTest;
import app.riz.anterin.m.R;
import app.riz.anterin.m.utils.SettingPreference;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTest {
    private ChatActivity chat;

    /**
     * Only idtrans changes between threads. The opened activity replaces the chat field, so every
     * helper reads the newest screen.
     */
    private ChatActivity open(String idtrans) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("idtrans", idtrans).putExtra("id", "D1").putExtra("nama", "Joko")
                .putExtra("foto", "joko.jpg").putExtra("token", "player-d1");
        chat = start(ChatActivity.class, intent);
        return chat;
    }

    /**
     * Thread 101 holds three messages on the server, and the wait ensures the first load has been
     * applied before a test goes on.
     */
    private ChatActivity openThread101() {
        storeSession();
        open("101");
        waitFor(() -> rows() == 3);
        return chat;
    }

    private RecyclerView list() {
        return chat.findViewById(R.id.inboxlist);
    }

    /**
     * Reports 0 while the adapter is not yet set, so waitFor can poll before the first response.
     */
    private int rows() {
        return list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    private JsonArray stored(String table) {
        return server.data().getAsJsonArray(table);
    }

    private JsonObject last(String table) {
        return stored(table).get(stored(table).size() - 1).getAsJsonObject();
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.txtpesan)).setText(text);
        chat.findViewById(R.id.btnkirim).performClick();
    }

    /**
     * Writes an 8 by 4 JPEG; because width and height differ, a decoded height of 8 shows that a
     * rotation was applied.
     */
    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void threadShowsItsMessagesOrNoneText() {
        openThread101();
        assertEquals("Joko", ((TextView) chat.findViewById(R.id.namadriver)).getText().toString());
        // Only two lines of text appear although the thread has three rows, and the first two rows
        // are aligned to opposite sides.
        assertEquals("Pesanan sudah saya ambil\nTerima kasih\n", shownText(list()));
        assertEquals(Gravity.START | Gravity.TOP, ((LinearLayout) list().getChildAt(0)).getGravity());
        assertEquals(Gravity.END | Gravity.TOP, ((LinearLayout) list().getChildAt(1)).getGravity());

        // Thread 999 has no messages, so the date field shows the no-chat text and the list is
        // hidden.
        open("999");
        waitFor(() -> "Tidak Ada Chat Terbaru".equals(((TextView) chat.findViewById(R.id.tanggal)).getText().toString()));
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void sendTextStoresNotifiesClearsAndReloads() {
        openThread101();
        send("Siap, ditunggu");
        // A send is complete only once the list has reloaded to four rows and the notification row
        // exists, and by then the input is cleared.
        waitFor(() -> rows() == 4 && stored("notifications").size() == 1);
        assertEquals("", ((EditText) chat.findViewById(R.id.txtpesan)).getText().toString());
        JsonObject sent = last("chats");
        assertEquals("Siap, ditunggu|0|D1|12", sent.get("pesan").getAsString() + "|" + sent.get("level").getAsString()
                + "|" + sent.get("iddriver").getAsString() + "|" + sent.get("idmerchant").getAsString());
        assertEquals("player-d1", last("notifications").get("token").getAsString());
        assertEquals("Siap, ditunggu", last("notifications").get("notifikasi").getAsString());

        ((EditText) chat.findViewById(R.id.txtpesan)).setText("Oke");
        // Pressing Enter in the field sends as well, and a further reload brings the list to five
        // rows.
        chat.findViewById(R.id.txtpesan).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> rows() == 5);

        send("");
        // An empty message is refused with a toast before any request, so only the two earlier
        // sends reach kirimchat.
        assertEquals("Pesan Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Collections.frequency(server.calls(), "kirimchat"));
    }

    @Test
    public void picturesGoUpInBase64AndACameraFileIsDeleted() throws Exception {
        openThread101();
        ShadowActivity shadow = shadowOf(chat);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.uploadimg).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Request code 2 is the gallery pick.
        assertEquals(2, pick.requestCode);
        File picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> rows() == 4 && stored("notifications").size() == 1);
        JsonObject sent = last("chats");
        assertEquals("", sent.get("pesan").getAsString());
        byte[] picture = server.picture(sent.get("fotochat").getAsString());
        // 0xFF 0xD8 is the JPEG start-of-image marker, showing that the picture arrived as JPEG
        // data and carries no text.
        assertEquals(0xFF, picture[0] & 0xFF);
        assertEquals(0xD8, picture[1] & 0xFF);
        // A picked gallery file is left in place; only the camera's own file is removed
        // afterwards.
        assertTrue(picked.exists());

        // With the mode set to "OneSignal", the camera picture below is stored but adds no
        // notification row, as the final check shows.
        new SettingPreference(chat).updatemode("OneSignal");
        chat.findViewById(R.id.takecamea).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the file named in EXTRA_OUTPUT, so the test creates it there and
        // tags it as rotated by 90 degrees.
        File shot = jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> !shot.exists() && rows() == 5);
        picture = server.picture(last("chats").get("fotochat").getAsString());
        // The 8 by 4 shot was turned upright before upload, which gives a height of 8.
        assertEquals(8, BitmapFactory.decodeByteArray(picture, 0, picture.length).getHeight());
        assertEquals(1, stored("notifications").size());
    }

    @Test
    public void tapOnAPictureOpensTheOverlayAndCloseHidesIt() {
        openThread101();
        View overlay = chat.findViewById(R.id.carddetail);
        // Tapping a text row leaves the overlay hidden, while the third row, the picture, shows
        // it.
        list().getChildAt(0).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        list().getChildAt(2).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        chat.findViewById(R.id.btnclose).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void adminThreadIsReadOnly() {
        storeSession();
        // ADM-5 is the admin thread and holds one message.
        open("ADM-5");
        waitFor(() -> rows() == 1);
        assertFalse(chat.findViewById(R.id.txtpesan).isEnabled());
        for (int id : new int[] {R.id.btnkirim, R.id.uploadimg, R.id.takecamea}) {
            assertEquals(View.GONE, chat.findViewById(id).getVisibility());
        }
        // Drains any pending for-result intent, so the null check below reflects only the camera
        // tap.
        shadowOf(chat).getNextStartedActivityForResult();
        send("halo");
        assertEquals("Chat admin bersifat read-only.", ShadowToast.getTextOfLatestToast());
        chat.findViewById(R.id.takecamea).performClick();
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
        assertFalse(server.calls().contains("kirimchat"));
    }

    @Test
    public void chatBroadcastReloadsTheThreadItCarries() {
        openThread101();
        // The broadcast switches the open screen to the thread named in idtrans, including its
        // read-only controls.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("Chat").putExtra("idtrans", "ADM-5"));
        waitFor(() -> rows() == 1);
        assertEquals("Jadwal pencairan saldo berubah\n", shownText(list()));
        assertEquals(View.GONE, chat.findViewById(R.id.btnkirim).getVisibility());
    }
}
