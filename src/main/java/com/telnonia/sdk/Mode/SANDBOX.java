/*
 * Decides, for each URL the payment WebView is about to load, whether the TelnoniaTransaction
 * screen should finish, hand the link to another app, or keep loading. A URL containing the kit's
 * return URL has its result code copied into static fields of TelnoniaClient; then the activity is
 * finished and the saved transaction URL is cleared. A top-up notification page either starts a
 * single transaction check, counted by the activity's num field, or hides the toolbar. The
 * progress loader is shown or hidden along the way, so fields of the same activity are read and
 * changed across calls.
 */
package com.telnonia.sdk.Mode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.telnonia.sdk.TelnoniaCallback.TelnoniaCallbackTransaction;
import com.telnonia.sdk.TelnoniaClient;
import com.telnonia.sdk.TelnoniaTransaction;
import com.telnonia.sdk.TelnoniaUtility.TelnoniaKit;
import com.telnonia.sdk.PrefManagerTelnonia.LocalPrefManagerTelnonia;
import com.telnonia.sdk.R;

public class SANDBOX {

    /**
     * The context must be a TelnoniaTransaction, or the casts throw ClassCastException, and a null
     * url throws at the first call on it.
     */
    public void runSandbox(WebView webView, Context context, TelnoniaKit telnoniaKit, String url, String reference, LocalPrefManagerTelnonia localPrefTelnoniaSDK){

        if (url.toLowerCase().contains(telnoniaKit.getReturnUrl())){
            ((TelnoniaTransaction) context).closeProgreesLoading();
        }else {
            ((TelnoniaTransaction) context).displayProgreesLoading();
        }
        // A new instance is made on each call; its two flags choose between parsing the result
        // code or not, and between starting a transaction check or closing the toolbar.
        TelnoniaCallbackTransaction callbackKit = new TelnoniaCallbackTransaction();

        if (url.contains(telnoniaKit.getReturnUrl()) || url.equals("")) {
            ((TelnoniaTransaction) context).closeProgreesLoading();
            webView.stopLoading();
            // An empty URL finishes without writing any result into TelnoniaClient.
            if (!url.equals("")){
                // With redirect-on-back set, resultCode=01 becomes code "01"/"Pending" and
                // resultCode=02 becomes "02"/"Failed", both keeping the given reference; any other
                // URL, including resultCode=00, gets "404" with empty reference and status. For
                // example, ".../return?resultCode=02" stores code "02", status "Failed" and the
                // reference passed in.
                if (callbackKit.isRedirectOnBack()) {
                    if (url.contains("resultCode=01")) {
                        ((TelnoniaTransaction) context).isCheckTransactionDOne = true;
                        TelnoniaClient.code = "01";
                        TelnoniaClient.amount = "";
                        TelnoniaClient.reference = reference;
                        TelnoniaClient.status = "Pending";
                    } else if (url.contains("resultCode=02")) {
                        ((TelnoniaTransaction) context).isCheckTransactionDOne = true;
                        TelnoniaClient.code = "02";
                        TelnoniaClient.amount = "";
                        TelnoniaClient.reference = reference;
                        TelnoniaClient.status = "Failed";
                    } else {
                        ((TelnoniaTransaction) context).isCheckTransactionDOne = true;
                        TelnoniaClient.code = "404";
                        TelnoniaClient.amount = "";
                        TelnoniaClient.reference = "";
                        TelnoniaClient.status = "";
                    }

                    ((TelnoniaTransaction) context).finish();
                    // Every exit from the return-URL branch calls finish() and then clears the
                    // saved transaction URL.
                    localPrefTelnoniaSDK.createURLTRX("");
                } else if (url.contains("resultCode=00")) {
                    ((TelnoniaTransaction) context).isCheckTransactionDOne = true;
                    // Without redirect-on-back, only a resultCode=00 URL writes a result, the
                    // "404" placeholder with empty fields; other codes finish without touching
                    // TelnoniaClient.
                    TelnoniaClient.code = "404";
                    TelnoniaClient.amount = "";
                    TelnoniaClient.reference = "";
                    TelnoniaClient.status = "";

                    ((TelnoniaTransaction) context).finish();
                    localPrefTelnoniaSDK.createURLTRX("");
                } else {
                    ((TelnoniaTransaction) context).finish();
                    localPrefTelnoniaSDK.createURLTRX("");
                }
            }else{
                ((TelnoniaTransaction) context).finish();
                localPrefTelnoniaSDK.createURLTRX("");
            }
        } else if (url.equals("https://www.payment-gateway.example/en/") || url.equals("www.payment-gateway.example") || url.equals("https://www.payment-gateway.example")) {
            // Matching is by exact equality, so only these listed addresses leave the WebView
            // through an ACTION_VIEW intent; any other path on the same host keeps loading in
            // place.
            webView.stopLoading();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } else if (url.equals("https://new.permatanet.com/") || url.equals("https://new.permatanet.com") || url.equals("https://new.permatanet.com/permatanet/retail/logon")) {
            webView.stopLoading();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } else if (url.contains("linkaja.id")) {
            // If startActivity fails here, for example with ActivityNotFoundException when no app
            // handles the link, the exception is caught and a toast is shown instead.
            webView.stopLoading();
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            }catch (Exception e){
                Toast.makeText(context,"Please, Download App", Toast.LENGTH_LONG).show();
            }
        }else if (url.contains("linkaja")) {
            // URLs containing "Qris" keep loading inside the WebView; addresses containing the
            // ".id" domain were already taken by the branch above.
            if (!url.contains("Qris")){
                webView.stopLoading();
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browserIntent);
                }catch (Exception e){
                    Toast.makeText(context,"Try Again", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Only pages whose URL has both "TopUp" and "Notification" take part in the
            // notification handling below.
            if (url.contains("TopUp") && url.contains("Notification")) {
                if (callbackKit.isCallbackFromMerchant()) {
                    ((TelnoniaTransaction) context).displayProgreesLoading();
                    // At num 0 the check runs once and num becomes 1, so later notification loads
                    // on the same activity do not start another check.
                    if (((TelnoniaTransaction) context).num == 0) {
                        ((TelnoniaTransaction) context).isCheckTransactionDOne = true;
                        ((TelnoniaTransaction) context).checkTransaction(reference);
                        ((TelnoniaTransaction) context).num = ((TelnoniaTransaction) context).num + 1;
                    }
                }
                // num is read again after the possible increment above, so a check that was just
                // started keeps the loader visible.
                if (callbackKit.isCallbackFromMerchant()) {
                    if (((TelnoniaTransaction) context).num > 0) {
                        ((TelnoniaTransaction) context).displayProgreesLoading();
                    }else {
                        TelnoniaClient.topUpNotif = "TopUp";
                        ((TelnoniaTransaction) context).closeProgreesLoading();
                        ((TelnoniaTransaction) context).closeToolbar();
                    }
                } else {
                    // With no merchant callback, the notification is marked in topUpNotif, and the
                    // page is shown without the loader or the toolbar.
                    TelnoniaClient.topUpNotif = "TopUp";
                    ((TelnoniaTransaction) context).closeProgreesLoading();
                    ((TelnoniaTransaction) context).closeToolbar();
                }
            }

            // URLs containing the sandbox string resource only finish on the return URL or an
            // empty URL; otherwise they keep the loader state set earlier.
            if (url.contains(context.getString(R.string.sandbox))) {
                if (url.contains(telnoniaKit.getReturnUrl()) || url.equals("")) {
                    ((TelnoniaTransaction) context).closeProgreesLoading();
                    webView.stopLoading();
                    ((TelnoniaTransaction) context).finish();
                    localPrefTelnoniaSDK.createURLTRX("");
                }
            } else if (!url.contains("TopUpOVO")) {
                // URLs outside the sandbox resource that contain "TopUpOVO" skip this block; the
                // rest finish on the return URL or an empty URL, and otherwise show the loader.
                if (url.contains(telnoniaKit.getReturnUrl()) || url.equals("")) {
                    ((TelnoniaTransaction) context).closeProgreesLoading();
                    webView.stopLoading();
                    ((TelnoniaTransaction) context).finish();
                    localPrefTelnoniaSDK.createURLTRX("");
                } else if (url.contains(telnoniaKit.getReturnUrl())){
                    ((TelnoniaTransaction) context).closeProgreesLoading();
                } else {
                    ((TelnoniaTransaction) context).displayProgreesLoading();
                }
            }
        }
    }
}
