/*
 * Robolectric tests of SANDBOX.runSandbox, driven through the payment screen. pageStarted starts
 * the screen once, with a kit whose return URL is BACK and with the reference INV-7, then calls
 * the WebView client's onPageStarted directly with a chosen URL. Outcomes are read from
 * TelnoniaClient's static fields, the "URLTRX" preference, the started intents, the toasts and
 * whether the screen is finishing. reset clears both static flags and the result fields before
 * each test, since static state would otherwise carry over between tests.
 */
package com.telnonia.sdk.Mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.riz.anterin.m.AppTest;

import com.telnonia.sdk.TelnoniaCallback.TelnoniaCallbackTransaction;
import com.telnonia.sdk.TelnoniaClient;
import com.telnonia.sdk.TelnoniaTransaction;
import com.telnonia.sdk.TelnoniaUtility.TelnoniaKit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Page starts of the payment WebView routed by SANDBOX. */
public class SandboxTest extends AppTest {
    private static final String BACK = "https://shop.example/back";
    private TelnoniaTransaction screen;

    @Before
    public void reset() {
        TelnoniaCallbackTransaction.setRedirectOnBack(false);
        TelnoniaCallbackTransaction.setCallbackFromMerchant(false);
        TelnoniaClient.code = TelnoniaClient.amount = TelnoniaClient.reference = TelnoniaClient.status = TelnoniaClient.topUpNotif = null;
    }

    private void pageStarted(String url) {
        if (screen == null) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelnoniaTransaction.class)
                    .putExtra(TelnoniaTransaction.EXTRA_KIT, new TelnoniaKit(BACK))
                    .putExtra(TelnoniaTransaction.EXTRA_REFERENCE, "INV-7");
            screen = start(TelnoniaTransaction.class, intent);
        }
        // The content root's third child is the WebView, placed after the toolbar and the progress
        // bar.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(2);
        // Calling the client directly runs SANDBOX for that URL without loading any page.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    private String storedUrl() {
        return screen.getSharedPreferences("telnonia", 0).getString("URLTRX", null);
    }

    private String result() {
        return TelnoniaClient.code + "/" + TelnoniaClient.reference + "/" + TelnoniaClient.status;
    }

    @Test
    public void returnUrlEndsWithResult() {
        TelnoniaCallbackTransaction.setRedirectOnBack(true);
        pageStarted("https://sandbox.payment-gateway.example/pay/INV-7");
        assertTrue(storedUrl().endsWith("/pay/INV-7"));
        assertFalse(screen.isFinishing());
        // With redirect on back set, reaching the return URL finishes the screen. Result code 01
        // gives status Pending, takes the reference from the intent and empties URLTRX.
        pageStarted(BACK + "?resultCode=01");
        assertTrue(screen.isFinishing());
        assertEquals("01/INV-7/Pending", result());
        assertEquals("", storedUrl());
    }

    @Test
    public void endings() {
        TelnoniaCallbackTransaction.setRedirectOnBack(true);
        // Code 02 gives Failed. Code 00 gives code 404 and leaves reference and status empty,
        // which shows as "404//".
        String[][] cases = {{"?resultCode=02", "02/INV-7/Failed"}, {"?resultCode=00", "404//"}};
        for (String[] c : cases) {
            // The previous screen is already finishing, so each case starts a fresh one.
            screen = null;
            pageStarted(BACK + c[0]);
            assertTrue(screen.isFinishing());
            assertEquals(c[1], result());
        }
        // With the flags and results cleared, an empty URL still finishes the screen and empties
        // URLTRX, but sets no code.
        reset();
        screen = null;
        pageStarted("");
        assertTrue(screen.isFinishing());
        assertEquals("", storedUrl());
        assertNull(TelnoniaClient.code);
    }

    @Test
    public void outsidePagesGoToAnotherApp() {
        // Each of these URLs is handed to another app as an ACTION_VIEW intent whose data is the
        // URL.
        for (String url : new String[] {"https://www.payment-gateway.example/en/", "https://new.permatanet.com", "https://linkaja.id/pay", "https://app.linkaja.com/x"}) {
            pageStarted(url);
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " " + url, view.getAction() + " " + view.getDataString());
        }
        // This one URL on the same host starts no activity.
        pageStarted("https://app.linkaja.com/Qris");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With activity checking on, Robolectric throws for an intent no installed activity
        // handles. The toasts below are what SANDBOX shows in that case, and each differs by host.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pageStarted("https://linkaja.id/pay");
        assertEquals("Please, Download App", ShadowToast.getTextOfLatestToast());
        pageStarted("https://app.linkaja.com/x");
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void topUpNotificationChecksOnce() {
        TelnoniaCallbackTransaction.setCallbackFromMerchant(true);
        pageStarted("https://sandbox.payment-gateway.example/TopUp/Notification");
        // num counts transaction checks. The stub's check sets the reference and the status Unpaid
        // and leaves the code null.
        assertEquals(1, screen.num);
        assertEquals("null/INV-7/Unpaid", result());
        reset();
        TelnoniaCallbackTransaction.setCallbackFromMerchant(true);
        pageStarted("https://sandbox.payment-gateway.example/TopUp/Notification?again");
        // Even after reset, a second notification URL on the same screen leaves num at 1 and sets
        // no status, so the check runs at most once per screen.
        assertEquals(1, screen.num);
        assertNull(TelnoniaClient.status);
        assertFalse(screen.isFinishing());
    }
}
