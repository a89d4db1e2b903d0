/*
 * Robolectric tests of the main screen's message tab, run against the test server from AppTest,
 * whose "chats" array the tests edit in place. Each test stores a session, starts MainActivity,
 * taps the tab and then waits on the inbox list. The default data gives two rows: Joko's thread
 * (idtrans 101) and an admin thread (ADM-5). The tests cover the shown rows, the empty state after
 * a five-second reload, the extras passed to ChatActivity, deletion by long press that is limited
 * to the admin thread, and whether a reload keeps the scroll offset.
 */
package app.riz.anterin.m.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.riz.anterin.m.AppTest;
import app.riz.anterin.m.R;
import app.riz.anterin.m.activity.ChatActivity;
import app.riz.anterin.m.activity.MainActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InboxTest extends AppTest {
    private MainActivity main;

    private void openInbox() {
        // The session must be stored before MainActivity starts. inbox() can stay null until the
        // tab's view exists, so every caller checks for null inside waitFor.
        storeSession();
        main = start(MainActivity.class, null);
        main.findViewById(R.id.tabpesan).performClick();
    }

    private RecyclerView startInbox() {
        openInbox();
        // Two rows is the count for the default data; tests that add threads call openInbox and
        // wait on their own condition.
        waitFor(() -> inbox() != null && inbox().getChildCount() == 2);
        return inbox();
    }

    /** Adds a thread like Joko's under another idtrans. */
    private void addThread(String idtrans) {
        // A deep copy lets the new entry share every field of the first chat while changing
        // idtrans leaves the original row alone.
        JsonObject chat = server.data().getAsJsonArray("chats").get(0).getAsJsonObject().deepCopy();
        chat.addProperty("idtrans", idtrans);
        server.data().getAsJsonArray("chats").add(chat);
    }

    private RecyclerView inbox() {
        return main.findViewById(R.id.inboxlist);
    }

    @Test
    public void inboxShowsTheThreadsAndReloadsEveryFiveSeconds() {
        RecyclerView inbox = startInbox();
        assertEquals("Joko\n\nAdmin Anterin\nJadwal pencairan saldo berubah\n", shownText(inbox));

        // Emptying the array and then advancing the main looper clock by five seconds fires the
        // periodic reload without real waiting.
        server.data().add("chats", new JsonArray());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> main.findViewById(R.id.rlnodata).getVisibility() == View.VISIBLE);
        assertEquals("Tidak ada pesan baru", ((TextView) main.findViewById(R.id.txtNoData)).getText().toString());
        // After the reload the list is hidden rather than just emptied, and the no-data panel
        // takes its place.
        assertEquals(View.GONE, inbox.getVisibility());
    }

    @Test
    public void tapOpensTheThreadWithTheRowIdWhenTheDriverIdIsBlank() {
        RecyclerView inbox = startInbox();
        inbox.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call at the second
        // tap yields only that tap's intent.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("101", chat.getStringExtra("idtrans"));
        assertEquals("D1", chat.getStringExtra("id"));
        assertEquals("D1", chat.getStringExtra("iddriver"));
        assertEquals("Joko", chat.getStringExtra("nama"));
        assertEquals("joko.jpg", chat.getStringExtra("foto"));
        assertEquals("player-d1", chat.getStringExtra("token"));

        inbox.getChildAt(1).performClick();
        chat = shadowOf(main).getNextStartedActivity();
        assertEquals("ADM-5", chat.getStringExtra("idtrans"));
        assertEquals("C4", chat.getStringExtra("id"));
    }

    @Test
    public void longPressDeletesOnlyAnAdminThread() {
        RecyclerView inbox = startInbox();
        // A long press on a driver thread only shows a toast, so no dialog may exist afterwards.
        inbox.getChildAt(0).performLongClick();
        assertEquals("Hapus hanya tersedia untuk chat admin.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        inbox.getChildAt(1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog sends the delete request. The test waits for the toast and then
        // for the list reload, which drops the item count from 2 to 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Pesan admin dihapus".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> inbox().getAdapter().getItemCount() == 1);
        assertFalse(server.data().get("chats").toString().contains("ADM-5"));
        // Exactly one delete call shows that a single confirmation sends a single request.
        assertEquals(1, server.calls().stream().filter("hapus_admin_chat"::equals).count());
    }

    @Test
    public void reloadKeepsTheScrollPosition() {
        // These 30 threads plus the 2 default ones give 32 rows, which is enough for the list to
        // scroll.
        for (int i = 0; i < 30; i++) {
            addThread("T" + i);
        }
        openInbox();
        waitFor(() -> inbox() != null && inbox().getChildCount() > 0);
        inbox().scrollToPosition(25);
        // Idling runs the layout pass, so the first visible position reflects the scroll.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager layout = (LinearLayoutManager) inbox().getLayoutManager();
        int first = layout.findFirstVisibleItemPosition();
        assertTrue(first > 0);

        // The 33rd row proves that the reload has really happened before the first visible
        // position is compared on the same layout manager.
        addThread("T30");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> inbox().getAdapter().getItemCount() == 33);
        assertEquals(first, layout.findFirstVisibleItemPosition());
    }
}
