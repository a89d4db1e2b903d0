/*
 * Robolectric tests of RegionPickerHelper driving a province Spinner and a city Spinner. route
 * installs, once per JVM, a URL stream handler factory that rewrites each https request for the
 * region API host into an http request to the local test server on the same path. A request whose
 * path ends in heldFile can be parked on the hold latch, which lets a test make one reply arrive
 * late. The tests check the loading and prompt labels, the selection getters, the failure labels
 * when the server is down, and that a late city list for a province that is no longer chosen does
 * not replace the current one.
 */
package app.riz.anterin.m.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.riz.anterin.m.AppTest;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** The province and city pickers, with the region API's fixed address routed to the stand-in. */
public class RegionPickerTest extends AppTest {
    /**
     * The network threads that open connections read this value, hence volatile. Each route call
     * updates it because every test's server may listen on another port.
     */
    static volatile int port;
    /** Replies for a URL ending in heldFile wait for hold, on the threads kept in held. */
    static volatile String heldFile = "-";
    /**
     * A test must assign this latch before setting heldFile. Otherwise the handler could match the
     * held path and await a null or stale latch.
     */
    static volatile CountDownLatch hold;
    /**
     * Network threads add to this list while the test thread iterates it, so a copy-on-write list
     * avoids concurrent modification.
     */
    static final List<Thread> held = new CopyOnWriteArrayList<>();
    /**
     * URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
     * second call, so this flag limits installation to the first call.
     */
    private static boolean routed;
    private Spinner province;
    private Spinner city;

    private static synchronized void route(int to) {
        port = to;
        if (!routed) {
            // Returning null for any protocol other than https keeps the JDK's default handlers.
            // That default covers the http connection opened below.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // Any https host other than the region API fails here instead of reaching the
                    // network.
                    if (!u.getHost().equals("www.emsifa.com")) {
                        throw new IOException("not routed: " + u);
                    }
                    if (u.getFile().endsWith(heldFile)) {
                        held.add(Thread.currentThread());
                        try {
                            hold.await();
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                    // getFile keeps both the path and the query, so the local server sees the same
                    // request over plain http on the current port.
                    return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                }
            });
            routed = true;
        }
    }

    /**
     * The spinners are attached to a real activity's content view before bind(), which starts the
     * province load.
     */
    private RegionPickerHelper bind() {
        Activity activity = start(Activity.class, null);
        LinearLayout root = new LinearLayout(activity);
        province = new Spinner(activity);
        city = new Spinner(activity);
        root.addView(province);
        root.addView(city);
        activity.setContentView(root);
        RegionPickerHelper helper = new RegionPickerHelper(activity, province, city);
        helper.bind();
        return helper;
    }

    private static String labels(Spinner spinner) {
        // Disabled spinners get an "(off)" prefix, and items are joined by "|". For example, a
        // spinner still loading shows "(off)Memuat provinsi...".
        StringBuilder text = new StringBuilder(spinner.isEnabled() ? "" : "(off)");
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            text.append(i > 0 ? "|" : "").append(spinner.getAdapter().getItem(i));
        }
        return text.toString();
    }

    @Test
    public void picksProvinceThenCity() {
        route(server.port());
        RegionPickerHelper helper = bind();
        // These labels are read before any response arrives, so both spinners are still disabled
        // placeholders.
        assertEquals("(off)Memuat provinsi...", labels(province));
        assertEquals("(off)Pilih provinsi dulu", labels(city));
        waitFor(() -> province.isEnabled());
        assertEquals("Pilih Provinsi|ACEH|DKI JAKARTA", labels(province));
        assertFalse(helper.isProvinceSelected());
        assertEquals("", helper.getSelectedProvince());

        province.setSelection(2);
        waitFor(() -> city.isEnabled());
        assertEquals("Pilih Kabupaten / Kota|KOTA JAKARTA SELATAN|KOTA JAKARTA TIMUR", labels(city));
        assertFalse(helper.isCitySelected());
        city.setSelection(2);
        assertTrue(helper.isProvinceSelected());
        assertEquals("DKI JAKARTA", helper.getSelectedProvince());
        assertTrue(helper.isCitySelected());
        assertEquals("KOTA JAKARTA TIMUR", helper.getSelectedCity());
    }

    @Test
    public void unreachableApiShowsFailureLabels() {
        route(server.port());
        // With the server stopped, connections to the rewritten address fail, so both spinners
        // stay disabled and show failure labels.
        server.stop();
        bind();
        waitFor(() -> labels(province).contains("Gagal"));
        assertEquals("(off)Gagal memuat provinsi", labels(province));
        assertEquals("(off)Gagal memuat kabupaten / kota", labels(city));
    }

    @Test
    public void citiesOfAProvinceNoLongerChosenAreDropped() throws Exception {
        route(server.port());
        bind();
        waitFor(() -> province.isEnabled());
        CountDownLatch latch = hold = new CountDownLatch(1);
        heldFile = "/regencies/31.json";
        province.setSelection(2);
        // Waiting until the request thread is parked ensures that the second selection starts
        // while the first city request is still outstanding.
        waitFor(() -> !held.isEmpty());
        province.setSelection(1);
        String aceh = "Pilih Kabupaten / Kota|KABUPATEN SIMEULUE|KOTA BANDA ACEH";
        waitFor(() -> labels(city).equals(aceh));
        // The held request is released, its threads are joined so that its reply has come back,
        // and the main looper is idled to run any posted update. The city labels must still be
        // Aceh's.
        latch.countDown();
        for (Thread thread : held) {
            thread.join(10000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(aceh, labels(city));
    }
}
