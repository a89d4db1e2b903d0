/*
 * Delivers pushes through OneSignalRig and checks everything the app does in response. That covers
 * the local broadcasts on the "Order" and "Chat" actions collected by the receiver from listen,
 * the sticky DriverResponse on EventBus, the single notification shown, and any activity started
 * from outside an activity. Every test runs with a stored session, which listen sets up before the
 * receiver. The last test checks instead that MainActivity reports OneSignal's user id to the
 * server and to SettingPreference.
 */
package app.riz.anterin.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.riz.anterin.m.activity.MainActivity;
import app.riz.anterin.m.activity.SplashActivity;
import app.riz.anterin.m.models.fcm.DriverResponse;
import app.riz.anterin.m.utils.SettingPreference;

import com.google.gson.Gson;
import com.onesignal.OneSignalRig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A push handed by OneSignal to the manifest's extension, and the push id report. */
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver on the main looper, so a test sees entries only after waitFor has
     * idled that looper.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void listen() {
        storeSession();
        IntentFilter filter = new IntentFilter("Order");
        filter.addAction("Chat");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /**
     * Every push goes out with the same body text, and only the title and the data JSON vary from
     * test to test.
     */
    private OneSignalRig deliver(String title, String data) throws Exception {
        return OneSignalRig.deliver(app, title, "Pesanan baru", data);
    }

    /**
     * Renders each broadcast as id_transaksi/id_driver/response with a trailing space, so one
     * order broadcast for 101 from D1 with response 3 gives "101/D1/3 ".
     */
    private String orders() {
        StringBuilder orders = new StringBuilder();
        for (Intent i : broadcasts) {
            orders.append(i.getStringExtra("id_transaksi") + "/" + i.getStringExtra("id_driver") + "/" + i.getStringExtra("response") + " ");
        }
        return orders.toString();
    }

    /**
     * Waits until the manager holds exactly one notification, then checks that the push completed
     * once. It also checks that the title text is spanned red over its whole length, that the
     * accent colour is opaque green (0xFF00FF00) and that the notification times out after 30000
     * ms.
     */
    private void assertShownOnce(OneSignalRig push, String title) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        Spanned shownTitle = (Spanned) shown.extras.getCharSequence(Notification.EXTRA_TITLE);
        assertEquals(1, push.completed);
        assertEquals(title, shownTitle.toString());
        assertEquals(Color.RED, shownTitle.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(0xFF00FF00, shown.color);
        assertEquals(30000, shown.getTimeoutAfter());
    }

    /**
     * Tests the FLAG_ACTIVITY_NEW_TASK bit with a mask, so other flags may be set as well.
     */
    private void assertStartedInNewTask(Class<?> activity) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Gson writes the fields of DriverResponse in the order the class declares them, so the
     * expected strings below depend on that class; no sticky event serialises as "null".
     */
    private static String sticky() {
        return new Gson().toJson(EventBus.getDefault().getStickyEvent(DriverResponse.class));
    }

    @Test
    public void orderPushIsShownRestyledOnceAndReportsTheDriver() throws Exception {
        // A type "3" push for transaction 101 yields a single order broadcast, from driver D1 with
        // response "3", and posts the same values as the sticky event.
        OneSignalRig push = deliver("Order 101", "{\"type\":\"3\",\"id_transaksi\":\"101\"}");
        waitFor(() -> !broadcasts.isEmpty());
        assertEquals("101/D1/3 ", orders());
        assertEquals("{\"id_driver\":\"D1\",\"id_transaksi\":\"101\",\"response\":\"3\"}", sticky());
        assertShownOnce(push, "Order 101");
    }

    @Test
    public void pushWithoutDataIsShownOnceUnderTheAppName() throws Exception {
        // With no title and no data, the notification falls back to the app name and nothing is
        // broadcast.
        assertShownOnce(deliver(null, null), "Anterin Merchant");
        assertEquals(0, broadcasts.size());
    }

    @Test
    public void newOrderPushesAskTheDriverRows() throws Exception {
        // Registers the raw notification sound as a known source so the shadow player can prepare
        // and start it; the listener captures every player created.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.notification), new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        deliver("", "{\"type\":\"1\",\"id_transaksi\":\"101\"}");
        waitFor(() -> broadcasts.size() == 1);
        assertEquals(R.raw.notification, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Type "110" for 102 yields two broadcasts, for D0 and D2, so the count goes from 1 to 3;
        // type "2" for 103 then adds one more, making 4. All four carry response "2".
        deliver("", "{\"type\":\"110\",\"id_transaksi\":\"102\"}");
        waitFor(() -> broadcasts.size() == 3);
        deliver("", "{\"type\":\"2\",\"id_transaksi\":\"103\"}");
        waitFor(() -> broadcasts.size() == 4);
        assertEquals("101/D1/2 102/D0/2 102/D2/2 103/D1/2 ", orders());
        assertEquals("{\"id_driver\":\"D1\",\"id_transaksi\":\"103\",\"response\":\"2\"}", sticky());
        assertStartedInNewTask(MainActivity.class);
    }

    /**
     * Type "5" opens MainActivity and type "4" opens SplashActivity, each in a new task.
     */
    @Test
    public void openPushesStartAScreenInANewTask() throws Exception {
        deliver("", "{\"type\":\"5\"}");
        assertStartedInNewTask(MainActivity.class);
        deliver("", "{\"type\":\"4\"}");
        assertStartedInNewTask(SplashActivity.class);
    }

    @Test
    public void chatPushesBroadcastTheThreadUnderEitherKey() throws Exception {
        deliver("", "{\"type\":\"101\",\"id_transaksi\":\"101\",\"iddriver\":\"D1\",\"nama\":\"Joko\",\"foto\":\"joko.jpg\",\"token\":\"player-d1\"}");
        // The thread comes from idtrans when id_transaksi is blank, and the driver comes from id
        // when iddriver is empty. The missing foto and token arrive as empty strings, not as
        // absent extras, which is why the expected line ends in two spaces.
        deliver("", "{\"type\":\"10\",\"id_transaksi\":\" \",\"idtrans\":\"ADM-5\",\"iddriver\":\"\",\"id\":\"D2\",\"nama\":\"Rina\"}");
        waitFor(() -> broadcasts.size() == 2);
        String[] expected = {"Chat 101 D1 D1 Joko joko.jpg player-d1", "Chat ADM-5 D2 D2 Rina  "};
        for (int i = 0; i < 2; i++) {
            Intent chat = broadcasts.get(i);
            assertEquals(expected[i], String.join(" ", chat.getAction(), chat.getStringExtra("idtrans"), chat.getStringExtra("id"),
                    chat.getStringExtra("iddriver"), chat.getStringExtra("nama"), chat.getStringExtra("foto"), chat.getStringExtra("token")));
        }
    }

    @Test
    public void homeReportsOneSignalsUserIdAfterFiveSeconds() {
        // Makes OneSignal report this user id; the home screen sends it only after five seconds of
        // main-looper time, which idleFor advances at once.
        OneSignalRig.registered(app, "player-m12");
        start(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> merchant().has("onesignal_token"));
        assertEquals("player-m12", merchant().get("onesignal_token").getAsString());
        // Index 11 of the setting array is where the reported user id is kept.
        assertEquals("player-m12", new SettingPreference(app).getSetting()[11]);
    }
}
