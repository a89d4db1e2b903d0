/*
 * Lives in com.onesignal to reach the SDK's package-level members. deliver builds a payload with
 * the title, the alert text and a "custom" JSON string, sets up the notification service
 * extension, and runs the received handler on a separate thread. Joining that thread means the
 * extension has run by the time deliver returns. complete counts its calls before passing them on,
 * and registered records a player id the way the service's reply would.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/** A push as OneSignal's worker thread hands it to the manifest's extension, counting complete calls. */
public class OneSignalRig extends OSNotificationReceivedEvent {
    public int completed;

    private OneSignalRig(Context context, JSONObject payload, OSNotification notification) {
        super(new OSNotificationController(context, notification, payload, false, true, System.currentTimeMillis() / 1000), notification);
    }

    public static OneSignalRig deliver(Context context, String title, String body, String data) throws Exception {
        JSONObject payload = new JSONObject().put("alert", body).put("title", title)
                .put("custom", "{\"i\":\"n-1\"" + (data == null ? "" : ",\"a\":" + data) + "}");
        OSNotification notification = new OSNotification(null, payload, 1);
        OneSignalRig push = new OneSignalRig(context, payload, notification);
        OneSignal.initWithContext(context);
        OneSignal.remoteNotificationReceivedHandler = null;
        OSNotificationController.setupNotificationServiceExtension(context);
        Thread worker = new Thread(() -> OneSignal.remoteNotificationReceivedHandler.remoteNotificationReceived(context, push));
        worker.start();
        worker.join();
        return push;
    }

    /**
     * Synchronized because the extension may complete from the worker thread while the test reads
     * the count.
     */
    @Override
    public synchronized void complete(OSNotification notification) {
        completed++;
        super.complete(notification);
    }

    /** OneSignal keeps the player id its service gave, in memory and in its preferences. */
    public static void registered(Context context, String userId) {
        OneSignal.initWithContext(context);
        OneSignal.updateUserIdDependents(userId);
    }
}
