/*
 * Stand-in for the payment SDK's payment screen (com.telnonia.sdk.TelnoniaTransaction). No registry
 * serves that SDK and a payment service is not rebuilt here: this screen loads the sandbox payment
 * page and hands each page start to SANDBOX, and its transaction check always answers unpaid.
 */
package com.telnonia.sdk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telnonia.sdk.Mode.SANDBOX;
import com.telnonia.sdk.PrefManagerTelnonia.LocalPrefManagerTelnonia;
import com.telnonia.sdk.TelnoniaUtility.TelnoniaKit;

public class TelnoniaTransaction extends AppCompatActivity {
    public static final String EXTRA_KIT = "kit";
    public static final String EXTRA_REFERENCE = "reference";

    public boolean isCheckTransactionDOne = false;
    public int num = 0;
    private ProgressBar progress;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TelnoniaKit kit = (TelnoniaKit) getIntent().getSerializableExtra(EXTRA_KIT);
        final String reference = getIntent().getStringExtra(EXTRA_REFERENCE);
        final LocalPrefManagerTelnonia pref = new LocalPrefManagerTelnonia(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setTitle("Payment");
        progress = new ProgressBar(this);
        WebView webView = new WebView(this);
        root.addView(toolbar);
        root.addView(progress);
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                new SANDBOX().runSandbox(view, TelnoniaTransaction.this, kit, url, reference, pref);
            }
        });
        String url = "https://" + getString(R.string.sandbox) + "/pay/" + reference;
        pref.createURLTRX(url);
        webView.loadUrl(url);
    }

    public void displayProgreesLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    public void closeProgreesLoading() {
        progress.setVisibility(View.GONE);
    }

    public void closeToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    public void checkTransaction(String reference) {
        TelnoniaClient.reference = reference;
        TelnoniaClient.status = "Unpaid";
        closeProgreesLoading();
    }
}
