/*
 * Starts the app at SplashActivity and follows the intent it fires, with and without a stored
 * session. Along the way it prints the visible text of MainActivity's container for each tab, so
 * that a run shows the screens as text.
 */
package app.riz.anterin.m;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.riz.anterin.m.activity.IntroActivity;
import app.riz.anterin.m.activity.MainActivity;
import app.riz.anterin.m.activity.SplashActivity;

import org.junit.Test;

/**
 * The README's start: the app from its launcher, printing what its first screens show.
 */
public class StartTest extends AppTest {

    @Test
    public void storedSessionOpensHomeThenInbox() {
        storeSession();
        Activity splash = start(SplashActivity.class, null);
        // The splash screen finishes during setup and hands over through the intent that startNext
        // reads.
        assertTrue(splash.isFinishing());
        MainActivity main = startNext(MainActivity.class);
        TextView merchant = main.findViewById(R.id.namamerchant);
        waitFor(() -> merchant.getText().length() > 0);
        System.out.println("=== Beranda ===\n" + shownText(main.findViewById(R.id.container)));
        assertTrue(shownText(main.findViewById(R.id.container)).contains("Warung Budi"));

        main.findViewById(R.id.tabpesan).performClick();
        // The list is looked up again on every poll because it exists only once the messages tab
        // has replaced the container's content.
        waitFor(() -> {
            RecyclerView inbox = main.findViewById(R.id.inboxlist);
            return inbox != null && inbox.getChildCount() > 0;
        });
        System.out.println("=== Pesan ===\n" + shownText(main.findViewById(R.id.container)));
        assertTrue(shownText(main.findViewById(R.id.container)).contains("Joko"));
    }

    @Test
    public void noSessionOpensIntro() {
        start(SplashActivity.class, null);
        startNext(IntroActivity.class);
    }
}
