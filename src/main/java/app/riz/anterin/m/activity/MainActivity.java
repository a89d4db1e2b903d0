/*
 * Inflates activity_main and wires the two tab views so that each tap puts a freshly built
 * fragment into R.id.container in place of the current one. The home fragment is shown by default
 * only on a first start.
 */
package app.riz.anterin.m.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.riz.anterin.m.R;
import app.riz.anterin.m.fragment.FragmentHome;
import app.riz.anterin.m.fragment.MessageFragment;

/**
 * Hosts the home and the inbox, switched by two tabs; the home comes first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tabberanda).setOnClickListener(view -> showFragment(new FragmentHome()));
        findViewById(R.id.tabpesan).setOnClickListener(view -> showFragment(new MessageFragment()));
        // After a recreation the fragment manager restores the fragment that was showing, so
        // adding home here again would throw away the tab the user was on.
        if (savedInstanceState == null) {
            showFragment(new FragmentHome());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
