/*
 * Starts MainActivity on its home tab with a stored session and checks what the home response
 * fills in. It also covers the triggers that reload the screen (the 5-second timer, a "Chat"
 * broadcast, sticky DriverResponse events), the self-paging banner, the on/off switch and its
 * "turnon" call, session ending on a rejected login, and behaviour when the API fails. The server
 * is redirected mid-test by changing ServiceGenerator's URL property, which createService reads
 * each time it builds a service.
 */
package app.riz.anterin.m.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.riz.anterin.m.AppTest;
import app.riz.anterin.m.R;
import app.riz.anterin.m.activity.IntroActivity;
import app.riz.anterin.m.activity.MainActivity;
import app.riz.anterin.m.constants.BaseApp;
import app.riz.anterin.m.models.User;
import app.riz.anterin.m.models.fcm.DriverResponse;
import app.riz.anterin.m.utils.AutoScrollViewPager;
import app.riz.anterin.m.utils.SettingPreference;
import app.riz.anterin.m.utils.api.ServiceGenerator;

import com.google.gson.JsonArray;
import com.suke.widget.SwitchButton;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class HomeTest extends AppTest {
    private MainActivity main;

    /**
     * A non-empty order total means the first home response has been applied.
     */
    private MainActivity startHome() {
        main = start(MainActivity.class, null);
        waitFor(() -> text(R.id.txttotal).length() > 0);
        return main;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private SwitchButton onoff() {
        return main.findViewById(R.id.onoff);
    }

    /**
     * Counts "home" requests, so a test can tell whether a trigger caused a reload.
     */
    private long homeCalls() {
        return server.calls().stream().filter("home"::equals).count();
    }

    /** Sets the switch state on the server and waits for the trigger to make the home show it. */
    private void reloadShows(String status, Runnable trigger) {
        merchant().addProperty("status_merchant", status);
        trigger.run();
        waitFor(() -> onoff().isChecked() == status.equals("1"));
    }

    @Test
    public void homeShowsWhatTheServerComputedForToday() {
        storeSession();
        startHome();
        assertEquals("Budi Santoso", text(R.id.namaowner));
        assertEquals("Warung Budi", text(R.id.namamerchant));
        assertEquals("Makanan", text(R.id.kategori));
        assertEquals("2 Orderan", text(R.id.txttotal));
        // 65000 grouped for the id-ID locale is "65.000", shown after the stored currency "Rp".
        assertEquals("Rp 65.000", text(R.id.harian));
        RecyclerView orders = main.findViewById(R.id.orderanmasuk);
        assertEquals(2, orders.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.rlnodata).getVisibility());
        assertTrue(onoff().isChecked());

        // The home response also fills SettingPreference: index 0 holds the currency, 2 the email
        // and 9 the currency code.
        String[] setting = new SettingPreference(main).getSetting();
        assertEquals("Rp", setting[0]);
        assertEquals("cs@service.example", setting[2]);
        assertEquals("IDR", setting[9]);
        User stored = Realm.getDefaultInstance().where(User.class).findFirst();
        assertEquals(150000L, stored.getWalletSaldo());
        // The identity check requires the app's logged-in user to be the same object as the one
        // stored in Realm, not merely an equal copy.
        assertTrue(stored == BaseApp.getInstance(main).getLoginUser());
    }

    @Test
    public void reloadsOnTimerChatBroadcastAndDriverResponsesTwoToFive() {
        storeSession();
        startHome();
        // Each trigger must reload on its own: five seconds of looper time, a "Chat" broadcast,
        // then a sticky driver response "5".
        reloadShows("2", () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)));
        reloadShows("1", () -> LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("Chat")));
        DriverResponse accepted = new DriverResponse();
        accepted.setResponse("5");
        reloadShows("2", () -> EventBus.getDefault().postSticky(accepted));

        long before = homeCalls();
        DriverResponse other = new DriverResponse();
        other.setResponse("1");
        // A driver response of "1" is not among those that reload, so the number of home calls
        // stays the same.
        EventBus.getDefault().postSticky(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, homeCalls());

        // a state applied from server data sends nothing back
        assertFalse(server.calls().contains("turnon"));

        // With no orders, the total reads "0 Orderan", the empty view shows and the order list
        // hides.
        server.data().add("orders", new JsonArray());
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("Chat"));
        waitFor(() -> main.findViewById(R.id.rlnodata).getVisibility() == View.VISIBLE);
        assertEquals("0 Orderan", text(R.id.txttotal));
        assertEquals(View.GONE, main.findViewById(R.id.orderanmasuk).getVisibility());
    }

    @Test
    public void bannersPageByThemselves() {
        storeSession();
        startHome();
        AutoScrollViewPager banner = main.findViewById(R.id.viewPager);
        waitFor(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.simmerbanner).getVisibility());
        // The banner pages every three seconds of looper time and wraps from the last page back to
        // the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, banner.getCurrentItem());
    }

    @Test
    public void noBannersHideTheBannerCard() {
        // Feature "9" has no banners on the server, so the banner card is hidden.
        storeSession("id_fitur", "9");
        startHome();
        waitFor(() -> main.findViewById(R.id.banner).getVisibility() == View.GONE);
    }

    @Test
    public void switchTapSendsTurnAndNextLoadShowsIt() {
        storeSession();
        startHome();
        // A tap sends "turnon" with status "2"; the switch then shows the value from the next home
        // load, which the broadcast triggers and the wait confirms.
        onoff().toggle();
        waitFor(() -> merchant().get("status_merchant").getAsString().equals("2"));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("Chat"));
        long before = homeCalls();
        waitFor(() -> homeCalls() > before);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(onoff().isChecked());

        onoff().toggle();
        waitFor(() -> merchant().get("status_merchant").getAsString().equals("1"));
        // Exactly two "turnon" calls prove that applying the loaded state to the switch did not
        // send another one.
        assertEquals(2, Collections.frequency(server.calls(), "turnon"));
    }

    @Test
    public void answerOtherThanSuccessEndsTheSession() {
        // With a wrong password the server rejects the credentials. The screen finishes, opens
        // IntroActivity with exactly NEW_TASK and CLEAR_TASK, and clears both the Realm user and
        // BaseApp's login.
        storeSession("password", "salah");
        main = start(MainActivity.class, null);
        waitFor(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertNull(Realm.getDefaultInstance().where(User.class).findFirst());
        assertNull(BaseApp.getInstance(main).getLoginUser());
    }

    @Test
    public void failedLoadsHideTheShimmerAndKeepTheShownOrders() throws Exception {
        // Binds an ephemeral loopback port and answers every request with status 500 and no body,
        // since a length of -1 means no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // The base URL ends in a slash, which Retrofit requires so that the relative endpoint
        // paths resolve under /api/.
        String failingUrl = "http://127.0.0.1:" + failing.getAddress().getPort() + "/api/";
        try {
            System.setProperty(ServiceGenerator.API_URL_PROPERTY, failingUrl);
            storeSession();
            main = start(MainActivity.class, null);
            waitFor(() -> main.findViewById(R.id.shimmerhomme).getVisibility() == View.GONE);

            // After a failed first load, the next timer tick reaches the working server and fills
            // the orders; a later failing tick then leaves those two orders shown.
            System.setProperty(ServiceGenerator.API_URL_PROPERTY, server.apiUrl());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor(() -> text(R.id.txttotal).length() > 0);
            RecyclerView orders = main.findViewById(R.id.orderanmasuk);
            System.setProperty(ServiceGenerator.API_URL_PROPERTY, failingUrl);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(2, orders.getAdapter().getItemCount());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails; the next
            // @Before resets the URL property.
            failing.stop(0);
        }
    }
}
