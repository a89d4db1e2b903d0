/*
 * Builds the screen in code: one centred TextView holding the app name, with no layout file
 * inflated.
 */
package app.riz.anterin.m.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.riz.anterin.m.R;

/**
 * The signed-out screen.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView appName = new TextView(this);
        appName.setText(R.string.app_name);
        // setContentView gives the view match_parent size on both axes, so the text centres within
        // the whole window.
        appName.setGravity(Gravity.CENTER);
        setContentView(appName);
    }
}
