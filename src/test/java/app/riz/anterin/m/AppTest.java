package app.riz.anterin.m;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.riz.anterin.m.models.User;
import app.riz.anterin.m.utils.api.ServiceGenerator;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.Realm;
import merchantserver.MerchantServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs each test against a fresh stand-in server whose first day of orders is moved to today, with
 * no stored session, and closes the activities it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MerchantServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Retrofit picks its Android platform, which calls back on the main thread, by this name
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        JsonObject data = MerchantServer.loadData();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonElement order : data.getAsJsonArray("orders")) {
            String time = order.getAsJsonObject().get("waktu_order").getAsString();
            order.getAsJsonObject().addProperty("waktu_order", time.replace("2026-08-01", today));
        }
        server = new MerchantServer(data);
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, server.apiUrl());
        Realm.getDefaultInstance().delete(User.class);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
        server.stop();
    }

    /** The stand-in's merchant record, live. */
    protected JsonObject merchant() {
        return server.data().getAsJsonArray("merchants").get(0).getAsJsonObject();
    }

    /** Stores the stand-in's merchant, with the given fields changed, as a past login left it. */
    protected User storeSession(String... fieldsAndValues) {
        JsonObject merchant = merchant().deepCopy();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            merchant.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        User user = new Gson().fromJson(merchant, User.class);
        Realm.getDefaultInstance().copyToRealm(user);
        return user;
    }

    protected <A extends Activity> A start(Class<A> activityClass, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Starts the activity that the last startActivity asked for, checking its class. */
    protected <A extends Activity> A startNext(Class<A> activityClass) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(activityClass.getName(), next.getComponent().getClassName());
        return start(activityClass, next);
    }

    /** Runs the main looper until the condition holds, as Retrofit's callbacks arrive there. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews, in layout order, one per line. */
    protected static String shownText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shownText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
